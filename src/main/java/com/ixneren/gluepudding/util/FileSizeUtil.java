package com.ixneren.gluepudding.util;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Sizes of files and folders.
 */
public class FileSizeUtil {

    public static final int SIZETYPE_B = 1;
    public static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;
    public static final int SIZETYPE_GB = 4;

    /**
     * Size of the file, or of all files in the folder, in the unit sizeType names (SIZETYPE_B,
     * _KB, _MB or _GB), with two fraction digits.
     */
    public static double getFileOrFilesSize(String path, int sizeType) {
        long bytes = sizeOf(new File(path));
        double size;
        switch (sizeType) {
            case SIZETYPE_KB:
                size = bytes / 1024d;
                break;
            case SIZETYPE_MB:
                size = bytes / (1024d * 1024);
                break;
            case SIZETYPE_GB:
                size = bytes / (1024d * 1024 * 1024);
                break;
            default:
                size = bytes;
                break;
        }
        return Math.round(size * 100) / 100d;
    }

    /**
     * Size of the file or folder in the largest unit that leaves at least 1: "512B", "1.50KB",
     * "2.25MB", "1.00GB".
     */
    public static String getAutoFileOrFilesSize(String path) {
        long bytes = sizeOf(new File(path));
        DecimalFormat format = new DecimalFormat("#.00");
        if (bytes < 1024) {
            return bytes + "B";
        } else if (bytes < 1024 * 1024) {
            return format.format(bytes / 1024d) + "KB";
        } else if (bytes < 1024 * 1024 * 1024) {
            return format.format(bytes / (1024d * 1024)) + "MB";
        }
        return format.format(bytes / (1024d * 1024 * 1024)) + "GB";
    }

    private static long sizeOf(File file) {
        if (!file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
