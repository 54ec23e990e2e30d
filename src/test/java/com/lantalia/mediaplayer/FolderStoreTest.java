/*
 * Checks that media sources saved by one FolderStore are read back by a new one on the same
 * context. They must come back ordered Local, Samba, Ftp whatever the insertion order, keep the
 * FTP port, encoding, active mode and OS name, and a removal must persist too.
 */
package com.lantalia.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FolderStoreTest {

	@Test
	public void sourcesAreKeptSortedByTypeThenAddress() {
		Context context = RuntimeEnvironment.getApplication();
		FolderStore store = new FolderStore(context);
		store.add(new MediaSource(MediaSourceType.Samba, "nas", "smb://127.0.0.1/videos/", "", "user", "secret", "UTF-8"));
		store.add(new MediaSource(MediaSourceType.Local, "/sdcard/Movies"));
		store.add(new MediaSource(MediaSourceType.Ftp, "ftp", "ftp://127.0.0.1/", "2121", "", "", "EUC-KR", true, "UNIX"));

		// A fresh store is built so the checks read what was persisted, not the first store's
		// in-memory list.
		FolderStore reopened = new FolderStore(context);
		assertEquals(3, reopened.size());
		assertEquals(MediaSourceType.Local, reopened.get(0).type);
		assertEquals("/sdcard/Movies", reopened.get(0).url);
		assertEquals(MediaSourceType.Samba, reopened.get(1).type);
		MediaSource ftp = reopened.get(2);
		assertEquals("2121", ftp.port);
		assertEquals("EUC-KR", ftp.encoding);
		assertTrue(ftp.activeMode);
		assertEquals("UNIX", ftp.osName);

		// After sorting, index 0 is the Local source, so two remain when the store is reopened.
		reopened.remove(0);
		assertEquals(2, new FolderStore(context).size());
	}
}
