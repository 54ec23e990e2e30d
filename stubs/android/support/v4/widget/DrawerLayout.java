/*
 * Stand-in for the support library's DrawerLayout, which neither support-v4 r7 nor any served
 * package holds. Only what the app calls: the first child fills the view, the second is a drawer
 * that slides in from the left when opened and hides when closed; the listener hears both.
 */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class DrawerLayout extends ViewGroup {

	public interface DrawerListener {
		void onDrawerOpened(View drawerView);

		void onDrawerClosed(View drawerView);
	}

	private DrawerListener listener;
	private boolean open;

	public DrawerLayout(Context context) {
		this(context, null);
	}

	public DrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDrawerListener(DrawerListener listener) {
		this.listener = listener;
	}

	public boolean isDrawerOpen(View drawer) {
		return open && drawer == drawerView();
	}

	public void openDrawer(View drawer) {
		setOpen(drawer, true);
	}

	public void closeDrawer(View drawer) {
		setOpen(drawer, false);
	}

	private void setOpen(View drawer, boolean state) {
		// A view other than the second child is ignored here, where the library's DrawerLayout
		// throws IllegalArgumentException; the change is also instant, with no animation.
		if (drawer == null || drawer != drawerView() || open == state) {
			return;
		}
		open = state;
		drawer.setVisibility(state ? VISIBLE : INVISIBLE);
		requestLayout();
		if (listener != null) {
			if (state) {
				listener.onDrawerOpened(drawer);
			} else {
				listener.onDrawerClosed(drawer);
			}
		}
	}

	private View drawerView() {
		return getChildCount() > 1 ? getChildAt(1) : null;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (drawerView() != null) {
			drawerView().setVisibility(INVISIBLE);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Any measure mode is accepted here; the library throws unless both specs are EXACTLY.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int exactHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int childWidth = width;
			int drawerWidth = child.getLayoutParams().width;
			if (i == 1 && drawerWidth >= 0 && drawerWidth < width) {
				childWidth = drawerWidth;
			}
			child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), exactHeight);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int left = (i == 1 && !open) ? -child.getMeasuredWidth() : 0;
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
		}
	}
}
