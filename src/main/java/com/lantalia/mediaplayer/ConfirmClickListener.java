/*
 * Validates and normalizes the connection dialog's fields when OK is pressed, then turns them into
 * a MediaSource for the launcher's listener. The constructor captures the dialog's widgets.
 * onClick branches on the static MediaLauncher.sourceType, so it follows the type given to the
 * most recent MediaLauncher.show call. Each branch checks its required fields; on the first
 * failure it shows a short toast and breaks out of the switch, so invalid input reaches no
 * listener. On success it calls onSourceAdded when MediaLauncher.currentSource is null (a new
 * entry) and onSourceChanged otherwise (an edit).
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.lantalia.mediaplayer.util.MediaUtils;
import com.ygjh.ytuhbj.R;

import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.URIException;

final class ConfirmClickListener implements DialogInterface.OnClickListener
{
	/**
	 * Supplies the context for toasts and the listener; with a null listener every branch still
	 * validates but reports nothing.
	 */
	final MediaLauncher launcher;
	private final EditText pathField;
	private final EditText nameField;
	private final CheckBox anonymousCheckBox;
	private final EditText userIdField;
	private final EditText passwordField;
	private final EditText portField;
	private final Spinner encodingSpinner;
	private final Spinner osSpinner;
	private final CheckBox activeModeCheckBox;
	
	ConfirmClickListener(MediaLauncher launcher, EditText path , EditText name, CheckBox anonymous,
			EditText userId, EditText password, EditText port, 
			Spinner encoding, Spinner os, CheckBox activeMode)
	{
		this.launcher = launcher;
		this.pathField = path;
		this.nameField = name;
		this.anonymousCheckBox = anonymous;
		this.userIdField = userId;
		this.passwordField = password;
		this.portField = port;
		this.encodingSpinner = encoding;
		this.osSpinner = os;
		this.activeModeCheckBox = activeMode;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		switch (MediaLauncher.sourceType)
		{
		case WebDav:
		{
			String webDavPassword = "";
          	String webdavUserId = "";
          	
          	String portString = "";

          	// With anonymous unchecked, WebDav needs both a non-empty id and a non-empty password;
          	// anonymous leaves both as empty strings.
          	if( !this.anonymousCheckBox.isChecked() )
          	{
          		webdavUserId = this.userIdField.getText().toString();
          		if(webdavUserId == null || webdavUserId.length() <= 0)
          		{
          			String errormsg = MediaUtils.getStringOrDefault(launcher.context, R.string.popup_error_id_empty, "Error ID is Empty");
          			Toast.makeText(launcher.context, errormsg, 0).show();
          			// This break leaves the whole switch, so no source is built.
          			break;
          		}
          		webDavPassword = this.passwordField.getText().toString();
          		if(webDavPassword == null || webDavPassword.length() <= 0)
          		{
          			Toast.makeText(launcher.context, "Error PassWd is Empty", 0).show();
          			break;
          		}
          	}

          	// Only the id is trimmed; the password is passed on as typed.
          	String userId = webdavUserId.trim();
          	
          	// The port field is hidden for WebDav but still holds what show put there (the saved
          	// port or 80); an empty field falls back to "80".
          	portString = this.portField.getText().toString();
          	if(portString == null || portString.length() <= 0)
          		portString = "80";
          	try
 			{
 				// Parsed only to reject non-numeric text; the value is used later only when the
 				// URL itself carries no port.
 				Integer.parseInt(portString);
 			}
 			catch (Exception e)
 			{
 				String errmsg = MediaUtils.getStringOrDefault(launcher.context, R.string.popup_error_port_not_number, "Error, please check port");
 				Toast.makeText(launcher.context, errmsg, 0).show();
 				break;
 			}

			String serverUrl = this.pathField.getText().toString();

          	if (serverUrl == null || serverUrl.length() <= 0)
			{
				String errmsg = MediaUtils.getStringOrDefault(launcher.context, R.string.popup_error_url_empty, "Error URL is Empty");
				Toast.makeText(launcher.context, errmsg, 0).show();
				break;
			}
          	
          	// save_name
          	String serverCName = this.nameField.getText().toString();
          	if( serverCName == null || serverCName.length() <= 0 )
          	{
          		// An empty display name falls back to the URL as typed, before the prefix is added
          		// or a slash is removed.
          		serverCName = serverUrl;
          	}

          	// http://로 시작하지 않으면 붙인다.
			if (!serverUrl.toLowerCase().startsWith("http://"))
			{
				serverUrl = "http://" + serverUrl;
			}
			
			// 서버URL의 뒷부분이 '/'로 끝났을 때 '/'를 없앤다.
			int endSlashIndex = serverUrl.lastIndexOf("/");

			if( endSlashIndex > 0 )
			{
				endSlashIndex += 1;
	        	if( endSlashIndex == serverUrl.length() )
				{
					serverUrl = serverUrl.substring(0, serverUrl.length()-1);
				}
			}
			
			int portNumber;
			URI urlAddress;
			try {
				// The typed address is not escaped yet (a space or a non-ASCII letter in its path).
				urlAddress = new URI(serverUrl, false);
				portNumber = urlAddress.getPort() == -1 ? Integer.parseInt(portString) : urlAddress.getPort();
			} catch (URIException e) {
				e.printStackTrace();
				// If the URL cannot be parsed, the port falls back to 80 and the source is still
				// reported.
				portNumber = 80;
			}
			catch (NullPointerException e1)
			{
				e1.printStackTrace();
				portNumber = 80;
			}
			
			if (this.launcher.listener != null)
            {
        		// The port is stored as text and the encoding as an empty string.
        		MediaSource source = new MediaSource(MediaSourceType.WebDav, serverCName, serverUrl, String.valueOf(portNumber), userId, webDavPassword, "");
	        	if (MediaLauncher.currentSource == null) this.launcher.listener.onSourceAdded(source, true);
	        	else this.launcher.listener.onSourceChanged(source);
            }
			
			break;
		}

		case Ftp:
		{
          	String serverURL = this.pathField.getText().toString();
			if (serverURL == null || serverURL.length() <= 0) {
				String errmsg = MediaUtils.getStringOrDefault(launcher.context, R.string.popup_error_url_empty, "Error URL is Empty");
				Toast.makeText(launcher.context, errmsg, 0).show();
			}
		    else
		    {
				if( !serverURL.startsWith("ftp://") )
				{
					serverURL = "ftp://" + serverURL;
				}
				
				// '/'로 끝날 경우 빼준다.
				if( serverURL.endsWith("/") )
				{
					serverURL = serverURL.substring( 0, serverURL.lastIndexOf("/") );
				}
				
				// 서버이름이 입력되었을 경우만 적용함.
				String serverName = this.nameField.getText().toString();
				if(serverName == null || serverName.length() <= 0)
				{
					// Here the default display name is the normalized URL, unlike WebDav, which
					// uses the raw input.
					serverName = serverURL;
				}

				String ftpUserID = "";
				String ftpPassWd = "";
				// 체크 박스에 체크가 되어있지 않을 경우만 수행함.
				if( !this.anonymousCheckBox.isChecked() )
				{
					// For FTP only the id is required and it is not trimmed; an empty password is
					// accepted.
					ftpUserID = this.userIdField .getText().toString();
					// 아이디가 있을 경우만 수행함.
					if (ftpUserID != null && ftpUserID.length() > 0) {
						ftpPassWd = this.passwordField.getText().toString();
						// 비번이 없을 경우는 빈 문자열로 처리함.
						if (ftpPassWd == null) ftpPassWd = "";
					} else {
						String errmsg = MediaUtils.getStringOrDefault(launcher.context, R.string.popup_error_id_empty, "Error ID is Empty");
						Toast.makeText(launcher.context, errmsg, 0).show();
						break;
					}
				}
				
				String ftpPortNum = this.portField.getText().toString();
				if( ftpPortNum == null || ftpPortNum.length() <= 0 )
					ftpPortNum = "21";
				
				try
		 			{
		 				// Validates only; the port is stored as the text typed, e.g. "2121", or as
		 				// "21" when the field is left empty.
		 				Integer.parseInt(ftpPortNum);
		 			}
		 			catch (Exception e)
		 			{
		 				String errmsg = MediaUtils.getStringOrDefault(launcher.context, R.string.popup_error_port_not_number, "Error, please check port");
		 				Toast.makeText(launcher.context, errmsg, 0).show();
		 				break;
		 			}
	 			
				String[] encodingNames = MediaUtils.getSubtitleEncodings(launcher.context);
				String[] ftpOsNames = MediaUtils.getOperatingSystemNames();
				
				int ftpEncodingIndex = this.encodingSpinner.getSelectedItemPosition();
				int osIndex = this.osSpinner.getSelectedItemPosition();
				
				// Spinner positions index the same arrays the adapters in MediaLauncher.show were
				// built from, so the selected item's text is recovered here.
				String encoding = encodingNames[ftpEncodingIndex];			
				String osName = ftpOsNames[osIndex];
						
				if (ConfirmClickListener.this.launcher.listener != null) 
				{
					// A value that isDefaultTitle accepts is stored as the fixed word "Default";
					// when editing, show maps such values back to the localized default title.
					encoding = MediaUtils.isDefaultTitle(launcher.context, encoding) ? "Default" : encoding;
					osName = MediaUtils.isDefaultTitle(launcher.context, osName) ? "Default" : osName;
					// Active mode is read only in this branch; the other branches use constructors
					// that set it to false.
					boolean isActiveMode = activeModeCheckBox.isChecked();

					MediaSource source = new MediaSource(
							MediaSourceType.Ftp,
							serverName,
							serverURL,
							ftpPortNum, 
							ftpUserID,
							ftpPassWd,
							encoding,
							isActiveMode,
							osName);
					
					if (MediaLauncher.currentSource == null) this.launcher.listener.onSourceAdded(source, true);
					else this.launcher.listener.onSourceChanged(source);
				}
			}
		
			break;

		}

		case Samba: 
		{
			String serverURL = this.pathField.getText().toString();
			if (serverURL == null || serverURL.length() <= 0)
			{
				String errmsg = MediaUtils.getStringOrDefault(launcher.context, R.string.popup_error_url_empty, "Error URL is Empty");
				Toast.makeText(launcher.context, errmsg, 0).show();
				break;
			}

			if (!serverURL.startsWith("smb://") && !serverURL.startsWith("samba://"))
			{
				serverURL = "smb://" + serverURL;
			}

			serverURL = serverURL.replace("samba://", "smb://");

			int end = serverURL.lastIndexOf("/");
				
			if (end + 1 < serverURL.length()) 
			{
				serverURL += "/";
			}

			String serverCName = this.nameField.getText().toString();
			if (serverCName == null || serverCName.length() <= 0)
			{
				// The default display name is the normalized URL, trailing slash included.
				serverCName = serverURL;
			}

			String s_password = "";
			String s_id = "";
			String encoding = "";
			
			if (!this.anonymousCheckBox.isChecked())
			{
				String samba_id = this.userIdField.getText().toString();
				
				if (samba_id == null || samba_id.length() <= 0)
				{
					String errmsg = MediaUtils.getStringOrDefault(launcher.context, R.string.popup_error_id_empty, "Error ID is Empty");
					Toast.makeText(launcher.context, errmsg, 0).show();
					break;
				} 

				// The id is trimmed; a null password becomes empty, and an empty password is
				// allowed.
				s_id = samba_id.trim();

				String samba_passwd = this.passwordField.getText().toString();
                                                                              
				s_password = samba_passwd == null ? "" : samba_passwd;
			}

			if (this.launcher.listener != null)
			{
				// Samba sources carry no port and an empty encoding.
				MediaSource source = new MediaSource(MediaSourceType.Samba, serverCName, serverURL, s_id, s_password, encoding);
	        	if (MediaLauncher.currentSource == null) this.launcher.listener.onSourceAdded(source, true);
	        	else this.launcher.listener.onSourceChanged(source);
            }
			
			break;
		}

		case Http:
		{
			String videoPath = this.pathField.getText().toString();
			if (videoPath != null && videoPath.length() > 0)
			{
				String videoName = this.nameField.getText().toString();
				if (!videoPath.startsWith("http://") && !videoPath.startsWith("https://") && !videoPath.startsWith("udp://")) {
					videoPath = "http://" + videoPath;
				}

				if (this.launcher.listener != null)
				{
					// The path serves as both the name and the URL of the source.
					MediaSource source = new MediaSource(MediaSourceType.Http, videoPath);
		        	if (MediaLauncher.currentSource == null) this.launcher.listener.onSourceAdded(source, true);
		        	else this.launcher.listener.onSourceChanged(source);
	            }
			}
			else
			{
				String errmsg = MediaUtils.getStringOrDefault(launcher.context, R.string.popup_error_url_empty, "Error URL is Empty");
				Toast.makeText(launcher.context, errmsg, 0).show();
			}
			break;
		}
		
		}

	}
}
