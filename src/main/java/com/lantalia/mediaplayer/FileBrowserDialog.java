/*
 * Shows a modal list of a local directory's entries and prepares a second dialog for typing a
 * path. show stores the filter in a static field, so matchesFilter and every instance read the
 * type from the most recent call. It then creates an instance and calls browse. browse sets path
 * and titlePrefix before listFiles runs, because listFiles checks this.path rather than its
 * argument to decide whether to add "..". Item clicks, buttons and cancel go to listener classes
 * that each receive this instance.
 */
package com.lantalia.mediaplayer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lantalia.mediaplayer.util.MediaUtils;
import com.ygjh.ytuhbj.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public final class FileBrowserDialog {

	Context context = null;
	String path = null;
	String titlePrefix = null;
	String selectedPath = null;

	AlertDialog dialog = null;
	AlertDialog.Builder editDialogBuilder = null;
	EditText nameEditText;
	private ListView listView;
	FileExplorerAdapter adapter = null;
	private boolean dismissed = false;
	FileSelectionCallback callback = null;
	/**
	 * Static and overwritten by every show call, so all open browsers share one filter.
	 */
	static FileExtensionType filterType;

	private static final Comparator nameComparator = new DirectoryFirstComparator();

	private FileBrowserDialog( Context context ) {
		this.context = context;
		selectedPath = null;
	}

	public static void show( Context context, String path, String titlePrefix, FileExtensionType filterType, FileSelectionCallback callback ) {
		FileBrowserDialog.filterType = filterType;
		FileBrowserDialog fileBrowser = new FileBrowserDialog( context );
		fileBrowser.callback = callback;
		fileBrowser.browse( path, titlePrefix );
	}

	final void browse( String path, String titlePrefix ) {
		this.path = path;
		this.titlePrefix = titlePrefix;

		AlertDialog.Builder builder = new AlertDialog.Builder( context );

		builder.setTitle( titlePrefix + path );

		ArrayList list = listFiles( path );

		adapter = new FileExplorerAdapter( this, context, titlePrefix, list );

		adapter.setNotifyOnChange( true );

		View inputView = null;
		LayoutInflater inflater = ( LayoutInflater )context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		inputView = inflater.inflate( R.layout.layout_fileexplorer, null );
		// Below API level 14 the views get explicit white backgrounds and the list is built in a
		// Theme_Dialog wrapper. From 14 on, the caller's context and theme are used as they are.
		if( !MediaUtils.isSdkAtLeast( 14 ) ) {
			inputView.setBackgroundColor( Color.WHITE );
		}

		Context _context;
		if( MediaUtils.isSdkAtLeast( 14 ) ) {
			_context = context;
		}
		else {
			_context = new ContextThemeWrapper( context, android.R.style.Theme_Dialog );
		}
		listView = new ListView( _context );
		if( !MediaUtils.isSdkAtLeast( 14 ) ) {
			// Only the pre-14 path reads the stored theme; a missing value counts as "Light" and
			// gives a white list.
			SharedPreferences settings = context.getSharedPreferences( "DICE_SETTINGS", Context.MODE_PRIVATE );
			String theme = settings.getString( "theme", "Light" );

			if( theme.equals( "Light" ) ) {
				listView.setBackgroundColor( Color.WHITE );
			}
		}
		builder.setView( listView );

		listView.setAdapter( adapter );
		listView.setOnItemClickListener( new FileItemClickListener( this ) );

		builder.setPositiveButton( R.string.typing_text, new ShowDialogListener( this ) );

		// neutral button only for folder select
		if( filterType == FileExtensionType.FileExtensionType_Directory ) {
			builder.setNeutralButton( R.string.ok_title, new ConfirmSelectionListener( this ) );
		}
		builder.setOnCancelListener( new CancelSelectionListener( this ) );

		// The browser dialog is shown before the edit dialog builder exists; that builder is only
		// configured below, not shown here.
		dialog = builder.create( );
		dialog.show( );

		editDialogBuilder = new AlertDialog.Builder( context );

		editDialogBuilder.setTitle( R.string.typing_text );

		View editView = null;
		LayoutInflater editInflater = ( LayoutInflater )context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		editView = editInflater.inflate( R.layout.layout_fileexplorer_edittext, null );
		if( !MediaUtils.isSdkAtLeast( 14 ) ) {
			editView.setBackgroundColor( Color.WHITE );
		}

		// The edit dialog's content is this EditText created in code; PathEditConfirmListener gets
		// this instance, and through it the package-visible nameEditText.
		nameEditText = new EditText( context );

		editDialogBuilder.setView( nameEditText );

		editDialogBuilder.setPositiveButton( R.string.ok_title, new PathEditConfirmListener( this ) );
		editDialogBuilder.setOnCancelListener( new CancelRefreshListener( this ) );
	}

	/**
	 * Expects a lower-cased file name and reports whether it passes the static filter. Only the
	 * subtitle and font types accept any file; every other type, the directory type included,
	 * returns false, so listFiles then keeps directories only.
	 */
	static boolean matchesFilter( String fileNameLower ) {

		boolean accept = false;

		switch( filterType ) {
		case FileExtensionType_Subtitle:
			accept = MediaUtils.isSubtitleFile( fileNameLower );
			break;

		case FileExtensionType_Font:
			accept = MediaUtils.isFontFile( fileNameLower );
			break;

		default:
			break;
		}

		return accept;
	}

	/**
	 * Returns the entry names of path: ".." when this.path is not "/", then each child that passes
	 * matchesFilter or is a directory. The whole list, ".." included, is sorted with
	 * nameComparator. For example, /sdcard holding a.srt, b.mp4 and a Movies directory gives "..",
	 * "a.srt" and "Movies" under the subtitle filter.
	 */
	final ArrayList listFiles( String path ) {

		File[] files = new File( path ).listFiles();
		ArrayList fileListAddTo = new ArrayList( );
		
		int length;

		// File.listFiles returns null when the path is not a readable directory; the list then
		// holds only ".." (or nothing at "/").
		if( files == null ) {
			length = 0;
		}
		else {
			length = files.length;
		}

		if( !this.path.equals( "/" ) ) {
			fileListAddTo.add( ".." );
		}

		for( int i = 0; i < length; i++ ) {
			String fileName = files[ i ].getName( );

			boolean accept = matchesFilter( fileName.toLowerCase( ) );

			if( accept ) {
				fileListAddTo.add( fileName );
			}
			else if( files[ i ].isDirectory( ) ) {
				fileListAddTo.add( fileName );
			}
		}

		Collections.sort( fileListAddTo, nameComparator );

		return fileListAddTo;
	}


}
