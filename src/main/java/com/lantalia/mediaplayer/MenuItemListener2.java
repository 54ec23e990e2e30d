/*
 * Callback that receives the menu item a user selected.
 */
package com.lantalia.mediaplayer;

import android.view.MenuItem;

public interface MenuItemListener2 {
    void onMenuItemSelected(MenuItem menuItem);
}
