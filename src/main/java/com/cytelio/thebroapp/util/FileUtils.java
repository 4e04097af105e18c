package com.cytelio.thebroapp.util;

import android.content.Context;

import java.io.File;

/**
 * Local folders for chat downloads and name parts of attachment URLs.
 */
public class FileUtils {

    /**
     * The folder's path under the app's files directory, ending with "/", so a file name can be
     * appended directly.
     */
    public static String getPath(Context context, String folder) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        return new File(base, folder).getAbsolutePath() + File.separator;
    }

    public static boolean checkDirExistence(Context context, String folder) {
        return new File(getPath(context, folder)).isDirectory();
    }

    public static void makeDirectory(Context context, String folder) {
        new File(getPath(context, folder)).mkdirs();
    }

    /**
     * The last path segment, without query or fragment: "https://h/a/voice.m4a?x=1" gives
     * "voice.m4a".
     */
    public static String getFileName(String url) {
        String path = url;
        final int end = indexOfAny(path, '?', '#');
        if (end >= 0) {
            path = path.substring(0, end);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * The part after the last dot of the file name, or "" when it has none: "voice.m4a" gives
     * "m4a".
     */
    public static String getFileExtension(String url) {
        final String name = getFileName(url);
        final int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    private static int indexOfAny(String s, char a, char b) {
        final int i = s.indexOf(a);
        final int j = s.indexOf(b);
        if (i < 0) return j;
        if (j < 0) return i;
        return Math.min(i, j);
    }
}
