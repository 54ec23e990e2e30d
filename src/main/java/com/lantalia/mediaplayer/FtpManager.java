/*
 * Wraps one Apache Commons Net FTPClient and keeps connection settings in shared preferences. The
 * full constructor writes user, password, encoding, port and mode there; the short constructor
 * reads them back, along with the host saved by setHost and the last directory saved by
 * changeDirectory. connect needs a host set first; it opens the session, logs in and moves to the
 * stored working directory. getClient calls connect lazily when no client exists, and disconnect
 * drops the client so the next getClient reconnects.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.IOException;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public final class FtpManager {

	/** The server refused the user ID or password; the list then shows its login dialog. */
	public static final class LoginException extends IOException {
	}

	private String userId;
	private String password;
	private String encoding;
	private int port;
	private String host;
	private String configName;
	private boolean activeMode;
	private String workingDirectory;

	private FTPClientConfig clientConfig;
	private FTPClient client;

	private Context context = null;

	/**
	 * Saves every given setting first, so a later FtpManager(Context) restores them. host stays
	 * null until setHost is called, and workingDirectory starts null, so connect skips the
	 * directory change.
	 */
	public FtpManager( Context context, String userId, String password, String encoding, int port, boolean activeMode, String configName )
	{
		this.context = context;
		this.userId = userId;
		this.password = password;
		this.encoding = encoding;
		this.port = port;
		this.host = null;
		this.activeMode = activeMode;
		this.configName = configName;
		SharedPreferences settings = this.context.getSharedPreferences( "DICE_SETTINGS", Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = settings.edit( );
		editor.putString( "ftp_currentID", this.userId );
		editor.putString( "ftp_currentPasswd", this.password );
		editor.putString( "ftp_encoding", this.encoding );
		editor.putInt( "ftp_port", this.port );
		editor.putBoolean( "ftp_mode", this.activeMode );
		editor.commit( );

		this.workingDirectory = null;

		// A null, empty or "Default" name gives the default configuration; any other name is
		// passed on as the server system type.
		if( null == this.configName || this.configName.length( ) <= 0 || this.configName.equalsIgnoreCase( "Default" ) ) {
			this.clientConfig = new FTPClientConfig( );
		}
		else {
			this.clientConfig = new FTPClientConfig( this.configName );
		}
		

	}
	
	/**
	 * Restores what the other constructor, setHost and changeDirectory saved. The defaults are
	 * user anonymous, an empty password, port 21 and passive mode.
	 */
	public FtpManager( Context context )
	{
		this.context = context;
		SharedPreferences settings = this.context.getSharedPreferences( "DICE_SETTINGS", Context.MODE_PRIVATE );
		this.userId = settings.getString( "ftp_currentID", "anonymous" );
		this.password = settings.getString( "ftp_currentPasswd", "" );
		this.encoding = settings.getString( "ftp_encoding", "default" );
		this.port = settings.getInt( "ftp_port", 21 );
		this.activeMode = settings.getBoolean( "ftp_mode", false );

		this.host = settings.getString( "ftp_host", "" );

		this.workingDirectory = settings.getString( "ftp_workingDirectory", "default" );
	}
	
	public final void connect( )
		throws IOException
	{
		this.client = new FTPClient( );

		// The control encoding is set before connect, so the server's first replies and all path
		// names use it; a null, empty or "Default" value keeps the library default.
		if( null != this.encoding && this.encoding.length( ) > 0 && !this.encoding.equalsIgnoreCase( "Default" ) ) {
			this.client.setControlEncoding( this.encoding );
		}

		this.client.configure( this.clientConfig );

		// replace to ip part
		String targetIp = this.host.replace( "ftp://", "" );
		this.client.connect( targetIp, this.port );

		// Passive mode is the default. It is set after connect, so this side opens the data
		// connections for listings and file reads.
		if( !activeMode ) {
			client.enterLocalPassiveMode( );
		}

		// An empty user ID means anonymous login with an empty password. The fields themselves are
		// overwritten, so later reconnects also log in as anonymous.
		if( userId.length( ) <= 0 ) {
			userId = "anonymous";
			password = "";
		}

		// On a refused login the session is closed first, so client is null again and isConnected
		// reports false.
		if( !this.client.login( userId, password ) ) {
			disconnect( );
			throw new LoginException( );
		}
		// Binary type keeps media bytes unchanged. Both buffers are 32 * 1024 = 32768 bytes.
		this.client.setFileType( org.apache.commons.net.ftp.FTP.BINARY_FILE_TYPE );
		this.client.setReceiveBufferSize( 32 * 1024 );
		this.client.setBufferSize( 32 * 1024 );
		this.client.setKeepAlive( true );

		// The login is checked above; this checks the reply of the last command before this line.
		int reply = this.client.getReplyCode( );

		Log.d( "FTPUtil", "reply : " + reply );

		if( !FTPReply.isPositiveCompletion( reply ) ) {
			disconnect( );
			throw new IOException( );
		}

		// A stored directory is entered again, so a reconnect resumes where the last listing was.
		if( null != this.workingDirectory ) {
			changeDirectory( this.workingDirectory );
		}
	}

	/**
	 * Call this before connect. The value is also saved, so FtpManager(Context) can reuse it.
	 */
	public final void setHost( String host ) {
		this.host = host;
		SharedPreferences settings = this.context.getSharedPreferences( "DICE_SETTINGS", Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = settings.edit( );
		editor.putString( "ftp_host", this.host );
		editor.commit( );
	}

	/**
	 * Appends a slash and asks the server to change directory, then saves the path and makes it
	 * the current workingDirectory. The server's answer is not read, so the result is true
	 * whenever no IOException is thrown.
	 */
	private boolean changeDirectory( String workingDirectory )
		throws IOException
	{

		this.client.changeWorkingDirectory( workingDirectory + "/" );
		SharedPreferences settings = this.context.getSharedPreferences( "DICE_SETTINGS", Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = settings.edit( );
		editor.putString( "ftp_workingDirectory", workingDirectory );

		this.workingDirectory = workingDirectory;
		editor.commit( );

		return true;
	}

	public final boolean changeDirectoryRelative( String hostFromPath, String workingDirectory )
		throws IOException
	{
		String changeTo = workingDirectory.replace( hostFromPath, "" );

		if( null == changeTo || changeTo.length( ) <= 0 ) {
			changeTo = "/";
		}

		return changeDirectory( changeTo );
	}

	public final FtpFileStream newFileEntry( String fileName ) {
		return new FtpFileStream( this, fileName );
	}
	
	/**
	 * Lists the server's current directory; client must already exist, so call connect or
	 * getClient first.
	 */
	public final FTPFile[] listFiles( )
		throws IOException
	{
		return this.client.listFiles( );
	}

	/**
	 * logout and disconnect are tried separately, so a failed logout still closes the socket.
	 * Errors are only printed, and client is nulled in every case.
	 */
	public final void disconnect( ) {

		if( null != this.client ) {

			try {
				this.client.logout( );
			}
			catch( IOException e ) {
				e.printStackTrace( );
			}

			try {
				this.client.disconnect( );
			}
			catch( IOException e ) {
				e.printStackTrace( );
			}
		}

		this.client = null;
	}

	/**
	 * Reports only whether a client object exists, not whether the server link is still open.
	 */
	public final boolean isConnected( ) {
		return ( this.client != null );
	}

	/**
	 * Changes only the stored path, without contacting the server or saving it. "/a/b" becomes
	 * "/a" and "/a" becomes "/", both returning true. "/" and paths that don't start with a slash
	 * stay as they are and return false; a null or empty path becomes "/" and returns false.
	 */
	public final boolean goToParentDirectory( ) {

		boolean dirChanged = false;
		
		if( null != this.workingDirectory && this.workingDirectory.length( ) > 0 ) {

			if( !this.workingDirectory.equals( "/" ) && this.workingDirectory.startsWith( "/" ) ) {
				int lastSlashIndex = this.workingDirectory.lastIndexOf( "/" );

				if( 0 == lastSlashIndex ) {
					this.workingDirectory = "/";
				}
				else {
					this.workingDirectory = this.workingDirectory.substring( 0, lastSlashIndex );
				}

				dirChanged = true;
			}
		}
		else {
			this.workingDirectory = "/";
		}

		return dirChanged;
	}

	public final String getWorkingDirectory( ) {
		return this.workingDirectory;
	}

	/**
	 * Connects lazily when there is no client. After any failure the partial client is discarded
	 * and connect runs once more; an exception from that second try reaches the caller, so a
	 * refused login is attempted twice.
	 */
	public final FTPClient getClient( ) throws IOException {

		if( this.client == null ) {

			try {
				this.connect( );
			}
			catch( Exception e ) {
				disconnect( );
				this.connect( );
			}
		}

		return this.client;
	}

}
