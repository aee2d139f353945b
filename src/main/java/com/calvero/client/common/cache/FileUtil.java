/*
 * Finds and orders the game's log files. getFilesByLogPath or getAllLogFiles reads the folder,
 * getLogsByPrefix narrows it by name, and sortFileList puts the newest first. The folder is the
 * app's external files directory, so an absent or unmounted one gives null rather than an empty
 * result.
 */
package com.calvero.client.common.cache;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Finds the game's log files. The game (Unity) writes them to its persistentDataPath, which is
 * context.getExternalFilesDir(null).
 */
public class FileUtil {

    /**
     * The files in the game's log folder, or null when the folder is absent.
     */
    public static File[] getFilesByLogPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null || !dir.isDirectory()) {
            return null;
        }
        // Only regular files are returned, not subfolders; listFiles itself returns null when the
        // folder cannot be read.
        return dir.listFiles(File::isFile);
    }

    /**
     * The files whose names start with prefix; an empty list when files is null.
     */
    public static List<File> getLogsByPrefix(String prefix, File[] files) {
        List<File> result = new ArrayList<>();
        if (files == null) {
            return result;
        }
        for (File file : files) {
            // A null prefix is read as "", which every name starts with, so all files are kept.
            if (file != null && file.getName().startsWith(prefix == null ? "" : prefix)) {
                result.add(file);
            }
        }
        return result;
    }

    /**
     * Sorts the list in place, newest (largest lastModified) first, and returns it. Null gives a
     * new empty list.
     */
    public static List<File> sortFileList(List<File> files) {
        if (files == null) {
            return new ArrayList<>();
        }
        // Operands are swapped to sort in descending order: files modified at 200 and 100 come out
        // 200 first.
        Collections.sort(files, (lhs, rhs) -> Long.compare(rhs.lastModified(), lhs.lastModified()));
        return files;
    }

    /**
     * Every file in the game's log folder, or null when the folder is absent.
     */
    public static List<File> getAllLogFiles(Context context) {
        File[] files = getFilesByLogPath(context);
        if (files == null) {
            return null;
        }
        // Copied into an ArrayList because Arrays.asList is fixed-size, so callers can filter and
        // sort it in place.
        return new ArrayList<>(Arrays.asList(files));
    }
}
