package com.lantalia.mediaplayer.webdav;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import java.io.IOException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;

/**
 * HTTP client bound to one WebDAV server: its host, its port and its login. The login and port are
 * also saved to DICE_SETTINGS, so WebDavInputStream can later read a file of the same server.
 */
public class WebDavClient extends HttpClient {
	static final String PREF_USER = "webdav_currentID";
	static final String PREF_PASSWORD = "webdav_currentPasswd";
	static final String PREF_PORT = "webdav_port";

	private final int port;

	/**
	 * A port that is not a positive number ("-1", "") falls back to the URL's port, then to 80.
	 */
	public WebDavClient(Context context, String rootUrl, String port, String userId, String password) {
		super();
		Uri uri = Uri.parse(rootUrl);
		// An unparsable port ("", "abc", null) leaves -1, which falls through like "-1" does.
		int nPort = -1;
		try {
			nPort = Integer.parseInt(port);
		} catch (Exception e) {
		}
		if (nPort <= 0) {
			nPort = uri.getPort();
		}
		if (nPort <= 0) {
			nPort = 80;
		}
		this.port = nPort;

		getHostConfiguration().setHost(uri.getHost(), this.port, "http");
		if (userId != null && userId.length() > 0) {
			// Credentials are set only for a non-empty user id. AuthScope.ANY offers them to every
			// host and realm this client talks to.
			getState().setCredentials(AuthScope.ANY, new UsernamePasswordCredentials(userId, password));
		}

		// This is saved even when the user id is null or empty. commit() writes synchronously, so
		// a WebDavInputStream made right afterwards reads these values.
		SharedPreferences.Editor editor = context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE).edit();
		editor.putString(PREF_USER, userId);
		editor.putString(PREF_PASSWORD, password);
		editor.putInt(PREF_PORT, this.port);
		editor.commit();
	}

	/**
	 * Item URLs are kept without a port, so an absolute URL that names none gets the configured
	 * port before it is sent.
	 */
	@Override
	public int executeMethod(HttpMethod method) throws IOException {
		URI uri = method.getURI();
		if (uri.isAbsoluteURI() && uri.getPort() == -1 && port != 80) {
			method.setURI(new URI(uri.getScheme() + "://" + uri.getHost() + ":" + port + uri.getEscapedPathQuery(), true));
		}
		return super.executeMethod(method);
	}

	public void closeIdleConnections() {
		// An idle time of 0 ms closes every connection that is not in use.
		getHttpConnectionManager().closeIdleConnections(0);
	}

	/**
	 * The folder URL one level up: the last path part, and any trailing "/", is cut off.
	 */
	public String getParentUrl(String url) {
		String path = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
		int index = path.lastIndexOf("/");
		if (index <= path.indexOf("://") + 2) {
			return path;
		}
		return path.substring(0, index);
	}
}
