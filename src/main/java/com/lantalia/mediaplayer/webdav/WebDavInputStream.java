package com.lantalia.mediaplayer.webdav;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;

/**
 * Reads one file of a WebDAV server ("webdav://" or "http://" URL) with HTTP GET, using the port
 * and login WebDavClient saved. A seek reopens the file with a Range header.
 */
public class WebDavInputStream {
	private final WebDavClient client;
	private final String url;
	private GetMethod method = null;
	private InputStream stream = null;
	private long contentLength = -1;
	private long position = 0;

	public WebDavInputStream(Context context, String url) {
		SharedPreferences settings = context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
		this.url = "http://" + Uri.encode(WebDavUtils.toHttpUrl(url).replace("http://", ""), "/:");
		// With nothing saved this uses port 80 and an empty login. The WebDavClient constructor
		// then saves these values back.
		client = new WebDavClient(context, this.url, String.valueOf(settings.getInt(WebDavClient.PREF_PORT, 80)),
				settings.getString(WebDavClient.PREF_USER, ""), settings.getString(WebDavClient.PREF_PASSWORD, ""));
	}

	public boolean connect() {
		try {
			return open(0);
		} catch (IOException e) {
			return false;
		}
	}

	private boolean open(long offset) throws IOException {
		method = new GetMethod(url);
		// Offset 0 sends no Range header, so the server answers 200 with the whole length.
		if (offset > 0) {
			method.setRequestHeader("Range", "bytes=" + offset + "-");
		}

		int status = client.executeMethod(method);
		if (status != HttpStatus.SC_OK && status != HttpStatus.SC_PARTIAL_CONTENT) {
			disconnect();
			return false;
		}
		// Only a full answer sets the length. A 206 after a seek keeps the total learned from the
		// first open.
		if (status == HttpStatus.SC_OK) {
			contentLength = method.getResponseContentLength();
		}

		stream = method.getResponseBodyAsStream();
		position = offset;
		return stream != null;
	}

	public long getContentLength() {
		return contentLength;
	}

	/**
	 * Returns -1 at the end of the file.
	 */
	public synchronized int read(byte[] buffer, int len) throws IOException {
		// The field is read once, so a disconnect between the null check and the read cannot turn
		// into a NullPointerException.
		InputStream in = stream;
		if (in == null) {
			throw new IOException();
		}
		int count = in.read(buffer, 0, len);
		// At the end, -1 comes back and the position does not move.
		if (count > 0) {
			position += count;
		}
		return count;
	}

	public synchronized void seek(long pos) throws IOException {
		// A seek to the current position with the stream open costs nothing. Any other target
		// drops the request and opens a new one at that offset.
		if (stream != null && pos == position) {
			return;
		}
		disconnect();
		if (!open(pos)) {
			throw new IOException();
		}
	}

	public long getPosition() {
		return position;
	}

	public void close() {
		try {
			disconnect();
		} catch (IOException e) {
		}
	}

	/**
	 * Aborts the request rather than reading the rest of the body, then frees the connection.
	 */
	public void disconnect() throws IOException {
		// The stream is cleared first, so a later read throws IOException instead of reading an
		// aborted body.
		stream = null;
		if (method != null) {
			method.abort();
			method.releaseConnection();
			method = null;
		}
	}
}
