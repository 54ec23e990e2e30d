/*
 * Builds a static list of writable storage directory paths from four sources in order:
 * vold-managed lines of mount output plus the primary external storage directory, entries under
 * /storage/ containing "ext", dev_mount points in /system/etc/vold.fstab, and the roots of the
 * app's external files directories. Every candidate goes through addVolume, which keeps only
 * existing writable directories and drops exact duplicates. getVolumes returns null until refresh
 * has run once; each refresh empties and refills the same shared Vector.
 */
package com.lantalia.mediaplayer.util;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

public final class StorageVolumes {

    private static Vector volumes;

    /**
     * Returns the live Vector itself, so a later refresh changes what an earlier caller holds.
     */
    public static Vector getVolumes() {
        return volumes;
    }

    public static void refresh(Context context) {
        if (volumes == null) {
            volumes = new Vector();
        }

        // removeAll on itself empties the Vector while keeping the same instance that getVolumes
        // handed out.
        volumes.removeAll(volumes);
        addMountedVolumes();
        addStorageDirs();
        addVoldFstabVolumes();
        addExternalFilesVolumes(context);
    }

    // add storage path
    private static boolean addVolume(String volume) {
        // Returns true only when the path was newly added; null, empty, non-directory, unwritable
        // or already listed paths give false.
        boolean result = false;

        if (volume != null && volume.length() > 0) {
            File path = new File(volume);

            if (path.isDirectory() && path.canWrite()) {
                // Duplicates are found by exact string equality, so "/mnt/sdcard" and
                // "/mnt/sdcard/" are both kept when both resolve to writable directories.
                for (int i = 0; i < volumes.size(); i++) {
                    if (((String) volumes.get(i)).equals(volume)) {
                        return result;
                    }
                }

                volumes.add(volume);
                result = true;
            }
        }

        return result;
    }

    // add vold volume
    private static void addMountedVolumes() {
        // The HashSet collapses repeated mount points, but its iteration order is undefined, so
        // the order these volumes enter the list may vary.
        HashSet list = new HashSet();
        String primaryVolume = Environment.getExternalStorageDirectory().getAbsolutePath();
        String result = "";

        try {
            ProcessBuilder builder = new ProcessBuilder()
                    .command("mount")
                    .redirectErrorStream(true);

            Process process = builder.start();

            InputStream in = process.getInputStream();
            byte[] re = new byte[1024];
            int count;
            while ((count = in.read(re)) != -1) {
                result += new String(re, 0, count);
            }
            in.close();
            // Waited for only after the output is read, so a long mount output cannot fill the
            // pipe and block mount.
            process.waitFor();
        } catch(InterruptedException ie) {
            // The interrupt is kept, so a bucket scan cancelled with Back stops after this.
            Thread.currentThread().interrupt();
        } catch(Exception me) {
            me.printStackTrace();
        }

        // A line qualifies when it lacks "asec" and, ignoring case, contains vold, then one of the
        // listed filesystem types, then rw; e.g. "/dev/block/vold/179:1 /mnt/ext_sd vfat
        // rw,dirsync 0 0" yields only /mnt/ext_sd, since the device token contains vold.
        for (String str : result.split("\n")) {
            if (!str.toLowerCase(Locale.US).contains("asec")) {
                if (str.matches("(?i).*vold.*(vfat|ntfs|exfat|fat32|ext3|ext4).*rw.*")) {
                    for (String element : str.split(" ")) {
                        if (element.startsWith("/") && !element.toLowerCase(Locale.US).contains("vold")) {
                            list.add(element);
                        }
                    }
                }
            }
        }

        // The primary external storage path is always offered, even when mount could not run,
        // though addVolume may still reject it.
        if (primaryVolume != null && !list.contains(primaryVolume)) {
            list.add(primaryVolume);
        }

        Iterator it = list.iterator();
        while(it.hasNext()) {
            addVolume((String) it.next());
        }
    }

    private static void addExternalFilesVolumes(Context context) {
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs != null) {
            for (int i = 0; i < dirs.length; i++) {
                try {
                    String path = dirs[i].getAbsolutePath();
                    // Cuts the path at the app-specific "/Android/" subpath to get the volume root,
                    // so a volume whose name starts with "A" is kept whole; an error here is
                    // swallowed.
                    String[] split = path.split("/Android/");
                    addVolume(split[0]);
                } catch (Exception e){}
            }
        }
    }

    // add /storage/ volume
    private static void addStorageDirs() {
        File storage = new File("/storage/");
        File[] list = storage.listFiles();

        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                // Only children whose lower-cased path contains "ext" are tried, so
                // /storage/extSdCard qualifies while /storage/emulated does not.
                if (list[i].getAbsolutePath().toLowerCase().contains("ext")) {
                    addVolume(list[i].getAbsolutePath());
                }
            }
        }
    }

    // add vold.fstab volume
    private static void addVoldFstabVolumes() {
        File vold = new File("/system/etc/vold.fstab");
        FileReader in = null;
        BufferedReader buff = null;

        try {
            in = new FileReader(vold);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // parsing vold.fstab
        if (in != null) {
            try {
                buff = new BufferedReader(in);
                String line;

                while( (line = buff.readLine()) != null) {
                    if (line.startsWith("dev_mount")) {
                        String[] arr = line.split("\\s"); // [0]:dev_mount [1]:label [2]:mount point

                        // Only the mount point field is checked; e.g. "dev_mount sdcard
                        // /mnt/external_sd auto" gives /mnt/external_sd, which contains ext.
                        if (arr[2].toLowerCase().contains("ext")) {
                            addVolume(arr[2]);
                        }
                    }
                }
            } catch (IOException ioEx) {
                ioEx.printStackTrace();
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }

                    if (buff != null) {
                        buff.close();
                    }
                } catch (IOException ioEx) {
                    ioEx.printStackTrace();
                }
            }
        }
    }

}
