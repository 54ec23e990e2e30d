/*
 * Builds and shows the connection dialog for adding or editing a media source of one protocol.
 * show stores the source and type in static fields, inflates the layout, fills the fields from the
 * edited source or from defaults, hides the fields the protocol does not use and attaches
 * listeners. When OK is pressed, ConfirmClickListener reads those statics and the same widgets to
 * build the result. Cancelling reaches the listener through LauncherCancelListener. Each call
 * creates a new launcher, but the statics hold only the latest call's values.
 */
package com.lantalia.mediaplayer;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lantalia.mediaplayer.util.MediaUtils;
import com.ygjh.ytuhbj.R;

/**
 * 프로토콜 선택창을 출력하는 클래스
 * - Http , WebDAV , FTP , Samba 프로토콜 선택창을 각각 출력
 */
public final class MediaLauncher {
	/**
	 * Null for a new entry; ConfirmClickListener checks it to choose between onSourceAdded and
	 * onSourceChanged.
	 */
	static MediaSource currentSource = null;
	static MediaSourceType sourceType;
	/**
	 * Set to 21 for FTP and 80 for WebDav; other types keep the value from an earlier call, or 0
	 * before any. It is shown in the port field when the source has no port.
	 */
	private static int defaultPort = 0;

	Context context = null;
	MediaListener listener = null;
	private AlertDialog.Builder dialogBuilder = null;

	private MediaLauncher(Context context) {
		this.context = context;
	}

	/**
	 * Linear search over the encoding list; returns the spinner position, or -1 when the text is
	 * absent.
	 */
	private int indexOfSubtitleEncoding(String encoding) {
		String[] s = MediaUtils.getSubtitleEncodings(this.context);
		if (s != null) {
			for (int i = 0; i < s.length; i++) {
				if (encoding.equals(s[i])) return i;
			}
		}

		return -1;
	}

	/**
	 * 프로토콜 타입에 따른 선택창 출력
	 * @param context	: 현재 화면의 context
	 * @param source	: 빈 정보(input null) OR source의 정보(edit)
	 * @param type		: 프로토콜 타입
	 * @param listener	: MediaListener.java 
	 */
	public static void show(Context context, MediaSource source, MediaSourceType type, MediaListener listener) {
		// Stored before the dialog is built, so the confirm listener created later sees this
		// call's source and type.
		currentSource = source;
		sourceType = type;

		if( sourceType == MediaSourceType.Ftp ) defaultPort = 21;
		else if( sourceType == MediaSourceType.WebDav ) defaultPort = 80;

		MediaLauncher launcher = new MediaLauncher(context);
		launcher.listener = listener;
		launcher.dialogBuilder = new AlertDialog.Builder(launcher.context);
		// The title is the enum constant's name upper-cased, e.g. WebDav gives "WEBDAV".
		String title = sourceType.name().toUpperCase();
		launcher.dialogBuilder.setTitle(title);

		LinearLayout linear = new LinearLayout(launcher.context);
		linear.setOrientation(LinearLayout.VERTICAL);

		LayoutInflater vi = (LayoutInflater) launcher.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View localView = vi.inflate(R.layout.layout_diceconnectinfo, null);
		launcher.dialogBuilder.setView(localView);

		localView.findViewById(R.id.dice_connection_dialog_name_tView);
		EditText dice_connection_dialog_name_eText = (EditText) localView.findViewById(R.id.dice_connection_dialog_name_eText);

		localView.findViewById(R.id.pathtextview);
		EditText    file_path_EditText  =  (EditText) localView.findViewById(R.id.pathedittext);

		TextView	port_Title			= (TextView) localView.findViewById(R.id.porttextview);
		EditText	portEditText		= (EditText) localView.findViewById(R.id.portedittext);

		CheckBox    anonymousCheckBox   = (CheckBox)localView.findViewById(R.id.anonymouscheckbox);

		TextView    userid_Title		=  (TextView) localView.findViewById(R.id.useridtextview);
		EditText    user_id_EditText    =  (EditText) localView.findViewById(R.id.useridedittext);

		TextView    pwd_Title			=  (TextView) localView.findViewById(R.id.pathwdtextview);
		EditText    pwd_EditText    	=  (EditText) localView.findViewById(R.id.pathwdedittext);
		
		TextView	subtiltle_Title							= (TextView) localView.findViewById(R.id.encodingtextview);
		Spinner subtiltle_Spinner					= (Spinner) localView.findViewById(R.id.encodingspinner);
		
		TextView	osSelectTView						= (TextView) localView.findViewById(R.id.ftp_os_textview);
		Spinner ftp_osSelectSpinner				= (Spinner) localView.findViewById(R.id.ftp_os_spinner);
		
		CheckBox    hidepwdcheckbox   = (CheckBox)localView.findViewById(R.id.hidepasswdcheckbox);
		CheckBox	isActiveMode			= (CheckBox)localView.findViewById(R.id.isActiveMode);

		file_path_EditText.requestFocus();

		// Sets the initial masking from the layout's checkbox state; PasswordVisibilityListener
		// keeps the field in step afterwards.
		if (hidepwdcheckbox.isChecked()) {
			pwd_EditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else {
			pwd_EditText.setInputType(InputType.TYPE_CLASS_TEXT);
		}
		hidepwdcheckbox.setOnCheckedChangeListener(new PasswordVisibilityListener(launcher, pwd_EditText));

		String[] titles = MediaUtils.getSubtitleEncodings(launcher.context);
		// Both spinners are filled from the same arrays that ConfirmClickListener and the index
		// lookups use, so positions line up.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(launcher.context, android.R.layout.simple_spinner_item, titles);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		subtiltle_Spinner.setAdapter(adapter);
		
		String[] firmNames = MediaUtils.getOperatingSystemNames();
		ArrayAdapter<String> firmnameAdapter = new ArrayAdapter<String>(launcher.context, android.R.layout.simple_spinner_item, firmNames);
		firmnameAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ftp_osSelectSpinner.setAdapter(firmnameAdapter);

		//
		// source가 Edit되는 상태
		//
		if (currentSource != null) {
			if (currentSource.name != null && currentSource.name.length() > 0) {
				dice_connection_dialog_name_eText.setText(currentSource.name);
			}
			if (currentSource.url != null && currentSource.url.length() > 0) {
				file_path_EditText.setText(currentSource.url);
			}
			// An edited source with no port shows the protocol default instead, e.g. 21 for FTP.
			if( currentSource.port != null && currentSource.port.length() > 0 ){
				portEditText.setText( currentSource.port );
			} else {
				portEditText.setText( String.valueOf(defaultPort) );
			}
			//
			// 등록된 정보의 아이디와 주소가 있는 경우
			//
			if (currentSource.userId != null && 
					currentSource.userId.length() > 0 && 
					currentSource.url != null && 
					currentSource.url.length() > 0) {
				// Credentials are filled only when both the id and the URL are non-empty;
				// otherwise the source is shown as anonymous.
				user_id_EditText.setText(currentSource.userId);
				pwd_EditText.setText(currentSource.password);
				anonymousCheckBox.setChecked(false);
			}
			//
			// 아이디가 없으므로 익명으로 체크한다.
			//
			else {
				anonymousCheckBox.setChecked(true);
			}
			
			if (currentSource.encoding != null && currentSource.encoding.length() > 0) {
				String encoding = currentSource.encoding;
				// A value that isDefaultTitle accepts is replaced by the localized default title
				// before the lookup, so it can match a spinner entry.
				if (MediaUtils.isDefaultTitle(launcher.context, encoding)) {
					encoding = MediaUtils.getStringOrDefault(launcher.context, R.string.default_title, "Default");
				}
				int index = launcher.indexOfSubtitleEncoding(encoding);
				subtiltle_Spinner.setSelection(index);
			}
			
			if (currentSource.osName != null && currentSource.osName.length() > 0) {
				String firmName = currentSource.osName;
				if (MediaUtils.isDefaultTitle(launcher.context, firmName)) {
					firmName = MediaUtils.getStringOrDefault(launcher.context, R.string.default_title, "Default");
				}
				int index = indexOfOsName(firmName);
				ftp_osSelectSpinner.setSelection(index);
			}
			
			// Restored from the source; the checkbox stays visible for FTP and Local and is hidden
			// for the other types below.
			isActiveMode.setChecked( currentSource.activeMode );
		}
		//
		// source가 새롭게 입력되는 상태(source가 없는 경우)
		//
		else {
			// A new entry starts with the protocol's default port, active mode off and the
			// anonymous box as the layout defines it.
			portEditText.setText( String.valueOf(defaultPort) );
			isActiveMode.setChecked(false);
		}

		// 비회원 모드면 아이디 와 비밀번호 입력부분을 안 보이게 한다.
		if (anonymousCheckBox.isChecked()) {
			userid_Title.setVisibility(View.GONE);
			user_id_EditText.setVisibility(View.GONE);
			pwd_Title.setVisibility(View.GONE);
			pwd_EditText.setVisibility(View.GONE);
			hidepwdcheckbox.setVisibility(View.GONE);
		}

		// Later toggles go to AnonymousCheckListener, which receives the same credential widgets
		// hidden above.
		anonymousCheckBox.setOnCheckedChangeListener(new AnonymousCheckListener(launcher, 
				userid_Title,
				user_id_EditText,
				pwd_Title,
				pwd_EditText,
				hidepwdcheckbox ));

		//
		// 프로토콜 종류에 따라 입력 항목을 설정한다.
		//
		switch ( sourceType ) {
		// Local leaves every field visible and sets no hint.
		case Local:
			break;

		// Samba and WebDav keep the credential fields but hide port, encoding, active mode and OS;
		// Http hides everything but name and path; FTP shows all fields.
		case Samba:
			file_path_EditText.setHint("ex)192.168.0.2 or 192.168.0.2/shared");
			port_Title.setVisibility(View.GONE);
			portEditText.setVisibility(View.GONE);
			subtiltle_Title.setVisibility(View.GONE);
			subtiltle_Spinner.setVisibility(View.GONE);
			isActiveMode.setVisibility(View.GONE);
			osSelectTView.setVisibility(View.GONE);
			ftp_osSelectSpinner.setVisibility(View.GONE);
			break;

		case Http:
			file_path_EditText.setHint("Http URL");
			port_Title.setVisibility(View.GONE);
			portEditText.setVisibility(View.GONE);
			anonymousCheckBox.setVisibility(View.GONE);
			userid_Title.setVisibility(View.GONE);
			user_id_EditText.setVisibility(View.GONE);
			pwd_Title.setVisibility(View.GONE);
			pwd_EditText.setVisibility(View.GONE);
			hidepwdcheckbox.setVisibility(View.GONE);
			subtiltle_Title.setVisibility(View.GONE);
			subtiltle_Spinner.setVisibility(View.GONE);
			isActiveMode.setVisibility(View.GONE);
			osSelectTView.setVisibility(View.GONE);
			ftp_osSelectSpinner.setVisibility(View.GONE);
			break;

		case Ftp:
			file_path_EditText.setHint("FTP Host server");
			break;
			
		case WebDav:
			file_path_EditText.setHint("ex)http://test.webdav.com:8080/testdav");
			port_Title.setVisibility(View.GONE);
			portEditText.setVisibility(View.GONE);
			subtiltle_Title.setVisibility(View.GONE);
			subtiltle_Spinner.setVisibility(View.GONE);
			isActiveMode.setVisibility(View.GONE);
			osSelectTView.setVisibility(View.GONE);
			ftp_osSelectSpinner.setVisibility(View.GONE);
			break;
		}

	 	// The confirm listener gets the widgets themselves, so it reads their values when OK is
	 	// pressed, not now.
	 	launcher.dialogBuilder.setPositiveButton(R.string.ok_title, new ConfirmClickListener(launcher,
	 			file_path_EditText,
	 			dice_connection_dialog_name_eText,
	 			anonymousCheckBox,
	 			user_id_EditText,
	 			pwd_EditText,
	 			portEditText,
	 			subtiltle_Spinner,
	 			ftp_osSelectSpinner,
	 			isActiveMode));	

		// Cancelling the dialog, e.g. with Back, reports onCancelled; the OK path reports through
		// ConfirmClickListener instead.
		launcher.dialogBuilder.setOnCancelListener(new LauncherCancelListener(launcher));

		launcher.dialogBuilder.show();
	}

	/**
	 * Same linear lookup as indexOfSubtitleEncoding, but over the OS names; it is static because
	 * those names need no context.
	 */
	private static int indexOfOsName(String firmName) {
		String[] s = MediaUtils.getOperatingSystemNames();
		if (s != null) {
			for (int i = 0; i < s.length; i++) {
				if (firmName.equals(s[i])) return i;
			}
		}

		return -1;
	}
}
