/*
 * Fills the main menu list from Source entries and marks the entry that matches the selected one.
 * The theme is read once in the constructor and chooses between light and dark row layouts,
 * backgrounds and icon sets. Each row layout holds both a category section and an item section,
 * and getView shows one while hiding the other. A MenuItemTouchListener for the row's current
 * entry is attached on every bind. setSelectedEntry only stores the entry, so the highlight
 * changes only when getView next runs.
 */
package com.lantalia.mediaplayer.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantalia.mediaplayer.source.SourceEntry;
import com.lantalia.mediaplayer.source.LabelEntry;
import com.lantalia.mediaplayer.source.Source;
import com.lantalia.mediaplayer.source.SourceType;
import com.ygjh.ytuhbj.R;

import java.util.List;

/**
 * Main menu over Source entries. Label entries of type UNKOWN are drawn as category headers, and
 * every other entry as an icon-and-title item.
 */
public class MenuAdapter extends BaseAdapter {
    private static final String TAG = MenuAdapter.class.getSimpleName();
    Context context;
    LayoutInflater inflater;
    /**
     * Fixed at construction, so a later theme change in the settings takes effect only with a new
     * adapter.
     */
    boolean lightTheme = false;
    List items;
    /**
     * Compared by media url in isSelected, not by reference.
     */
    SourceEntry selectedEntry;
    public MenuAdapter(Context context, final List entries) {
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = entries;

        SharedPreferences prefs = this.context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
        String theme = prefs.getString("theme", "Light");
        // No stored theme means "Light"; any other value chooses the dark resources.
        if (theme.equals("Light")) {
            lightTheme = true;
        } else {
            lightTheme = false;
        }
    }

    /**
     * Maps a source type to an icon drawable for the current theme; types not listed, UNKOWN among
     * them, return 0.
     */
    private int getIconResource(SourceType sourceType) {
        int resource = 0;

        if (lightTheme) {
            // FTP, SAMBA, HTTP and WEBDAV share one star icon and every ADD_ type shares the add
            // icon; the dark branch keeps the same grouping with its own drawables.
            switch (sourceType) {
                case SDCARD_ALL:
                    resource = R.drawable.ic_tab_selected_all;
                    break;
                case SDCARD:
                    resource = R.drawable.ic_tab_selected_sdcard;
                    break;
                case FOLDER:
                    resource = R.drawable.ic_folder_holo_dark;
                    break;
                case FTP:
                case SAMBA:
                case HTTP:
                case WEBDAV:
                    resource = R.drawable.btn_star_on_normal_holo_dark;
                    break;
                case ADD_FOLDER:
                case ADD_FTP:
                case ADD_SAMBA:
                case ADD_HTTP:
                case ADD_WEBDAV:
                    resource = R.drawable.ic_menu_add;
                    break;
                case SCAN_SAMBA:
                    resource = R.drawable.ic_menu_search;
                    break;
                default:
                    break;
            }
        } else {
            switch (sourceType) {
                case SDCARD_ALL:
                    resource = R.drawable.ic_tab_selected_all_pressed;
                    break;
                case SDCARD:
                    resource = R.drawable.ic_tab_selected_sdcard_pressed;
                    break;
                case FOLDER:
                    resource = R.drawable.ic_folder_holo_dark_pressed;
                    break;
                case FTP:
                case SAMBA:
                case HTTP:
                case WEBDAV:
                    resource = R.drawable.btn_star_on_normal_holo_dark_pressed;
                    break;
                case ADD_FOLDER:
                case ADD_FTP:
                case ADD_SAMBA:
                case ADD_HTTP:
                case ADD_WEBDAV:
                    resource = R.drawable.ic_menu_add_pressed;
                    break;
                case SCAN_SAMBA:
                    resource = R.drawable.ic_menu_search_holo_dark;
                    break;
                default:
                    break;
            }
        }

        return resource;
    }

    /**
     * Only source entries can be selected, and the match is by media path. Two entries with the
     * same path both show as selected. A null path on the selected entry never matches.
     */
    private boolean isSelected(Source entry) {
        if (!entry.isLabel() && selectedEntry != null && entry != null) {
            SourceEntry sourceEntry = (SourceEntry) entry;
            if (selectedEntry.media.url != null && selectedEntry.media.url.equals(sourceEntry.media.url)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Rows pick up the new selection only on their next getView, for example after the caller
     * refreshes the list.
     */
    public final void setSelectedEntry(SourceEntry entry) {
        selectedEntry = entry;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is not reached with a null list.
        return (items != null ? items.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        return (items != null ? items.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not stay with an entry when the list changes.
        return (items != null ? position : 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A label entry must be a LabelEntry and any other a SourceEntry, or the casts below
        // throw.
        Source entry = (Source) items.get(position);
        LabelEntry labelEntry = null;
        SourceEntry sourceEntry = null;

        if (entry.isLabel()) {
            labelEntry = (LabelEntry) entry;
        } else {
            sourceEntry = (SourceEntry) entry;
        }

        MenuViewHolder holder;

        // A new row keeps its child views in a MenuViewHolder tag, and recycled rows reuse that
        // tag.
        if (convertView == null) {
            holder = new MenuViewHolder();

            holder.position = position;

            if (lightTheme) {
                convertView = inflater.inflate(R.layout.list_item_main_menu, null);
            } else {
                convertView = inflater.inflate(R.layout.list_item_main_menu_dark, null);
            }
            holder.categoryLayout = (LinearLayout) convertView.findViewById(R.id.main_menu_category_lLayout);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.main_menu_item_rLayout);
            holder.titleView = (TextView) convertView.findViewById(R.id.main_menu_item_title_tView);
            holder.icon = (ImageView) convertView.findViewById(R.id.main_menu_item_icon_iView);
            holder.categoryNameView = (TextView) convertView.findViewById(R.id.main_menu_category_name_tView);

            convertView.setTag(holder);
        } else {
            holder = (MenuViewHolder) convertView.getTag();
        }

        // The background is set on every bind because a recycled view may have been the selected
        // row.
        if (lightTheme) {
            if (isSelected(entry)) {
                convertView.setBackgroundResource(R.drawable.main_menu_selected_item_background);
            } else {
                convertView.setBackgroundResource(R.drawable.main_menu_item_background);
            }
        } else {
            if (isSelected(entry)) {
                convertView.setBackgroundResource(R.drawable.main_menu_selected_item_background_dark);
            } else {
                convertView.setBackgroundResource(R.drawable.main_menu_item_background_dark);
            }
        }

        // The selection marker is shown or hidden on every bind for the same reason; isSelected
        // gives the same answer at each of its three calls for a row.
        if (isSelected(entry)) {
            convertView.findViewById(R.id.main_menu_item_selected_view).setVisibility(View.VISIBLE);
        } else {
            convertView.findViewById(R.id.main_menu_item_selected_view).setVisibility(View.GONE);
        }

        // Label entries of other types are drawn like items, with their label as title and a type
        // icon, for example ADD_FTP with the add icon.
        if (entry.isLabel()) {
            if (labelEntry.getType() == SourceType.UNKOWN) {
                holder.categoryLayout.setVisibility(View.VISIBLE);
                holder.itemLayout.setVisibility(View.GONE);
                holder.categoryNameView.setText(labelEntry.getLabel());
            } else {
                holder.categoryLayout.setVisibility(View.GONE);
                holder.itemLayout.setVisibility(View.VISIBLE);

                holder.icon.setImageResource(getIconResource(labelEntry.getType()));
                holder.titleView.setText(labelEntry.getLabel());
            }
        } else {
            // Source entries take their title from media.name and their icon from sourceType.
            holder.categoryLayout.setVisibility(View.GONE);
            holder.itemLayout.setVisibility(View.VISIBLE);

            holder.titleView.setText(sourceEntry.media.name);
            holder.icon.setImageResource(getIconResource(sourceEntry.sourceType));
        }

        // A new listener on each bind replaces the one left from the row's previous entry, so
        // touches are judged by the entry now shown.
        convertView.setOnTouchListener(new MenuItemTouchListener(this, entry));

        return convertView;
    }
}
