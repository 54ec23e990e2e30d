package com.lantalia.mediaplayer.webdav;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.apache.jackrabbit.webdav.MultiStatusResponse;

import com.lantalia.mediaplayer.browser.MediaFileInfo;
import com.lantalia.mediaplayer.util.MediaUtils;

public final class WebDavUtils {

	/**
	 * Turns a depth-1 PROPFIND answer into list items: media files, and folders when showFolders
	 * is set. The answer for the listed folder itself (href) is left out.
	 */
	public static List<MediaFileInfo> listMediaItems(Context context, MultiStatusResponse[] responses, String host,
			String href, boolean showAudioFiles, boolean showFolders) {
		List<MediaFileInfo> fileList = new ArrayList<MediaFileInfo>();
		// Both sides drop a trailing "/", so "/videos/" and "/videos" count as the same folder.
		String folderPath = trimSlash(Uri.parse(href).getPath());

		for (int i = 0; i < responses.length; i++) {
			MediaFileInfo info = new MediaFileInfo(context, host, responses[i]);
			if (trimSlash(Uri.parse(info.getPath()).getPath()).equals(folderPath)) {
				continue;
			}

			// The media check comes first. A folder is listed only when it is also seekable.
			if (MediaUtils.isMediaFile(context, info.getFileName(), showAudioFiles)) {
				fileList.add(info);
			} else if (showFolders && info.isDirectory() && info.isSeekable()) {
				fileList.add(info);
			}
		}

		return fileList;
	}

	/**
	 * "webdav://" becomes "http://", and the URL is decoded; callers encode it again before a
	 * request.
	 */
	public static String toHttpUrl(String url) {
		if (url.startsWith("webdav://")) {
			url = "http://" + url.substring("webdav://".length());
		}
		return Uri.decode(url);
	}

	private static String trimSlash(String path) {
		// A URL without a path compares as "".
		if (path == null) {
			return "";
		}
		return path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
	}
}
