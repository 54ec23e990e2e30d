/*
 * Main screen of a media player. A navigation drawer lists media sources grouped by kind (local
 * folders, Samba, FTP, WebDAV, HTTP), and the content frame shows a MediaListFragment for the
 * chosen source. onCreate reads preferences and seeds the folder store with storage volumes when
 * it is empty. It may also build a fragment for a remembered last folder; if none was built,
 * onResume falls back to the media store view, attaches the fragment and rebuilds the drawer with
 * refreshMenu. Static helpers take the activity as an argument, so listener classes can open, edit
 * or delete entries in the shared static folderStore. Shared fields such as progressDialog,
 * loaderThread, loading, currentItem and selectedItem carry state between these classes.
 */
package com.lantalia.mediaplayer.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.lantalia.mediaplayer.AppInfo;
import com.lantalia.mediaplayer.MediaLauncher;
import com.lantalia.mediaplayer.DiceLoadLibrary;
import com.lantalia.mediaplayer.FileExtensionType;
import com.lantalia.mediaplayer.FileSelectionCallback;
import com.lantalia.mediaplayer.FileBrowserDialog;
import com.lantalia.mediaplayer.FolderStore;
import com.lantalia.mediaplayer.MediaBucketScanner;
import com.lantalia.mediaplayer.MediaListener;
import com.lantalia.mediaplayer.MediaSource;
import com.lantalia.mediaplayer.MediaSourceType;
import com.lantalia.mediaplayer.PopupClient;
import com.lantalia.mediaplayer.ProgressDialog2;
import com.lantalia.mediaplayer.ThumbnailLoader;
import com.lantalia.mediaplayer.adapter.BucketSpinnerAdapter;
import com.lantalia.mediaplayer.adapter.MenuAdapter;
import com.lantalia.mediaplayer.audio.HelpDialog;
import com.lantalia.mediaplayer.browser2.LoadListener;
import com.lantalia.mediaplayer.browser2.MediaListFragment;
import com.lantalia.mediaplayer.source.SourceEntry;
import com.lantalia.mediaplayer.source.LabelEntry;
import com.lantalia.mediaplayer.source.Source;
import com.lantalia.mediaplayer.source.SourceType;
import com.lantalia.mediaplayer.browser.SambaScanTask;
import com.lantalia.mediaplayer.launcher.DicePlayerApplication;
import com.lantalia.mediaplayer.util.HtmlDialog;
import com.lantalia.mediaplayer.util.MediaUtils;
import com.lantalia.mediaplayer.util.StorageVolumes;
import com.ygjh.ytuhbj.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class MainActivity extends FragmentActivity {
    static final String TAG = MainActivity.class.getSimpleName();

    /**
     * One ThumbnailLoader is shared by every instance of this activity. onCreate creates it the
     * first time and, on later creations, calls stopAndJoin on the existing one; getMediaDatabase
     * hands it out.
     */
    private static ThumbnailLoader mediaDatabase = null;
    /**
     * Static and replaced in every onCreate. Each drawer SourceEntry stores its position in this
     * store's sources vector, and folderStore.get and folderStore.remove take that position as
     * their argument.
     */
    static FolderStore folderStore = null;
    /**
     * Read from the "useMediaStore" preference in onCreate.
     */
    private boolean useMediaStore;
    /**
     * The sort choices come from the "Sort_Type", "Sort_Order" and "Sort_ShowFolder" preferences.
     * sortType preselects the choice in the sort dialog, and the two booleans set its checkboxes.
     */
    int sortType;
    boolean sortAscending;
    boolean sortShowFolder;
    /**
     * The path that onCreate or onResume opened. refreshMenu uses it to pick currentItem when
     * nothing is selected yet.
     */
    private String lastPath;

    private CharSequence title;
    DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    ListView drawerList;
    MenuAdapter drawerAdapter;
    List<Source> menuItems;
    /**
     * currentItem is the drawer entry whose content is shown. selectedItem is the entry that was
     * long-pressed, and it is the target of the edit and delete actions.
     */
    SourceEntry currentItem;
    SourceEntry selectedItem;
    /**
     * Created anew on each setBucketList(true) call and read by setupNavigation.
     */
    MediaBucketScanner bucketSource = null;
    MediaListFragment contentFragment;
    boolean rememberLastFolder;

    /**
     * Holds the running background loader. startMediaStoreScan interrupts the previous thread
     * before it starts a new one, and clearLoaderThread resets this field.
     */
    Thread loaderThread = null;

    com.android.vending.billing.l billingService = null;

    /**
     * setBucketList and startMediaStoreScan dismiss any dialog held here before they show a new
     * one. clearProgressDialog resets the field from helper classes.
     */
    ProgressDialog2 progressDialog = null;

    private String rootPath = null;
    private String currentDir = null;

    /**
     * Set to true when openItem starts opening an entry, and reset through clearLoading.
     */
    boolean loading = false;

    /**
     * Each listener is built once and holds this activity, so the handlers can reach its fields
     * and its static helpers.
     */
    ActionBar.OnNavigationListener navigationListener = new BucketNavigationListener(this);
    private AdapterView.OnItemClickListener drawerClickListener = new ItemClickListener(this);
    private AdapterView.OnItemLongClickListener drawerLongClickListener = new ItemLongClickListener(this);
    FileSelectionCallback addFolderCallback = new LocalPathListener(this);
    FileSelectionCallback editFolderCallback = new PathEditListener(this);
    MediaListener sourceListener = new SourceListener(this);

    /**
     * openItem posts its ItemSelectTask here. The task therefore runs on a later pass of the main
     * looper, after the progress dialog has been shown.
     */
    Handler handler = new Handler();

    Handler uiHandler = new MessageHandler(this);
    LoadListener loadListener = new FolderLoadListener(this);

    /**
     * Maps a source's storage type to the drawer kind. For example, Samba gives SAMBA and
     * MediaStore gives SDCARD_ALL, and any type not listed gives UNKOWN.
     */
    private static SourceType toSourceKind(MediaSource media) {

        SourceType mtype = null;

        switch (media.type) {
            case Local:
                mtype = SourceType.SDCARD;
                break;
            case Samba:
                mtype = SourceType.SAMBA;
                break;
            case Http:
                mtype = SourceType.HTTP;
                break;
            case Ftp:
                mtype = SourceType.FTP;
                break;
            case MediaStore:
                mtype = SourceType.SDCARD_ALL;
                break;
            case WebDav:
                mtype = SourceType.WEBDAV;
                break;
            default:
                mtype = SourceType.UNKOWN;
                break;
        }

        return mtype;
    }

    /**
     * Static entry point, so helper classes can reach the private selectFolder.
     */
    static void openSourceFolder(MainActivity activity, MediaSource media, int index) {
        activity.selectFolder(media, index);
    }

    /**
     * Passing null as the source opens the dialog for a new entry of the given type. The result
     * goes to sourceListener, and any exception is only logged.
     */
    static void showAddSourceDialog(MainActivity activity, MediaSourceType type) {
        try {
            MediaLauncher.show(activity, null, type, activity.sourceListener);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    static void updateBucketList(MainActivity activity, boolean visible) {
        activity.setBucketList(visible);
    }

    /**
     * Reopens only when the open item and the long-pressed item have the same path. The new
     * SourceEntry takes the given index, so the drawer entry points at the right folderStore slot.
     */
    private void selectFolder(MediaSource media, int index) {

        // All three must be non-null, or the call does nothing. Callers must therefore set
        // selectedItem before they call this method.
        if (media != null && currentItem != null && selectedItem != null) {
            if (currentItem.media.url.equals(selectedItem.media.url)) {
                currentItem = new SourceEntry(media, index, toSourceKind(media));
                openItem(currentItem);
            }
        }
    }

    /**
     * Walks folderStore.sources in order and appends one entry per source of the requested type.
     * The index given to each entry is its position in the vector: for example, a Samba source at
     * position 3 becomes an entry with index 3.
     */
    private void addSourceItems(MediaSourceType type) {

        Vector<MediaSource> sources = folderStore.sources;
        for (int index = 0; index < sources.size(); index++) {
            MediaSource media = sources.get(index);
            if (media.type == type) {
                Log.d(TAG, "add type : " + type);
                menuItems.add(new SourceEntry(media, index, toSourceKind(media)));
            }
        }
    }

    /**
     * false switches the action bar to standard mode with the title shown. true switches it to a
     * drop-down bucket list and hides the title.
     */
    private void setBucketList(boolean visible) {

        Log.d(TAG, "[setBucketList] useList : " + visible);

        int position = 0;

        if (!visible) {
            getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            getActionBar().setDisplayShowTitleEnabled(true);
        } else {
            getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
            getActionBar().setDisplayShowTitleEnabled(false);

            try {
                bucketSource = new MediaBucketScanner(this);

                // When getBuckets(false) returns null, the bucket list is built on a
                // LoadNavigationRunnable thread behind a progress dialog that the Back key
                // dismisses. Otherwise navigation is set up at once from the saved position.
                if (bucketSource.getBuckets(false) == null) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    progressDialog = ProgressDialog2.showWithKeyListener(this, "", new BackKeyDismissListener(this));

                    loaderThread = new Thread(new LoadNavigationRunnable(this));

                    loaderThread.start();
                } else {
                    SharedPreferences pref = getSharedPreferences("DICE_SETTINGS", 0);
                    int listCount = bucketSource == null ? 0 : bucketSource.getBucketNames().length;
                    // The saved position is checked against the number of buckets. For example, a
                    // saved 5 with 3 buckets is reset to 0 and written back.
                    position = pref.getInt("BUCKET_POSITION", 0);

                    // 저장된 position 이 bucket 개수를 넘어가면 0 으로 초기화
                    if (position >= listCount) {
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putInt("BUCKET_POSITION", 0);
                        editor.commit();
                        position = 0;
                    }

                    // The adapter must be installed before setSelectedNavigationItem, which
                    // selects an item from that adapter.
                    setupNavigation();
                    getActionBar().setSelectedNavigationItem(position);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Picks the first local source whose path is a prefix of the last folder, so "/sdcard/Movies"
     * matches the "/sdcard" entry. Header and "add" rows are label entries and are skipped.
     */
    private void restoreSelection(String lastFolder) {

        if (lastFolder != null && lastFolder.length() > 0) {
            // Entries are checked in drawer order and the first match wins. If nothing matches,
            // currentItem stays null and the drawer marks no entry.
            for (int i = 0; i < menuItems.size(); i++) {
                if (menuItems.get(i).isLabel())
                    continue;
                else {
                    SourceEntry source = (SourceEntry) menuItems.get(i);
                    if (lastFolder.startsWith(source.media.url) || lastFolder.equals(source.media.url)) {
                        currentItem = source;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Opens a directory picker rooted at "/", and the chosen path goes to addFolderCallback.
     * Exceptions are dropped.
     */
    static void showAddFolderDialog(MainActivity activity) {
        try {
            FileBrowserDialog.show(activity, "/", activity.getString(R.string.connect_info_path) + " @ ",
                    FileExtensionType.FileExtensionType_Directory, activity.addFolderCallback);
        } catch (Exception e) {
        }
    }

    public static ThumbnailLoader getMediaDatabase() {
        return mediaDatabase;
    }

    /**
     * Rescans the media store. A new progress dialog that Back cancels replaces any old one, any
     * earlier loader is interrupted, and an InitNavigationRunnable thread is started. Refresh and
     * the settings result code 1 call it while the media store view is open.
     */
    private void startMediaStoreScan() {

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        progressDialog = ProgressDialog2.showWithKeyListener(this, "", new BackKeyCancelListener(this));

        if (loaderThread != null) {
            loaderThread.interrupt();
            loaderThread = null;
        }

        loaderThread = new Thread(new InitNavigationRunnable(this));
        loaderThread.start();
    }

    static void showSourceMenu(MainActivity activity) {
        // The two choices are modify and delete, in that order, and ConfirmDialogListener handles
        // them. The title reads selectedItem, so it must be set before this is called.
        String[] items = {activity.getString(R.string.menu_select_modify), activity.getString(R.string.menu_select_delete)};
        new AlertDialog.Builder(activity).setTitle(activity.selectedItem.media.url)
                .setItems(items, new ConfirmDialogListener(activity)).show();
    }

    private void confirmExit() {
        // Nothing happens without a fragment, or when its root path or current directory is empty.
        if (contentFragment != null) {
            rootPath = contentFragment.getRootPath();
            currentDir = contentFragment.getCurrentDir();

            if (rootPath == null || rootPath.length() <= 0 || currentDir == null || currentDir.length() <= 0)
                return;

            SharedPreferences settings = getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
            // When the "checkforexit" preference is false, the app exits without asking and saves
            // the current folder first if remembering is on. Otherwise a dialog with a checkbox
            // asks first.
            if (!settings.getBoolean("checkforexit", true)) {
                if (rememberLastFolder) {
                    SharedPreferences.Editor editor = settings.edit();
                    // For example, the key "/sdcard@last_folder" with the value "/sdcard/Movies".
                    // onCreate reads the same key for each source URL to reopen that folder.
                    editor.putString(rootPath + "@last_folder", currentDir);
                    editor.commit();
                }

                moveTaskToBack(true);
                finish();
            } else {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.popup_select_exit);

                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.layout_exit_checkbox, null);
                CheckBox chkForExit = (CheckBox) layout.findViewById(R.id.exitcheckbox);
                // The checkbox starts unchecked, and ExitConfirmListener receives it along with
                // the paths captured above.
                chkForExit.setChecked(false);

                builder.setPositiveButton(R.string.ok_title, new ExitConfirmListener(this, chkForExit, rootPath, currentDir));

                builder.setNegativeButton(R.string.cancel_title, new DismissClickListener(this));

                builder.setView(layout);
                // Not cancelable, so only the OK or Cancel button closes the dialog.
                builder.setCancelable(false);
                builder.show();
            }
        }
    }

    /**
     * Error dialog for a media path that is the same as an existing one.
     */
    static void showSamePathError(MainActivity activity) {
        new AlertDialog.Builder(activity).setTitle(R.string.info_menu_title)
                .setMessage(R.string.popup_error_has_same_mediapath)
                .setPositiveButton(R.string.ok_title, new NoOpClickListener(activity)).show();
    }

    final void setupNavigation() {

        // Skipped when no bucket names are available. The adapter shows each bucket's name with
        // its count, and navigationListener receives the selections.
        if (bucketSource != null && bucketSource.getBucketNames() != null) {
            BucketSpinnerAdapter bucketAdapter = new BucketSpinnerAdapter(MainActivity.this, bucketSource.getBucketNames(), bucketSource.getBucketCounts());
            getActionBar().setListNavigationCallbacks(bucketAdapter, navigationListener);
        }
    }

    /**
     * Synchronized and rebuilt from scratch on every call, so indexes always match the current
     * folderStore. Each group is a header label, then the stored sources of that kind, then "add"
     * action labels.
     */
    final synchronized void refreshMenu() {

        MediaSource media;

        if (menuItems == null) {
            menuItems = new ArrayList<Source>();
        }

        menuItems.clear();
        // Read by fixed position: the headers use five items (0 to 4) and the add labels use six
        // (0 to 5). Shorter arrays would throw.
        String[] array = getResources().getStringArray(R.array.main_menu_items);
        String[] addItems = getResources().getStringArray(R.array.main_menu_items_add);

        // LOCAL
        menuItems.add(new LabelEntry(array[0]));

        // MEDIASTORE SOURCE 항목
        media = new MediaSource(MediaSourceType.MediaStore, getString(R.string.scanned_folder));
        // The media store entry is built here with index 0. It is not read from folderStore.
        menuItems.add(new SourceEntry(media, 0, SourceType.SDCARD_ALL));
        addSourceItems(MediaSourceType.Local);
        menuItems.add(new LabelEntry(addItems[0], SourceType.ADD_FOLDER));

        // SAMBA
        menuItems.add(new LabelEntry(array[1]));
        addSourceItems(MediaSourceType.Samba);
        menuItems.add(new LabelEntry(addItems[1], SourceType.ADD_SAMBA));
        // Samba is the only group that also gets a network scan action.
        menuItems.add(new LabelEntry(addItems[4], SourceType.SCAN_SAMBA));

        // FTP
        menuItems.add(new LabelEntry(array[2]));
        addSourceItems(MediaSourceType.Ftp);
        menuItems.add(new LabelEntry(addItems[2], SourceType.ADD_FTP));

        // WebDAV
        menuItems.add(new LabelEntry(array[4]));
        addSourceItems(MediaSourceType.WebDav);
        menuItems.add(new LabelEntry(addItems[5], SourceType.ADD_WEBDAV));

        // HTTP
        menuItems.add(new LabelEntry(array[3]));
        addSourceItems(MediaSourceType.Http);
        menuItems.add(new LabelEntry(addItems[3], SourceType.ADD_HTTP));

        // Only runs when nothing is selected yet, so a choice the user made survives later
        // rebuilds.
        if (currentItem == null) {
            restoreSelection(lastPath);
        }

        // A new adapter is set on every rebuild, and the current entry is marked as selected.
        drawerAdapter = new MenuAdapter(this, menuItems);
        drawerList.setAdapter(drawerAdapter);
        drawerAdapter.setSelectedEntry(currentItem);
        drawerAdapter.notifyDataSetChanged();
    }

    static void clearProgressDialog(MainActivity activity) {
        activity.progressDialog = null;
    }

    static void startScanTask(MainActivity activity) {
        // Starts a background Samba scan, which reports sources found to sourceListener.
        new SambaScanTask(activity, activity.sourceListener).execute(new Void[0]);
    }

    static void clearLoaderThread(MainActivity activity) {
        activity.loaderThread = null;
    }

    static void clearLoading(MainActivity activity) {
        activity.loading = false;
    }

    static void showEditFolderDialog(MainActivity activity) {
        // Same picker as for adding a folder, but the chosen path goes to editFolderCallback so
        // that it replaces the selected entry.
        FileBrowserDialog.show(activity, "/", activity.getString(R.string.connect_info_path) + " @ ",
                FileExtensionType.FileExtensionType_Directory, activity.editFolderCallback);
    }

    static void showEditSourceDialog(MainActivity activity) {
        // Looks the source up by the selected entry's store index, then opens the dialog prefilled
        // with that source and its type.
        MediaSource media = folderStore.get(activity.selectedItem.index);
        MediaLauncher.show(activity, media, media.type, activity.sourceListener);
    }

    static void deleteSelectedSource(MainActivity activity) {
        if (activity.selectedItem != null) {
            // Removes by store index. Entries after it shift down, which is why refreshMenu runs
            // below.
            folderStore.remove(activity.selectedItem.index);
            // 열려 있던 폴더가 삭제되면 media store 로 이동
            if (activity.currentItem != null && activity.currentItem.media.url.equals(activity.selectedItem.media.url)) {
                activity.selectFolder(new MediaSource(MediaSourceType.MediaStore,
                        activity.getString(R.string.scanned_folder)), 0);
            }
            activity.refreshMenu();
            activity.selectedItem = null;
        }
    }

    /**
     * Marks loading and shows a progress dialog that a key can dismiss. The actual open then runs
     * in an ItemSelectTask posted to handler. A null item does nothing.
     */
    public final void openItem(SourceEntry item) {

        if (item != null) {
            loading = true;
            progressDialog = ProgressDialog2.showWithKeyListener(this, "", new KeyDismissListener(this));

            ItemSelectTask openTask = new ItemSelectTask(this, item);
            handler.post(openTask);
        }
    }

    public final void showFolder(String folderPath) {
        getActionBar().setTitle(folderPath);
    }

    // 폴더 안의 목록을 다시 읽기 위한 루틴
    public final void refreshFolder() {
        if (contentFragment != null) {
            contentFragment.loadFileInfos();
        }
    }

    //--------------------------------------------------------------------------------------------------
    //	About Super Clas : ActionBarActivity
    //--------------------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme must be set before super.onCreate and setContentView so the views are inflated
        // with it. Any value other than "Light" picks the dark theme.
        SharedPreferences settings = getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
        String theme = settings.getString("theme", "Light");
        if (theme.equals("Light")) {
            setTheme(R.style.Theme_Base_AppCompat_Light); // Light Theme
        } else {
            setTheme(R.style.Theme_Base_AppCompat); // Apply the base theme
        }

        super.onCreate(savedInstanceState);

        // The TV/set-top UI mode gets its own layout.
        if (SettingsActivity.isTvUiMode(this)) {
            setContentView(R.layout.activity_main_for_settop);
        } else {
            setContentView(R.layout.activity_main);
        }

        title = getString(R.string.app_name);
        title = null;

        // On a recreated activity, the existing loader's work is stopped and joined instead of
        // creating a new loader.
        if (mediaDatabase == null) {
            mediaDatabase = new ThumbnailLoader(this);
        } else {
            mediaDatabase.stopAndJoin();
        }

        rememberLastFolder = settings.getBoolean("lastfolder", true);

        useMediaStore = settings.getBoolean("useMediaStore", false);
        sortType = settings.getInt("Sort_Type", 0);
        sortAscending = settings.getBoolean("Sort_Order", true);
        sortShowFolder = settings.getBoolean("Sort_ShowFolder", true);

        List<SourceEntry> localPaths = new ArrayList<SourceEntry>();

        // A separate FolderStore is used here for seeding and for restoring the last folder. The
        // static folderStore is created later in this method.
        FolderStore store = new FolderStore(this);
        Vector<MediaSource> sources = store.sources;

        // With no sources registered, every storage volume reported by StorageVolumes is added as
        // a local source.
        if (store.size() == 0) { // 등록된 폴더가 하나도 없는 경우

            StorageVolumes.refresh(this);

            Vector<String> storages = StorageVolumes.getVolumes();
            if (storages != null) {
                for (int i = 0; i < storages.size(); i++) {
                    store.add(new MediaSource(MediaSourceType.Local, storages.get(i)));
                }
            }
        }

        for (int index = 0; index < sources.size(); index++) {
            MediaSource media = sources.get(index);
            localPaths.add(new SourceEntry(media, index));
        }

        // The first source with a saved last folder wins. Its fragment opens directly in that
        // folder, the bucket list is turned off, and lastPath is set so refreshMenu can mark the
        // matching entry.
        if (rememberLastFolder) {

            for (int i = 0; i < localPaths.size(); i++) {
                String lastFolder = settings.getString(localPaths.get(i).media.url + "@last_folder", null);
                if (lastFolder != null && lastFolder.length() > 0) {
                    SourceEntry local = localPaths.get(i);
                    contentFragment = new MediaListFragment(local.media, local.index, mediaDatabase, lastFolder);
                    contentFragment.setLoadListener(loadListener);
                    getActionBar().setTitle(lastFolder);
                    setBucketList(false);
                    lastPath = lastFolder;
                    break;
                }
            }
        }

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.left_drawer);

        // A layout without a drawer_layout view gets no toggle and no home/up button. The code
        // that uses the drawer checks for null.
        if (drawerLayout != null) {
            drawerToggle = new DrawerToggle(this, this, drawerLayout);
            drawerLayout.setDrawerListener(drawerToggle);
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setHomeButtonEnabled(true);
        } else {
            getActionBar().setDisplayHomeAsUpEnabled(false);
            getActionBar().setHomeButtonEnabled(false);
        }

        folderStore = new FolderStore(this);

        drawerList.setOnItemClickListener(drawerClickListener);
        drawerList.setOnItemLongClickListener(drawerLongClickListener);
        drawerList.setDividerHeight(0);
        if (theme.equals("Light")) {
            drawerList.setBackgroundResource(R.color.main_menu_item_background);
        } else {
            drawerList.setBackgroundResource(R.color.main_menu_item_background_dark);
        }

        // Runs a DeleteMissingFilesTask for this activity.
        new DeleteMissingFilesTask(this).execute();

        // wmv 처리 방법 설정값이 없으면 기본값 기록
        if (settings.getInt("FileExtension_wmv", -1) == -1) {
            MediaUtils.saveFileExtensionDefaults(getApplicationContext());
        }

        // 버전이 올라가면 일부 설정을 기본값으로 되돌림
        int appCode = 0;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            appCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // A missing stored version (-1), or one lower than versionCode, triggers the reset. For
        // example, a stored 10 with app code 12 resets the settings and stores 12, and the next
        // launch compares 12 < 12 and skips it. If the package lookup fails, appCode stays 0 and
        // only a missing stored value triggers the reset.
        int currentCode = settings.getInt("dice_version", -1);
        if (currentCode == -1 || currentCode < appCode) {

            SharedPreferences.Editor editor = settings.edit();
            if (MediaUtils.isSdkAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
                // Only on boards whose "ro.board.platform" property is exynos4, and only on API
                // levels from Honeycomb up.
                String platform = DiceLoadLibrary.getBuildProperty("ro.board.platform");
                if (platform != null && platform.equalsIgnoreCase("exynos4")) {
                    editor.putInt("FileExtension_mp4", 0);
                }
            }
            if (MediaUtils.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN)) // >= 4.1
            {
                editor.putInt("FileExtension_wmv", 0);
            }

            // The new code is stored before the dialog opens, so the dialog appears once per
            // upgrade.
            editor.putInt("dice_version", appCode);
            editor.commit();

            HtmlDialog dialog = new HtmlDialog(this);
            dialog.setCss("h1 { margin-left: 10px; font-size: 12pt; color: #006b9a; margin-bottom: 0px;}" +
                    "li { margin-left: 0px; font-size: 12pt; padding-top: 10px; }" +
                    "ul { padding-left: 30px; margin-top: 0px; }" +
                    ".summary { margin-left: 10px; font-size: 10pt; color: #006b9a; margin-top: 5px; display: block; clear: left; }" +
                    ".date { margin-left: 10px; font-size: 10pt; color: #006b9a; margin-top: 5px; display: block; }");
            dialog.show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_options_menu_list, menu);

        // drawer 가 열려 있으면 정렬/새로고침 메뉴를 숨김
        if (drawerLayout != null) {
            // The sort and refresh actions are hidden while the drawer is open.
            boolean drawerOpen = drawerLayout.isDrawerOpen(drawerList);
            menu.findItem(R.id.main_option_menu_sort).setVisible(!drawerOpen);
            menu.findItem(R.id.main_option_menu_refresh).setVisible(!drawerOpen);
        }

        return true;
    }

    //--------------------------------------------------------------------------------------------------
    //	About Super Clas : ActionBarActivity
    //--------------------------------------------------------------------------------------------------
    @Override
    public void setTitle(CharSequence title) {
        // Keeps the title in the field and shows it in the action bar.
        this.title = title;
        getActionBar().setTitle(title);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (drawerToggle != null) {
            // Syncs the drawer indicator after the state is restored, so it matches whether the
            // drawer is open.
            drawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes the configuration change on to the drawer toggle.
        if (drawerToggle != null) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (drawerToggle != null && drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        // Handle action buttons
        switch (item.getItemId()) {
            case R.id.main_option_menu_refresh:

                // media store 일 경우에는 다시 스캔
                if (contentFragment != null) {
                    // In the media store view, Refresh rescans the store. Any other source just
                    // reloads the open folder.
                    if (MediaListFragment.getServerConfig() != null && MediaListFragment.getServerConfig().type == MediaSourceType.MediaStore) {
                        startMediaStoreScan();
                    } else {
                        refreshFolder();
                    }
                }

                break;
            case R.id.main_option_menu_sort:

                if (contentFragment != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.menu_sort_title);
                    // The current sort type is preselected, and SortTypeClickListener handles a
                    // new choice. On OK, SortOptionsConfirmListener reads both checkboxes.
                    builder.setSingleChoiceItems(getResources().getStringArray(R.array.sort_type), sortType, new SortTypeClickListener(this));

                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View layout = inflater.inflate(R.layout.layout_sorttype_select_checkbox, null);
                    CheckBox chkForAscending = (CheckBox) layout.findViewById(R.id.ascending_checkbox);
                    final CheckBox chkForFolder = (CheckBox) layout.findViewById(R.id.showfolder_checkbox);
                    chkForAscending.setChecked(sortAscending);
                    chkForFolder.setChecked(sortShowFolder);
                    chkForFolder.setEnabled(true);
                    builder.setPositiveButton("OK", new SortOptionsConfirmListener(this, chkForAscending, chkForFolder));
                    builder.setCancelable(true);
                    builder.setView(layout);
                    builder.show();
                }

                break;
            case R.id.main_option_menu_setting:
                Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                // Request code 99 is matched in onActivityResult.
                startActivityForResult(intent, 99);
                break;
            case R.id.main_option_menu_about:
                String aboutHtml = AppInfo.getAboutHtml(this);
                WebView webView = new WebView(this);
                // The about page comes from AppInfo as HTML and is shown in a WebView inside the
                // dialog, whose button goes to MailtoClickListener.
                webView.loadData(aboutHtml, "text/html", null);
                new AlertDialog.Builder(this).setTitle(R.string.info_menu_title).setView(webView).setPositiveButton(R.string.mailto_menu_title,
                        new MailtoClickListener(this)).show();
                break;
            case R.id.main_option_menu_help:

                // Configured set-top models get an image help dialog. Other devices open the help
                // page in a browser, and the application id extra lets the browser reuse this
                // app's window.
                if (MediaUtils.isConfiguredSetTopBoxModel(this)) {
                    HelpDialog helpDialog = new HelpDialog(this);
                    helpDialog.show();
                    helpDialog.setHelpImage(R.drawable.image001);
                } else {
                    Uri uri = Uri.parse("https://docs.example/player/help");// Help URI
                    Intent helpIntent = new Intent("android.intent.action.VIEW", uri);
                    helpIntent.putExtra("com.android.browser.application_id", getPackageName());
                    startActivity(helpIntent);
                }
                break;
            case R.id.main_option_menu_exit:
                confirmExit();

                break;
            default:
                break;
        }
        // Returns the superclass result, even for items handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // The result of the settings screen started with request code 99.
            case 99:

                // 설정화면에서 종료가 눌러진 경우 메인화면도 종료
                if (resultCode == RESULT_OK) {
                    // RESULT_OK from settings closes this screen as well.
                    finish();
                } else if (resultCode == 1)
                {
                    // The exclusion list changed: the media store view is rescanned, as Refresh does.
                    if (MediaListFragment.getServerConfig() != null && MediaListFragment.getServerConfig().type == MediaSourceType.MediaStore) {
                        startMediaStoreScan();
                    }
                }

                break;
            default: // do nothing;
                break;
        }
    }

    @Override
    public void onBackPressed() {

        try {
            // Without a fragment, Back goes straight to the exit prompt. With one, the prompt only
            // appears when navigateUp returns true. Any exception is logged and the default Back
            // action runs.
            if (contentFragment == null) {
                confirmExit();
            } else {
                if (contentFragment != null && contentFragment.navigateUp()) {
                    confirmExit();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 열린 폴더가 없으면 미디어스토어를 폴더로 설정
        if (contentFragment == null) {
            MediaSource mediaStore = new MediaSource(MediaSourceType.MediaStore, getString(R.string.scanned_folder));
            contentFragment = new MediaListFragment(mediaStore, mediaDatabase);
            contentFragment.setLoadListener(loadListener);
            getActionBar().setTitle(mediaStore.url);
            setBucketList(true);
            lastPath = mediaStore.url;
        }

        try {
            // The fragment is attached on a resume that finds it detached (support-v4 r7 would remove a
            // fragment replaced by itself). A failing commit is only logged.
            if (!contentFragment.isAdded()) getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, contentFragment).commit();
        } catch (Exception e) {
            Log.e(TAG, "onResume : " + e.toString());
        }

        // Rebuilt on every resume, so sources added or edited elsewhere appear in the drawer.
        refreshMenu();

        DicePlayerApplication app = (DicePlayerApplication) getApplication();
        if (app != null) {
            // When the application has a playback engine, requestHandBack is called on it.
            PopupClient popup = DicePlayerApplication.getEngine();
            if (popup != null) {
                popup.requestHandBack();

                Intent intent = getIntent();
                if (intent.getBooleanExtra("FFMPEG_ERROR", false)) {
                    // The extra is removed before the dialog is shown, so later resumes with the
                    // same intent don't show the error again.
                    intent.removeExtra("FFMPEG_ERROR");

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.VideoView_error_title).setMessage(R.string.VideoView_error_text_unknown).setPositiveButton(R.string.VideoView_error_button, new DismissDialogListener(this)).setCancelable(false).show();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (billingService != null) {
            billingService.b();
            billingService = null;
        }

        DicePlayerApplication app = (DicePlayerApplication) getApplication();
        if (app != null) {
            // Hands this activity to DicePlayerApplication.releaseEngine when the activity is
            // destroyed.
            DicePlayerApplication.releaseEngine(this);
        }
    }
}
