/*
 * Binds MediaFileInfo items to media-list rows showing a title, an info line, a duration, a resume
 * progress bar and an icon or thumbnail. The constructor reads the screen density and the last
 * played path for the parent folder. When thumbnails are on and a loader is given, it also stops
 * the ThumbnailLoader and hands it this item list. Each getView reads the item's thumbnail,
 * reloads its stored state and picks text colours from seekability, the last-played match and the
 * theme. Rows still waiting for a thumbnail are handed to the loader together with their position.
 */
package com.lantalia.mediaplayer.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantalia.mediaplayer.ProgressDrawView;
import com.lantalia.mediaplayer.ThumbnailLoader;
import com.lantalia.mediaplayer.browser.MediaFileInfo;
import com.lantalia.mediaplayer.browser.SourceType;
import com.lantalia.mediaplayer.util.MediaUtils;
import com.ygjh.ytuhbj.R;

import java.util.List;

public class MediaListAdapter extends BaseAdapter {
    private static final String TAG = MediaListAdapter.class.getSimpleName();
    Context context;
    /**
     * Shared with the ThumbnailLoader, which receives the same list in the constructor; getView
     * casts each element to MediaFileInfo.
     */
    private List items;
    private boolean showSubtitles = false;
    private boolean showBadges = false;
    SharedPreferences prefs;
    /**
     * Path of the last played item under the parent folder, or an empty string if none was stored;
     * a seekable row whose path equals it gets the highlight colour.
     */
    private String lastPlayedPath = null;
    private boolean loadThumbnails = true;
    private ThumbnailLoader thumbnailLoader = null;
    private boolean selectionMode = false;
    LayoutInflater inflater;
    private boolean loaded;
    /**
     * When true, every row shows the folder icon whatever its type.
     */
    private boolean useFolderIcon;
    private boolean thumbnailsEnabled;
    /**
     * Screen density in dpi, used both to size the remote-item icon and to scale the progress
     * view.
     */
    private int density;
    FrameLayout.LayoutParams iconLayoutParams;

    public MediaListAdapter(Context context, List items, ThumbnailLoader thumbnailLoader, boolean showThumbnails, String parentPath){
        this.items = items;
        this.thumbnailLoader = thumbnailLoader;
        this.context = context;
        this.loaded = false;
        this.thumbnailsEnabled = showThumbnails;
        this.useFolderIcon = false;

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        density = dm.densityDpi;
        // Converts 72 by 64 dp to pixels against the 160 dpi baseline, for example 144 by 128 px
        // at 320 dpi; integer division rounds any fraction down.
        iconLayoutParams = new FrameLayout.LayoutParams(72 * density / 160, 64 * density / 160, Gravity.CENTER);

        prefs = this.context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
        // The key is the parent path followed by "@last_played", so each folder keeps its own last
        // played item.
        lastPlayedPath = prefs.getString(parentPath + "@last_played", "");

        // Thumbnails are requested only when a loader exists and thumbnails are enabled; the
        // loader is stopped first and then given this adapter's list.
        if (!loaded && thumbnailLoader != null && thumbnailsEnabled) {
            thumbnailLoader.stopAndJoin();
            thumbnailLoader.createThumbnails(this.items, thumbnailsEnabled);
            loaded = true;
        }

        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the list never calls getView against a null list.
        return (items != null ? items.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        return (items != null ? items.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        return (items != null ? position : 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MediaListViewHolder holder;
        
        // A fresh row caches its child views in a MediaListViewHolder tag and recycled rows reuse
        // that tag, so every view changed below has to be set again on each bind.
        if (convertView == null) {
            holder = new MediaListViewHolder(this);
            convertView = inflater.inflate(R.layout.listmain_row, null);
            holder.topText = (TextView) convertView.findViewById(R.id.toptext);
            holder.bottomText = (TextView) convertView.findViewById(R.id.bottomtext);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.durationText = (TextView) convertView.findViewById(R.id.duration);
            holder.progressView = (ProgressDrawView) convertView.findViewById(R.id.progressview);
            holder.thumbnailLayout = (FrameLayout) convertView.findViewById(R.id.media_list_item_thumbnail_fLayout);
            convertView.setTag(holder);
        } else {
            holder = (MediaListViewHolder) convertView.getTag();
        }

        MediaFileInfo data = (MediaFileInfo) items.get(position);
        if (data != null) {
            TextView duration = holder.durationText;
            ProgressDrawView progress = holder.progressView;

            // The thumbnail is taken before the stored state is read again: the loader stores the
            // duration before the thumbnail, so a row with a thumbnail has its duration, and a row
            // without one is updated by the loader.
            Bitmap thumbnail = data.getThumbnail();
            data.load();
            long durationMs = data.getDuration();

            // A duration of zero or less hides both the duration and the progress bar, since
            // progress needs a duration to scale against.
            if (durationMs > 0) {
                duration.setText(MediaUtils.formatDurationOrUnknown(durationMs));
                duration.setVisibility(View.VISIBLE);

                progress.setScale(density);
                long lastPosition = data.getLastPosition();

                // Progress shows only when a position was saved, for example 30000 ms of a 120000
                // ms item draws a quarter-full bar.
                if (lastPosition > 0) {
                    progress.setProgress(lastPosition, durationMs);
                    progress.setVisibility(View.VISIBLE);
                } else {
                    progress.setVisibility(View.GONE);
                }
            } else {
                duration.setVisibility(View.GONE);
                progress.setVisibility(View.GONE);
            }

            holder.topText.setText(data.getFileName());
            if (data.isDirectory()) {
                holder.bottomText.setVisibility(View.GONE);
            } else {
                String infoText = data.getDisplayInfo();
                holder.bottomText.setVisibility(View.VISIBLE);
                holder.bottomText.setText(Html.fromHtml(infoText), TextView.BufferType.SPANNABLE);
            }

            // Non-seekable rows take the plain theme colours before the last-played test, so they
            // never show the highlight even when their path matches.
            if (!data.isSeekable()) {
                if (prefs.getString("theme", "Light").equals("Light")) {
                    holder.topText.setTextColor(Color.rgb(85, 85, 85));
                    holder.bottomText.setTextColor(Color.rgb(170, 170, 170));
                } else {
                    holder.topText.setTextColor(Color.LTGRAY);
                    holder.bottomText.setTextColor(Color.GRAY);
                }
            } else if (lastPlayedPath != null && lastPlayedPath.equals(data.getPath())) {
                    holder.topText.setTextColor(Color.rgb(84, 169, 235));
            } else if (prefs.getString("theme", "Light").equals("Light")) {
                    holder.topText.setTextColor(Color.rgb(85, 85, 85));
                    holder.bottomText.setTextColor(Color.rgb(170, 170, 170));
            } else {
                    holder.topText.setTextColor(Color.LTGRAY);
                    holder.bottomText.setTextColor(Color.GRAY);
            }

            ImageView iconView = holder.icon;
            // DummyFolder entries, directories and the useFolderIcon flag all give the folder
            // icon; only the remaining files reach the thumbnail logic.
            if (useFolderIcon || data.getType() == SourceType.DummyFolder) {
                iconView.setImageResource(R.drawable.folder);
            } else if (data.isDirectory()) {
                iconView.setImageResource(R.drawable.folder);
            } else {
                iconView.setImageBitmap(thumbnail);
                
                // With no thumbnail, audio files get the music icon and other files get a
                // placeholder; only placeholder rows are handed to the loader.
                if (thumbnail == null) {
                    if (MediaUtils.isAudioFile(context, data.getFileName())) {
                        iconView.setImageResource(R.drawable.music);
                    } else {
                        iconView.setImageResource(R.drawable.ready);

                        if (thumbnailsEnabled && loadThumbnails && thumbnailLoader != null) {
                            // The row view and its position go to the loader so that this row can
                            // be matched to its thumbnail later.
                            thumbnailLoader.bindRow(convertView, position);
                        }
                    }
                } else {
                    // With thumbnails disabled, an existing thumbnail is replaced by the
                    // placeholder.
                    if (!thumbnailsEnabled) {
                        iconView.setImageResource(R.drawable.ready);
                    } else {
                        iconView.setImageBitmap(thumbnail);
                    }
                }
            }

            // Remote items get the density-scaled fixed icon size, centred in its frame.
            if (MediaFileInfo.isRemote(data.getType())) {
                iconView.setLayoutParams(iconLayoutParams);
            }
        }

        return (convertView);
    }
}
