/*
 * Lists the media files of one configured source (a local folder, media store buckets, Samba, FTP
 * or WebDAV) and starts the player for the chosen entry. A load method per source type builds a
 * fresh list of MediaFileInfo entries, sorted with the shared comparator, and the list adapter is
 * then rebuilt from it; remote sources are loaded through a handler message and the others
 * directly. Playback state passes between this fragment and the player through the DICE_SETTINGS
 * preferences: playItem saves the last path and position under keys prefixed with the root path,
 * and onStart reads the player's previous, next, completion and error flags back to move on. The
 * source config and thumbnail loader are static, so all instances share the ones set by the last
 * constructor call.
 */
package com.lantalia.mediaplayer.browser2;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

import android.accounts.AccountsException;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lantalia.mediaplayer.DecoderType;
import com.lantalia.mediaplayer.FileBrowserDialog;
import com.lantalia.mediaplayer.FileExtensionType;
import com.lantalia.mediaplayer.FileSelectionCallback;
import com.lantalia.mediaplayer.FtpManager;
import com.lantalia.mediaplayer.MediaBucketScanner;
import com.lantalia.mediaplayer.MediaListener;
import com.lantalia.mediaplayer.MediaMetadataRetriever;
import com.lantalia.mediaplayer.MediaSource;
import com.lantalia.mediaplayer.MediaSourceType;
import com.lantalia.mediaplayer.PlayerActivity;
import com.lantalia.mediaplayer.ProgressDialog2;
import com.lantalia.mediaplayer.ThumbnailLoader;
import com.lantalia.mediaplayer.activity.MainActivity;
import com.lantalia.mediaplayer.adapter.FileInfoAdapter;
import com.lantalia.mediaplayer.adapter.MediaListAdapter;
import com.lantalia.mediaplayer.browser.MediaFileInfo;
import com.lantalia.mediaplayer.browser.SourceType;
import com.lantalia.mediaplayer.browser.StringPair;
import com.lantalia.mediaplayer.util.MediaUtils;
import com.lantalia.mediaplayer.webdav.WebDavClient;
import com.lantalia.mediaplayer.webdav.WebDavUtils;
import com.ygjh.ytuhbj.R;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.jackrabbit.webdav.DavConstants;
import org.apache.jackrabbit.webdav.DavException;
import org.apache.jackrabbit.webdav.MultiStatus;
import org.apache.jackrabbit.webdav.MultiStatusResponse;
import org.apache.jackrabbit.webdav.client.methods.DavMethod;
import org.apache.jackrabbit.webdav.client.methods.PropFindMethod;

public class MediaListFragment extends Fragment {
	static final String TAG = MediaListFragment.class.getSimpleName();
	
	/**
	 * Static, so it is shared by all instances and replaced by every constructor that takes a
	 * source; getServerConfig hands it to other classes.
	 */
	static MediaSource serverConfig;
	static ThumbnailLoader thumbnailLoader;
	
	/**
	 * Replaced, never cleared, by the load methods; null until the first load.
	 */
	List<MediaFileInfo> fileList = null;
	ProgressDialog2 deleteProgressDialog;
	LoadListener loadListener;
	
	ListView listView;
	TextView emptyView;
	
	String rootPath = null;
    private String currentDir = null;
    private boolean playNextFile = false;
    private boolean showAudioFiles = false;
    boolean showThumbnail = true;
    private boolean lastFolderEnabled = false;
    private String lastPlayedPath = null;
    
    int selectedPosition = 0;
    
    FtpManager ftpClient = null;
    private WebDavClient davClient = null;
    
    Thread loadThread = null;
    /**
     * Decoder to force on the next launch only; UNKNOWN means none, and playItem resets it after
     * each launch.
     */
    DecoderType forceCodec = DecoderType.UNKNOWN;
    
    /**
     * Start position for the next launch only; -1 means none. playItem clears it after use, as it
     * does subtitlePath.
     */
    long startPosition = -1;
    String subtitlePath = null;
    long startTimeLimit = 600;
    MediaListAdapter listAdapter;
    ProgressDialog2 loadProgressDialog = null;
    private Locale locale = null;
	
	MediaListener sourceListener = new SourceEditCallback(this);
	FileSelectionCallback subtitleCallback = new NameCallback(this);
	Handler handler = new LoadMessageHandler(this);
	
	private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);
	
	private AdapterView.OnItemLongClickListener itemLongClickListener = new ItemLongClickListener(this);
	
	/**
	 * Every load method sorts its new list with this before the list is shown.
	 */
	private final Comparator fileComparator = new EntryComparator(this);
	boolean loaded = false;
	
	int sortType;
	boolean sortOrder;
	boolean showFolders;
	
	/**
	 * 0 means all media store buckets; a value n above 0 picks the n-th bucket path, used as index
	 * n - 1.
	 */
	int bucketPosition;
	String bucketPath = "";
	int initialPosition;
	
	public MediaListFragment() {
	}
	
	/**
	 * Sets the static source and loader for all instances, not only this one. initialPosition and
	 * the starting folder are kept per instance; refresh may later replace the folder with the
	 * saved last folder or the root.
	 */
	public MediaListFragment(MediaSource info, int initialPosition, ThumbnailLoader loader, String subDir) {
		
		serverConfig = info;
		thumbnailLoader = loader;
		sortType = 0;
		sortOrder = true;
		showFolders = true;
		bucketPosition = 0;
		this.initialPosition = initialPosition;
		this.currentDir = subDir;
	}
	
	/**
	 * Same as the other constructor, but with no initial position (-1) and no starting folder.
	 */
	public MediaListFragment(MediaSource info, ThumbnailLoader loader) {
		
		serverConfig = info;
		thumbnailLoader = loader;
		sortType = 0;
		sortOrder = true;
		showFolders = true;
		bucketPosition = 0;
		initialPosition = -1;
	}
	
	public static MediaSource getServerConfig() {
		return serverConfig;
	}
	
	// Only local and media store entries can be deleted
	void showDeleteMenu(MediaFileInfo fileInfo, MediaSource source) {
		if (fileInfo != null && source != null
				&& (source.type == MediaSourceType.Local || source.type == MediaSourceType.MediaStore)) {
			String[] items = {getActivity().getString(R.string.menu_delete_title)};
			new AlertDialog.Builder(getActivity()).setTitle(fileInfo.getPath())
			.setItems(items, new ItemOptionListener(this, fileInfo)).show();
		}
	}
	
	/**
	 * Adds only media files from one folder; folders are never added, which keeps media store
	 * lists flat. A folder that cannot be listed makes listFiles return null and adds nothing, and
	 * files are skipped while the fragment has no activity.
	 */
	private void appendFiles(List<MediaFileInfo> mFileList, File outerFile) {
		if (mFileList != null) {
			Log.d(TAG, "[getFileList] list.size : " + mFileList.size() + ", dir : " + outerFile.toString());
			
			File[] innerFiles = outerFile.listFiles();
			int filecount = innerFiles == null ? 0 : innerFiles.length;
			
			for (int i = 0; i < filecount; i++) {
				String name = innerFiles[i].getName();
				if (getActivity() != null && MediaUtils.isMediaFile(getActivity(), name, showAudioFiles)) {
					MediaFileInfo info = new MediaFileInfo(innerFiles[i].getPath(), getActivity());
					mFileList.add(info);
				}
			}
		}
	}
	
	/**
	 * Returns true when any name in the list is the given file's base name plus ".smi", ".srt",
	 * ".ass" or ".SMI". The array's runtime type must match serverConfig.type (SmbFile[] for Samba,
	 * FTPFile[] for Ftp, String[] for WebDav); a mismatch throws inside the try and yields false.
	 */
	private static boolean hasSubtitle(Object[] list, String fileName) {
		try {
			// Example: "movie.mkv" gives the prefix "movie", which matches "movie.srt". For Samba
			// the caller passes the full path and the names compared are full paths too, so the
			// prefix keeps the folder. A name with no dot returns false. Only ".SMI" is matched in
			// upper case.
			int pos = fileName.lastIndexOf('.');
			if (pos == -1) {
				return false;
			}
			String prefix = fileName.substring(0, pos);
			
			for (int i = 0; i < list.length; i++) {
				String name = "";
				
				if (serverConfig.type == MediaSourceType.Samba) {
					name = ((SmbFile[]) list)[i].getPath();
				} else if (serverConfig.type == MediaSourceType.Ftp) {
					name = ((FTPFile[]) list)[i].getName();
				} else if (serverConfig.type == MediaSourceType.WebDav) {
					name = ((String[])list)[i];
				}
				
				if (name.equals(prefix + ".smi")) {
					return true;
				} else if (name.equals(prefix + ".srt")) {
					return true;
				} else if (name.equals(prefix + ".ass")) {
					return true;
				} else if (name.equals(prefix + ".SMI")) {
					return true;
				}
			}
		} catch (Exception e) {
		}
		
		return false;
	}
	
	private void playItem(int pos) {
		try {
			// Clamps the index into the list: a negative pos gives 0, and with 5 entries pos 7
			// gives 4. A folder at that index moves on to the next entry; if that is also a folder
			// nothing plays, and an index past the end throws into the catch below.
			int position = (pos >= 0) ? pos : 0;
			String selectedFile = null;
			
			if (fileList != null) {
				position = (fileList.size() <= position) ? fileList.size() - 1 : position;
				
				MediaFileInfo info = fileList.get(position);
				
				if (info != null && info.isDirectory()) {
					position++;
					info = fileList.get(position);
					
					if (info.isDirectory()) {
						return;
					}
				}
				
				selectedPosition = position;
				
				// The thumbnail loader is stopped and joined before the player starts.
				if (thumbnailLoader != null) {
					thumbnailLoader.stopAndJoin();
				}
				
				selectedFile = info.getPath();
				
				Log.d(TAG, "selectedFile : " + selectedFile);
				
				SharedPreferences settings = getActivity().getSharedPreferences("DICE_SETTINGS", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				
				lastPlayedPath = selectedFile;
				
				// Both keys carry the root path as prefix, so each source remembers its own last
				// file; onStart reads @currentPos back to find the previous or next entry.
				editor.putString(rootPath + "@last_played", lastPlayedPath);
				editor.putInt(rootPath + "@currentPos", selectedPosition);
				editor.commit();
				
				if(info.getType() == SourceType.WebDav) {
					selectedFile = selectedFile.replace("http://", "webdav://");
				}
				
				Intent intent = new Intent(getActivity(), PlayerActivity.class);
				intent.putExtra("FILE_PATH", selectedFile);
				// The forced codec, subtitle path and start position apply to this launch only and
				// are cleared once sent, so the next item plays with defaults.
				if (forceCodec != DecoderType.UNKNOWN) {
					intent.putExtra("SELECTED_FORCECODEC", forceCodec.getValue());
				}
				
				forceCodec = DecoderType.UNKNOWN;
				
				if (subtitlePath != null) {
					intent.putExtra("SELECTED_SUBTITLE_PATH", subtitlePath);
					subtitlePath = null;
				}
				if (startPosition != -1) {
					intent.putExtra("SELECTED_FORCEPOSITION", startPosition);
					startPosition = -1;
				}
				startActivity(intent);
			}
		} catch (Exception e) {
		}
	}
	
	// Delete and file info entries are offered only for local and media store entries
	void showItemMenu(MediaFileInfo fileInfo, MediaSource source) {
		if (fileInfo != null && source != null) {
			String[] items;
			// Remote sources get only the first three items; local and media store entries add
			// delete and file info after them, so the first three keep the same positions in both
			// menus.
			if (source.type != MediaSourceType.Local && source.type != MediaSourceType.MediaStore) {
				items = new String[] {getActivity().getString(R.string.menu_select_player),
						getActivity().getString(R.string.menu_start_position),
						getActivity().getString(R.string.menu_select_subtitle_path)};
			} else {
				items = new String[] {getActivity().getString(R.string.menu_select_player),
						getActivity().getString(R.string.menu_start_position),
						getActivity().getString(R.string.menu_select_subtitle_path),
						getActivity().getString(R.string.menu_delete_title),
						getActivity().getString(R.string.menu_fileinfo)};
			}
			new AlertDialog.Builder(getActivity()).setTitle(fileInfo.getFileName())
			.setItems(items, new ItemActionListener(this, fileInfo)).show();
		}
	}
	
	private void showPath(String pathInfo) {
		// Only a MainActivity host shows the path, both in its folder view and as its title; other
		// hosts get nothing.
		if(getActivity() != null && getActivity() instanceof MainActivity) {
			MainActivity activity = (MainActivity) getActivity();
			activity.showFolder(pathInfo);
			activity.setTitle(pathInfo);
		}
	}
	
	/**
	 * Synchronized with the local and remote load methods, so an item is not reloaded while one of
	 * them replaces fileList. An index outside the list does nothing; otherwise the item's info is
	 * loaded again and the whole adapter rebuilt.
	 */
	private synchronized void updateItem(final int position) {
		try {
			if (position < 0 || position >= fileList.size()) {
				return;
			}
			
			MediaFileInfo info = fileList.get(position);
			info.load();
			
			reloadList();
		} catch (Exception e) {
		}
	}

	void showMessage(String messageText) {
		// Posts to the UI thread, so it may be called from a loading thread.
		getActivity().runOnUiThread(new EmptyTextRunnable(this, messageText));
	}
	
	void startLoadThread() {
		// Only one loading thread is kept: the previous one is asked to stop by interrupt, which
		// does not wait for it to end, and is dropped before the new one starts.
		if (loadThread != null) {
			loadThread.interrupt();
			loadThread = null;
		}
		
		loadThread = new Thread(new ConnectRunnable(this));
		loadThread.start();
	}
	
	public final void reloadList() {
		new AdapterSetupTask(this).execute();
	}
	
	final void refresh() {
		// Needs both a source and an activity; without either it does nothing.
		if (serverConfig == null || getActivity() == null) {
			return;
		}
		
		rootPath = serverConfig.url;
		loadPreferences();
		SharedPreferences settings = getActivity().getSharedPreferences("DICE_SETTINGS",	Activity.MODE_PRIVATE);
		// With the last-folder option on, the saved folder is read once and then removed, so a
		// later refresh starts at the root unless it was saved again; the media store keeps its
		// current folder. With the option off every refresh starts at the root.
		if (lastFolderEnabled) {
			if (serverConfig.type != MediaSourceType.MediaStore) {
				currentDir = settings.getString(rootPath + "@last_folder", rootPath);
				SharedPreferences.Editor editor = settings.edit();
				editor.remove(rootPath + "@last_folder");
				editor.commit();
			}
		} else {
			currentDir = rootPath;
		}
		
		switch (serverConfig.type) {
			case Local:
			case Samba:
			case Ftp:
			case MediaStore:
			case WebDav:
				loadFileInfos();
				break;
			default:
				// Other source types list nothing here and only turn thumbnails off.
				showThumbnail = false;
				break;
		}
	}
	
	private void loadPreferences() {
		Log.d(TAG, "[getSharedPreferences]");
		
		// Without an activity every field keeps its old value. The last played path is keyed by
		// rootPath, so the right entry is read only after rootPath is set.
		if(getActivity() == null) {
			Log.d(TAG, "getActivity() is null");
			return;
		}
		
		SharedPreferences settings = getActivity().getSharedPreferences("DICE_SETTINGS", Activity.MODE_PRIVATE);
		showAudioFiles = settings.getBoolean("showAudioFile", false);
		showThumbnail = settings.getBoolean("thumbnail", true);
		playNextFile = settings.getBoolean("playnextfile", false);
		lastFolderEnabled = settings.getBoolean("lastfolder", true);
		lastPlayedPath = settings.getString(rootPath + "@last_played", "");
		sortType = settings.getInt("Sort_Type", 0);
		sortOrder = settings.getBoolean("Sort_Order", true);
		showFolders = settings.getBoolean("Sort_ShowFolder", true);
		bucketPosition = settings.getInt("BUCKET_POSITION", 0);
	}
	
	private boolean loadMediaStoreFiles() {
		Log.d(TAG, "[getMediaStoreFileInfo] mBucketPositon : " + bucketPosition);
		
		// A new list, not the shown one cleared: the adapter keeps showing the old list while this
		// thread fills the new one.
		fileList = new ArrayList<MediaFileInfo>();
		
		if (getActivity() != null) {
			MediaBucketScanner scanner = new MediaBucketScanner(getActivity());
			
			ArrayList<String> paths = scanner.getBuckets(true);
			
			if (paths != null) {
				// Example: with 3 buckets, a saved position of 2 lists the second path; a saved
				// position of 5 lists the first path for this load and saves 0, so the next load
				// lists all buckets.
				if (bucketPosition > 0) {
					if (bucketPosition > paths.size()) {
						bucketPosition = 1;
						
						if (getActivity() != null) {
							SharedPreferences settings = getActivity().getSharedPreferences("DICE_SETTINGS", Activity.MODE_PRIVATE);
							SharedPreferences.Editor editor = settings.edit();
							editor.putInt("BUCKET_POSITION", 0);
							editor.commit();
						}
					}
					
					bucketPath = paths.get(bucketPosition - 1);
					File outerFile = new File(paths.get(bucketPosition - 1));
					appendFiles(fileList, outerFile);
				} else {
					bucketPath = "";
					// Position 0 merges the files of every bucket into one list.
					for (int i = 0; i < paths.size(); i++) {
						File outerFile = new File(paths.get(i));
						appendFiles(fileList, outerFile);
					}
				}
			}
			
			Collections.sort(fileList, fileComparator);
			
			// The no-media-file text is handed over on every load, whether or not the list is
			// empty.
			showMessage(MediaListFragment.this.getActivity().getString(R.string.popup_error_no_mediafile));
			
			return true;
		}
		
		// false only when the fragment has no activity; loadFileInfos then skips the reload.
		return false;
	}
	
	private synchronized void loadLocalFiles() {
		Log.d(TAG, "[updateLocalFileInfo]");
		
		// currentDir must be set; loadFileInfos sets it to rootPath first when it is null.
		File rootDir = new File(currentDir);
		
		// A new list, not the shown one cleared: the adapter keeps showing the old list while this
		// thread fills the new one.
		fileList = new ArrayList<MediaFileInfo>();
		
		File[] innerFiles = rootDir.listFiles();
		int filecount = innerFiles == null ? 0 : innerFiles.length;
		
		// Media files are always listed. Other entries are listed only while folders are shown,
		// and then only visible folders whose info reports isSeekable.
		for (int i = 0; i < filecount; i++) {
			String name = innerFiles[i].getName();
			if (MediaUtils.isMediaFile(getActivity(), name, showAudioFiles)) {
				MediaFileInfo info = new MediaFileInfo(innerFiles[i].getPath(), getActivity());
				fileList.add(info);
			} else if (showFolders) {
				if (innerFiles[i].isDirectory() && !innerFiles[i].isHidden()) {
					MediaFileInfo info = new MediaFileInfo(innerFiles[i].getPath(), getActivity());
					if (info.isSeekable()) {
						fileList.add(info);
					}
				}
			}
		}
		
		Collections.sort(fileList, fileComparator);
		
		showMessage(getActivity().getString(R.string.popup_error_no_mediafile));
	}
	
	final synchronized void loadSambaFiles() throws SmbException, MalformedURLException {
		MediaUtils.saveSmbCredentials(getActivity(), serverConfig.userId,
				serverConfig.password);
		
		SmbFile smbFolder = MediaUtils.createSmbConnection(getActivity(), currentDir);
		
		// The listing runs before the new list is made, so a failing connection throws here and
		// leaves the old list in place.
		SmbFile[] smbFiles = smbFolder.listFiles();
		
		// A new list, not the shown one cleared: the adapter keeps showing the old list while this
		// thread fills the new one.
		fileList = new ArrayList<MediaFileInfo>();
		
		int filecount = (smbFiles == null) ? 0 : smbFiles.length;
		for (int i = 0; i < filecount; i++) {
			String fileName = smbFiles[i].getName();
			if (MediaUtils.isMediaFile(getActivity(), fileName, showAudioFiles)) {
				MediaFileInfo info = new MediaFileInfo(smbFiles[i], getActivity());
				// The whole listing is passed so subtitle files in the same folder are found; full
				// paths are compared.
				boolean externalSubtitle = hasSubtitle(smbFiles, smbFiles[i].getPath());
				info.setExternalSubtitle(externalSubtitle);
				Log.e(TAG, "hasSubtitle : " + externalSubtitle);
				fileList.add(info);
			} else if (showFolders) {
				if (smbFiles[i].isDirectory() && !smbFiles[i].isHidden()) {
					MediaFileInfo info = new MediaFileInfo(smbFiles[i], getActivity());
					if (info.isSeekable()) {
						fileList.add(info);
					}
				}
			}
		}
		
		Collections.sort(fileList, fileComparator);
		
		showMessage(getActivity().getString(R.string.popup_error_connect_server));
	}
	
	/**
	 * The FTP client is created once per source (LoadTask drops it for a new source) and reused;
	 * connect and change directory run on every call.
	 * Integer.parseInt throws if the configured port is not numeric.
	 */
	final synchronized void loadFtpFiles() throws IOException {
		if (ftpClient == null) {
			ftpClient = new FtpManager(getActivity(), serverConfig.userId,
					serverConfig.password, serverConfig.encoding,
					Integer.parseInt(serverConfig.port),
					serverConfig.activeMode, serverConfig.osName);
			ftpClient.setHost(serverConfig.url);
		}
		
		// Connect and the directory change run before listing, so any failure throws before
		// fileList is replaced.
		ftpClient.connect();
		
		ftpClient.changeDirectoryRelative(serverConfig.url, currentDir);
		
		FTPFile[] ftpFiles = ftpClient.listFiles();
		
		// A new list, not the shown one cleared: the adapter keeps showing the old list while this
		// thread fills the new one.
		fileList = new ArrayList<MediaFileInfo>();
		
		int filecount = (ftpFiles == null) ? 0 : ftpFiles.length;
		for (int i = 0; i < filecount; i++) {
			String fileName = ftpFiles[i].getName();
			if (MediaUtils.isMediaFile(getActivity(), fileName, showAudioFiles)) {
				MediaFileInfo info = new MediaFileInfo(currentDir,
						ftpFiles[i], getActivity());
				// Only names are compared here, since all entries share currentDir.
				boolean externalSubtitle = hasSubtitle(ftpFiles,
						ftpFiles[i].getName());
				info.setExternalSubtitle(externalSubtitle);
				fileList.add(info);
			} else if (showFolders) {
				if (ftpFiles[i].isDirectory()) {
					MediaFileInfo info = new MediaFileInfo(currentDir,
							ftpFiles[i], getActivity());
					if (info.isSeekable()) {
						fileList.add(info);
					}
					
				}
			}
		}
		
		Collections.sort(fileList, fileComparator);
		
		showMessage(getActivity().getString(R.string.popup_error_connect_server));
	}
	
	final synchronized void loadWebDavFiles() throws AccountsException, IOException {
		// A new list, not the shown one cleared: the adapter keeps showing the old list while this
		// thread fills the new one.
		fileList = new ArrayList<MediaFileInfo>();
		
		// Any previous client is closed and a new one made on each call, so a changed url, port or
		// account from serverConfig is picked up.
		if(davClient != null) {
			davClient.closeIdleConnections();
			davClient = null;
		}
		
		if (davClient == null) {
			davClient = new WebDavClient(this.getActivity(), serverConfig.url, serverConfig.port, serverConfig.userId, serverConfig.password);
		}
		
		String href = "http://" + Uri.encode(currentDir.replace("http://", ""), "/:");
		DavMethod pFind = new PropFindMethod(href, DavConstants.PROPFIND_ALL_PROP, DavConstants.DEPTH_1);
		
		final int status = davClient.executeMethod(pFind);
		
		try {
			String serverName = davClient.getHost();
			MultiStatusResponse[] responses = null;
			
			// Only 207 Multi-Status responses are parsed; an empty response array keeps the empty
			// list.
			if(status == HttpStatus.SC_MULTI_STATUS) {
				MultiStatus multiStatus = pFind.getResponseBodyAsMultiStatus();
				
				responses = multiStatus.getResponses();
				int count = (responses == null) ? 0 : responses.length;
				
				if(count > 0) {
					fileList = WebDavUtils.listMediaItems(getActivity(), responses, serverName, href, showAudioFiles, showFolders);
				}
				
				Collections.sort(fileList, fileComparator);
			}
			
			// The text is handed over before any status check, so it is set even when the code
			// below throws.
			showMessage(getActivity().getString(R.string.popup_error_connect_server));
			
			// 401 becomes AccountsException and any other status that is not 207 an IOException,
			// so callers can tell a login failure from a connection failure.
			if(status == HttpStatus.SC_UNAUTHORIZED) {
				throw new AccountsException();
			} else if(status != HttpStatus.SC_MULTI_STATUS) {
				throw new IOException();
			}
		} catch (DavException e) {
			e.printStackTrace();
			throw new IOException();
		} finally {
			// The method is aborted and released, and idle connections closed, on every exit,
			// including the throws above.
			pFind.abort();
			pFind.releaseConnection();
			
			if(davClient != null) {
				davClient.closeIdleConnections();
			}
		}
	}
	
	public final void selectItem(int pos) {
		try {
			// selectedPosition is set before the lookup, so it changes even when the index is out
			// of range and the catch swallows the error.
			selectedPosition = pos;
			MediaFileInfo info = fileList.get(pos);
			
			if (info != null && info.isDirectory()) {
				currentDir = info.getPath();
				
				if(info.getType() == SourceType.WebDav) {
					// WebDav folder paths are turned back into http URLs, the form loadWebDavFiles
					// strips its scheme from.
					currentDir = WebDavUtils.toHttpUrl(currentDir);
				}
				
				showPath(currentDir);
				loadFileInfos();
			} else {
				// The entry's start position is reset to 0 before it plays.
				info.setStartPosition(0, true);
				playItem(pos);
			}
		} catch (Exception e) {}
	}
	
	public final void showPlayerChooser(final MediaFileInfo fileInfo) {
		// The file's extension type value is both the preselected row of the players list and the
		// decoder stored in forceCodec, so forceCodec holds a value even if the user taps no row.
		final int selectedDecoder = MediaUtils.getFileExtensionType(getActivity(), fileInfo.getFileName()).getValue();
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.menu_select_player_title);
		forceCodec = DecoderType.fromValue(selectedDecoder);
		builder.setSingleChoiceItems(R.array.players, selectedDecoder, new DecoderSelectListener(this));
		builder.setPositiveButton(R.string.ok_title, new DecoderConfirmListener(this));
		
		builder.setOnCancelListener(new DecoderCancelListener(this));
		builder.show();
	}
	
	/**
	 * The media-store bucket folder the list shows; "" means every bucket.
	 */
	public final String getBucketPath() {
		return bucketPath;
	}

	/**
	 * Lists the bucket picked in the navigation list again. BUCKET_POSITION is already saved, so
	 * the list is rebuilt from it; the caller then attaches it with reloadList.
	 */
	public final void setBucketPath(String path) {
		bucketPath = path;
		loadPreferences();
		loadMediaStoreFiles();
	}

	public final void setLoadListener(LoadListener listener) {
		loadListener = listener;
	}
	
	public final void connect(MediaSource info, int initialPosition, ThumbnailLoader loader) {
		// Does nothing before onCreateView has made the list view.
		if (listView != null) {
			this.initialPosition = initialPosition;
			new LoadTask(this, loader, info).execute();
		}
	}
	
	public final void setCurrentDir(String dir) {
		currentDir = dir;
	}
	
	public final String getRootPath() {
		return rootPath;
	}
	
	public final void showStartPositionDialog(final MediaFileInfo fileInfo) {
		// The limit goes back to 600 on each call, then becomes the duration divided by 1000 when
		// known. Example: a duration of 1,200,000 gives a limit of 1200, and a start position of
		// 300 sets the bar to 300 * 100 / 1200 = 25 of 100.
		startTimeLimit = 600;
		long currentDuration = 0;
		
		try {
			currentDuration = fileInfo.getDuration();
			Long.toString(currentDuration);
		} catch (Exception e) {}
		
		long startPosition = fileInfo.getStartPosition();
		
		LayoutInflater factory = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View timeSetView = factory.inflate(R.layout.layout_set_starttime, null);
		final SeekBar starttime_progress = (SeekBar) timeSetView.findViewById(R.id.starttime_progress);
		final TextView starttime_textview = (TextView) timeSetView.findViewById(R.id.starttime_textview);
		
		starttime_progress.setMax(100);
		
		starttime_textview.setText(MediaUtils.formatDuration(startPosition));
		
		// A failed or zero duration shows 0 and an empty bar.
		if (currentDuration > 0) {
			startTimeLimit = currentDuration / 1000;
			starttime_textview.setText(MediaUtils.formatDuration(startPosition));
			starttime_progress.setProgress((int) (startPosition * 100 / startTimeLimit));
		} else {
			starttime_textview.setText(MediaUtils.formatDuration(0));
			starttime_progress.setProgress(0);
		}
		
		starttime_progress.setOnSeekBarChangeListener(new SeekListener(this, starttime_textview));
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.menu_start_position_dialog_title);
		builder.setMessage(R.string.menu_start_position_dialog_message);
		builder.setPositiveButton(R.string.ok_title, new TimeSetListener(this, starttime_textview, fileInfo));
		builder.setNegativeButton(R.string.cancel_title, new CancelDialogListener(this));
		builder.setView(timeSetView);
		builder.show();
	}
	
	public final String getCurrentDir() {
		return currentDir;
	}
	
	public final void confirmDeleteFile(final MediaFileInfo fileInfo) {
		if (fileInfo != null && getActivity() != null) {
			File deleteFile = new File(fileInfo.getPath());
			// Only a file this process can write gets the delete prompt; otherwise an error dialog
			// is shown.
			if (!deleteFile.canWrite()) {
				new AlertDialog.Builder(getActivity())
				.setTitle(R.string.info_menu_title)
				.setMessage(R.string.error_cannot_deletefile)
				.setPositiveButton(R.string.ok_title, new OkDialogListener(this)).show();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(R.string.menu_delete_dialog_title);
				builder.setMessage(fileInfo.getFileName());
				
				builder.setPositiveButton(R.string.ok_title, new DeleteFileListener(this, fileInfo));
				
				builder.setNegativeButton(R.string.cancel_title, new DismissDialogListener(this));
				builder.show();
			}
		}
	}
	
	public final void loadFileInfos() {
		Log.d(TAG, "[getFileInfos] DiceConnectionType : " + serverConfig.type);
		
		loadPreferences();
		
		// A null folder falls back to the root, so the first load starts there.
		if (currentDir == null) {
			currentDir = rootPath;
		}
		
		Log.d(TAG, "[getFileInfos] subDir : " + currentDir);
		if (currentDir != null) {
			switch (serverConfig.type) {
				case Local:
					loadLocalFiles();
					break;
				case Samba:
				case Ftp:
				case WebDav: {
					// message 4 makes the handler load the remote listing
					final Message message = handler.obtainMessage(4);
					
					// Pending load messages are removed first, so rapid calls leave only one
					// remote load queued; the message just obtained is not yet in the queue and is
					// kept.
					handler.removeMessages(4);
					handler.sendMessage(message);
					
					return;
				}
				case MediaStore:
					if (!loadMediaStoreFiles()) {
						return;
					}
					
					break;
				default:
					break;
			}
		}
		// Local and media store lists reach the adapter through a runnable on the UI thread;
		// remote sources returned above.
		if(getActivity() != null) {
			getActivity().runOnUiThread(new ReloadRunnable(this));
		}
	}
	
	public final void confirmDeleteFolder(final MediaFileInfo fileInfo) {
		if (fileInfo != null && getActivity() != null) {
			File deleteFile = new File(fileInfo.getPath());
			if (!deleteFile.canWrite()) {
				new AlertDialog.Builder(getActivity())
				.setTitle(R.string.info_menu_title)
				.setMessage(R.string.error_cannot_deletefile)
				.setPositiveButton(R.string.ok_title, new CancelDialogListener2(this)).show();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(R.string.menu_delete_dialog_title);
				// The folder prompt shows the full path, where the file prompt shows only the
				// name.
				builder.setMessage(fileInfo.getPath());
				
				builder.setPositiveButton(R.string.ok_title, new ShowProgressDialogListener(this, fileInfo));
				
				builder.setNegativeButton(R.string.cancel_title, new CancelDeleteListener(this));
				builder.show();
			}
		}
	}
	
	public final void refreshList() {
		loadPreferences();
		
		// Only local and media store lists are reloaded; other sources are left as they are. The
		// UI step runs only once an adapter exists.
		switch (serverConfig.type) {
			case Local:
				loadLocalFiles();
				
				if (listAdapter != null) {
					getActivity().runOnUiThread(new ListRefreshRunnable(this));
				}
				
				break;
			case MediaStore:
				loadMediaStoreFiles();
				
				if (listAdapter != null) {
					getActivity().runOnUiThread(new ListNotifyRunnable(this));
				}
				
				break;
			default:
				break;
		}
	}
	
	public final void showFileInfo(MediaFileInfo fileInfo) {
		try {
			ArrayList<StringPair> infoList = new ArrayList<StringPair>();
			infoList.add(new StringPair("Name", fileInfo.getFileName()));
			infoList.add(new StringPair("Size", fileInfo.getSizeLabel()));
			
			Vector<String> trackInfo = null;
			
			String srcDuration = "";
			String srcAudioTracks = "";
			String srcSubtitle = "";
			String srcCodecId = "";
			String srcWidth = null;
			String srcHeight = null;
			
			// Metadata failures are logged and leave the defaults, so the dialog still opens with
			// name and size; the retriever is released in every case.
			MediaMetadataRetriever metaDataRetriever = new MediaMetadataRetriever();
			try {
				metaDataRetriever.setDataSource(fileInfo.getPath());
				
				srcDuration = metaDataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
				srcAudioTracks = metaDataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_NUM_AUDIO_TRACKS);
				srcSubtitle = metaDataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_NUM_SUBTITLE_TRACKS);
				srcCodecId = metaDataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_NUM_CODECID);
				srcWidth = metaDataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DISPLAY_WIDTH);
				srcHeight = metaDataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DISPLAY_HEIGHT);
				trackInfo = metaDataRetriever.getTrackInfo();
			} catch (IllegalArgumentException e) {
				Log.e(TAG, "[showFileInfo] : " + e.toString());
			} catch (RuntimeException e) {
				Log.e(TAG, "[showFileInfo] : " + e.toString());
				e.printStackTrace();
			} finally {
				try {
					metaDataRetriever.release();
				} catch (RuntimeException e2) {
					Log.e(TAG, "[showFileInfo] : " + e2.toString());
				}
			}
			
			try {
				// The four values are parsed in order in one try: if any of them fails, the later
				// ones are not set and nothing is saved. Example: a duration that is not a number
				// makes parseLong throw first.
				fileInfo.setDuration(Long.parseLong(srcDuration), false);
				fileInfo.setAudioTrackCount(Integer.parseInt(srcAudioTracks), false);
				fileInfo.setSubtitleCount(Integer.parseInt(srcSubtitle), false);
				fileInfo.setCodecId(Integer.parseInt(srcCodecId), false);
				fileInfo.save();
			} catch (Exception e) {
				Log.e(TAG, "[showFileInfo] : " + e.toString());
			}
			
			String label = MediaUtils.formatDurationOrUnknown(fileInfo.getDuration());
			infoList.add(new StringPair("Duration", label));
			
			if ((srcWidth != null) && (srcHeight != null)) {
				label = srcWidth + " X " + srcHeight;
				infoList.add(new StringPair("Resolution", label));
			}
			
			label = "";
			
			String videoInfoStr = "";
			String audioInfoStr = "";
			String subtitleInfoStr = "";
			
			if (trackInfo != null && trackInfo.size() > 0) {
				int startPos;
				int endPos;
				String trackInfoDisplay = "";
				
				for (int i = 0; i < trackInfo.size(); i++) {
					String trackText = trackInfo.get(i);
					
					if (trackText != null) {
						endPos = -1;
						startPos = trackText.indexOf(",");
						if (startPos != -1) {
							endPos = trackText.indexOf(",", startPos + 1);
						}
						
						// The leading digit picks the group: 0 video, 1 audio, 3 subtitle; other
						// entries are skipped. Each shows the text from two characters after the
						// first comma up to the second. Example: "1, aac, eng" has commas at 1 and
						// 6, giving "aac" from 3 to 6 and the label ", eng", so the line reads
						// "Track#i aac, eng" with i the index in the whole track list.
						if (trackText.startsWith("0")) {
							if (videoInfoStr.length() > 0) {
								videoInfoStr += "\n";
							}
							
							startPos += 2;
							trackInfoDisplay = trackText.substring(startPos, endPos);
							videoInfoStr += "Track#" + i + " " + trackInfoDisplay;
						} else if (trackText.startsWith("1")) {
							if (audioInfoStr.length() > 0) {
								audioInfoStr += "\n";
							}
							
							startPos += 2;
							trackInfoDisplay = trackText.substring(startPos, endPos);
							label = trackText.substring(endPos);
							// A label ending in "UnKnown" is dropped whole, leaving only the
							// display text.
							if (label.endsWith("UnKnown")) {
								label = "";
							}
							
							audioInfoStr += "Track#" + i + " " + trackInfoDisplay
									+ label;
						} else if (trackText.startsWith("3")) {
							if (subtitleInfoStr.length() > 0) {
								subtitleInfoStr += "\n";
							}
							
							startPos += 2;
							trackInfoDisplay = trackText.substring(startPos, endPos);
							label = trackText.substring(endPos);
							if (label.endsWith("UnKnown")) {
								label = "";
							}
							
							subtitleInfoStr += "Track#" + i + " " + trackInfoDisplay
									+ label;
						}
					}
				}
				
				if (videoInfoStr.length() > 0) {
					infoList.add(new StringPair("VideoInfo", videoInfoStr));
				}
				
				if (audioInfoStr.length() > 0) {
					infoList.add(new StringPair("AudioInfo", audioInfoStr));
				}
				
				if (subtitleInfoStr.length() > 0) {
					infoList.add(new StringPair("subtitleInfo", subtitleInfoStr));
				}
			}
			
			FileInfoAdapter fileInfoAdapter = new FileInfoAdapter(getActivity(), infoList);
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.menu_fileinfo_title);
			builder.setAdapter(fileInfoAdapter, null);
			builder.setPositiveButton(null, null);
			builder.setNegativeButton(null, null);
			
			builder.show();
		} catch (Exception e) {
			Log.e(TAG, "[showFileInfo] : " + e.toString());
		}
	}
	
	public final boolean navigateUp() {
		String levelUpDir = null;
		
		// true means the list is at its top or cannot go up, so the caller may handle back itself;
		// the media store never moves up. false means this fragment moved up, reported an error or
		// found the folder outside the root.
		if ((serverConfig == null) || (serverConfig.type == MediaSourceType.MediaStore) ||
				(currentDir == null) || currentDir.equals(rootPath) ||
				(currentDir.equals(rootPath + "/"))) {
			return true;
		}
		
		if(serverConfig.type == MediaSourceType.WebDav) {
			try {
				URI uri = new URI(rootPath, true);
				rootPath = rootPath.replace(":" + uri.getPort(), "");
			} catch (URIException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
		
		// A folder outside the root returns false without moving.
		if (!currentDir.startsWith(rootPath)) {
			return false;
		} 
		
		switch (serverConfig.type) {
			case Local:
				levelUpDir = new File(currentDir).getParent();
				break;
			case Samba: {
				// The parent comes from SmbFile.getParent; without an activity the folder becomes
				// an empty path.
				if (getActivity() != null) {
					try {
						SmbFile levelUpFile = MediaUtils.createSmbConnection(
								getActivity(), currentDir);
						levelUpDir = levelUpFile.getParent();
					} catch (MalformedURLException e) {
						showConnectError();
						return false;
					}
				} else {
					levelUpDir = "";
				}
				break;
			}
			case Ftp: {
				if (ftpClient != null) {
					
					try {
						if (ftpClient.goToParentDirectory()) {
							String path = ftpClient.getWorkingDirectory();
							
							levelUpDir = serverConfig.url;
							
							if (!path.equals("/")) {
								levelUpDir += path;
							}
						} else {
							return true;
						}
					} catch (Exception e) {
						showConnectError();
						return false;
					}
				} else {
					showConnectError();
					return false;
				}
				break;
			}
			case WebDav: {
				if(davClient != null) {
					// The parent URL comes from the WebDav client and is turned back into an http
					// URL.
					levelUpDir = davClient.getParentUrl(currentDir);
					
					levelUpDir = WebDavUtils.toHttpUrl(levelUpDir);
					
				} else {
					showConnectError();
					return false;
				}
				break;
			}
			case NetWork:
			case MediaStore: {
				return true;
			}
			default:
				levelUpDir = "";
				break;
		}
		
		// A null parent, as File.getParent gives at the filesystem root, leaves the folder
		// unchanged but still returns false.
		if (levelUpDir != null) {
			currentDir = levelUpDir;
			showPath(currentDir);
			loadFileInfos();
		}
		
		return false;
	}
	
	public final void openSubtitleChooser() {
		try {
			String currentDirName = currentDir;
			
			// For network folders the chooser starts at /sdcard; for the media store it starts in
			// the folder of the selected entry, or at / when that cannot be found.
			if (MediaUtils.isNetworkUri(currentDirName)) {
				currentDirName = "/sdcard";
			} else if(serverConfig.type == MediaSourceType.MediaStore) {
				try {
					MediaFileInfo fileInfo = fileList.get(selectedPosition);
					String path = fileInfo.getPath();
					int i = path.lastIndexOf("/");
					
					if (i >= 0) {
						currentDirName = path.substring(0, i);
					} else {
						currentDirName = "/";
					}
				} catch (Exception e) {
					currentDirName = "/";
				}
			}
			
			if(getActivity() != null) {
				String title = getActivity().getString(R.string.subtitle_title) + " @ ";
				FileBrowserDialog.show(getActivity(), currentDirName, title, FileExtensionType.FileExtensionType_Subtitle, subtitleCallback);
			}
		} catch(Exception e) {
		}
	}
	
	public final void showLoginError() {
		if (getActivity() != null) {
			// Not cancelable, so the user must pick one of the two buttons.
			new AlertDialog.Builder(getActivity())
			.setTitle("Error").setMessage(R.string.popup_error_login)
			.setCancelable(false)
			.setPositiveButton(R.string.ok_title, new EditSourceListener(this))
			.setNegativeButton(R.string.cancel_title, new CloseDialogListener(this))
			.show();
		}
	}
	
	public final void showConnectError() {
		if(getActivity() != null) {
			try {
				new AlertDialog.Builder(getActivity())
				.setTitle("Error").setMessage(R.string.popup_error_connect_server)
				.setCancelable(false)
				.setPositiveButton(R.string.ok_title, new DismissClickListener(this))
				.show();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public final void showWifiError() {
		if(getActivity() != null) {
			try {
				new AlertDialog.Builder(getActivity())
				.setTitle(R.string.info_menu_title)
				.setMessage(R.string.popup_check_wifi_state)
				.setPositiveButton(R.string.ok_title, new DismissConfirmListener(this))
				.show();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		if(getActivity() != null && getActivity() instanceof MainActivity) {
			MainActivity activity = (MainActivity) getActivity();
			getActivity().runOnUiThread(new InvalidateMenuRunnable(this, activity));
		}
		
		// The list is loaded here, once the activity exists, and before super runs.
		refresh();
		
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
		if(requestCode == 1337 && resultCode == Activity.RESULT_OK && resultData != null) {
			Uri uri = resultData.getData();
			if(uri != null) {
				Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null, null);
				try {
					if(cursor != null && cursor.moveToFirst()) {
						int flags = cursor.getInt(cursor.getColumnIndex(DocumentsContract.Document.COLUMN_FLAGS));
						
						// The document is deleted only when its flags say the provider supports
						// deletion; the list is reloaded either way.
						if((flags & DocumentsContract.Document.FLAG_SUPPORTS_DELETE) != 0) {
							DocumentsContract.deleteDocument(getActivity().getContentResolver(), uri);
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				
				loadFileInfos();
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "[onCreateView]");
		
		// Inflated with no parent, so layout params from the container are not applied.
		ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_media_list, null);
		
		if (viewGroup != null) {
			emptyView = (TextView) viewGroup.findViewById(R.id.media_no_data_tView);
			listView = (ListView) viewGroup.findViewById(R.id.media_list);
			listView.setOnItemClickListener(itemClickListener);
			listView.setOnItemLongClickListener(itemLongClickListener);
		}
		
		return viewGroup;
	}
	
	@Override
	public void onDestroy() {
		Log.e(TAG, "onDestroy");
		super.onDestroy();
	}
	
	@Override
	public void onStart() {
		Log.e(TAG, "onStart");
		try {
			locale = MediaUtils.applyForcedLocale(getActivity(), getActivity().getResources(), "en");
			
			if (getActivity() != null) {
				SharedPreferences settings = getActivity().getSharedPreferences("DICE_SETTINGS", Activity.MODE_PRIVATE);
				// The player's one-shot flags are read and then removed, so each is acted on once.
				// @currentPos falls back to selectedPosition when nothing was saved for this root.
				int currentPos = settings.getInt(rootPath + "@currentPos", selectedPosition);
				boolean onPrevPlay = settings.getBoolean("prevPlay", false);
				boolean onNextPlay = settings.getBoolean("nextPlay", false);
				boolean onCompletion = settings.getBoolean("onCompletion", false);
				boolean onError = settings.getBoolean("onError", false);
				playNextFile = settings.getBoolean("playnextfile", false);
				
				SharedPreferences.Editor editor = settings.edit();
				editor.remove("onCompletion");
				editor.remove("prevPlay");
				editor.remove("nextPlay");
				editor.remove("onError");
				editor.commit();
				
				// The entry just played is loaded again first, so its info in the list is current.
				if ((fileList != null) && (listView != null)) {
					updateItem(currentPos);
				}
				
				// After an error nothing plays next. Previous or next is tried first, and
				// auto-play on completion also needs the play-next option.
				if (!onError) {
					if (onPrevPlay) {
						// Folders come first, so a folder before the file means it is the first file.
						if (currentPos == 0 || fileList.get(currentPos - 1).isDirectory()) {
							Toast.makeText(getActivity(), R.string.previousfile_not_found, Toast.LENGTH_SHORT).show();
						} else {
							playItem(currentPos - 1);
						}
					} else if (onNextPlay) {
						// Moving past the last item shows a toast. After completion, auto-play
						// stops at the last item.
						if ((fileList != null) && (fileList.size() <= currentPos + 1)) {
							Toast.makeText(getActivity(), R.string.nextfile_not_found, Toast.LENGTH_SHORT).show();
						} else {
							playItem(currentPos + 1);
						}
					} else if (onCompletion && playNextFile && (fileList != null) && (fileList.size() > currentPos + 1)) {
						playItem(currentPos + 1);
					}
				}
			}
		} catch (Exception e) {
		}
		super.onStart();
	}
}
