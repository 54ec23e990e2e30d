/*
 * Passes each popup menu item click to the controller's player callback when one is set.
 */
package com.lantalia.mediaplayer;

import android.widget.PopupMenu;
import android.view.MenuItem;

final class MenuItemListener implements PopupMenu.OnMenuItemClickListener{
    final VideoController owner;
    
    MenuItemListener(final VideoController borrowedOwner){
        owner = borrowedOwner;
    }
    
    @Override
    public final boolean onMenuItemClick(final MenuItem item){
        if (owner.playerCallback != null){
            owner.playerCallback.onMenuItemSelected(item);
        }
        // Returns true even when no callback is set, so the click always counts as handled.
        return true;
    }
}
