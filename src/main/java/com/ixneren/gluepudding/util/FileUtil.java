package com.ixneren.gluepudding.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.ixneren.gluepudding.execption.ErrorMsgException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Files and directories: create, read, write, copy, delete.
 */
public class FileUtil {

    private static final String TAG = "FileUtil";
    private static final String UTF_8 = "UTF-8";

    /**
     * True when external storage is mounted and writable.
     */
    public static boolean sdcardReady(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Creates the directory and its parents where missing.
     */
    public static File creatDirs(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static String createDir(String path) {
        return creatDirs(path).getAbsolutePath();
    }

    /**
     * Creates the file fileName in dir, and dir where missing.
     */
    public static File creatFile(String dir, String fileName) throws IOException {
        File file = new File(creatDirs(dir), fileName);
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }

    /**
     * Size of the file in bytes, 0 when there is none.
     */
    public static int getFileSiz(String path) {
        return (int) Math.min(new File(path).length(), Integer.MAX_VALUE);
    }

    /**
     * The MIME type that the file name's extension stands for, "*&#47;*" when unknown.
     */
    public static String getMIMEType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = null;
        if (dot >= 0) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
        }
        return type == null ? "*/*" : type;
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        out.flush();
    }

    public static void copyFile(File source, File target) throws IOException {
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        InputStream in = new FileInputStream(source);
        try {
            inputStream2File(in, target);
        } finally {
            in.close();
        }
    }

    /**
     * Copies every file under source into target, keeping the tree.
     */
    public static void copyDirectory(File source, File target) throws IOException {
        target.mkdirs();
        File[] children = source.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            File copy = new File(target, child.getName());
            if (child.isDirectory()) {
                copyDirectory(child, copy);
            } else {
                copyFile(child, copy);
            }
        }
    }

    /**
     * Deletes the file, or the directory with all it holds.
     */
    public static void deleteFile(String path) {
        if (path != null) {
            deleteFiles(new File(path));
        }
    }

    public static void deleteFiles(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFiles(child);
            }
        }
        file.delete();
    }

    /**
     * Deletes the entries of dir whose names start with prefix.
     */
    public static void deleteFilesWithPerfix(String dir, String prefix) {
        File[] children = new File(dir).listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.getName().startsWith(prefix)) {
                deleteFiles(child);
            }
        }
    }

    public static void inputStream2File(InputStream in, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            copy(in, out);
        } finally {
            out.close();
        }
    }

    public static void saveStream(InputStream in, String path) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        inputStream2File(in, file);
    }

    /**
     * Reads the stream to its end as UTF-8 text and closes it; what was read before a failure.
     */
    public static String inputStream2String(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            copy(in, out);
        } catch (IOException e) {
            Log.e(TAG, "inputStream2String: " + e.getMessage());
        } finally {
            closeQuietly(in);
        }
        return new String(out.toByteArray(), Charset.forName(UTF_8));
    }

    /**
     * The file's bytes, null when it can't be read.
     */
    public static byte[] readFileFully(File file) {
        try {
            InputStream in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
            try {
                copy(in, out);
            } finally {
                in.close();
            }
            return out.toByteArray();
        } catch (IOException e) {
            Log.e(TAG, "readFileFully " + file + ": " + e.getMessage());
            return null;
        }
    }

    public static String readFiletoBuffer(String path) {
        return readFiletoBuffer(path, UTF_8);
    }

    /**
     * The file's text in the given charset, null when it can't be read.
     */
    public static String readFiletoBuffer(String path, String charset) {
        byte[] bytes = readFileFully(new File(path));
        return bytes == null ? null : new String(bytes, Charset.forName(charset));
    }

    public static String readTextFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            copy(in, out);
        } finally {
            in.close();
        }
        return new String(out.toByteArray(), Charset.forName(UTF_8));
    }

    public static void writeTextFile(File file, String text) throws IOException {
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(text.getBytes(UTF_8));
        } finally {
            out.close();
        }
    }

    /**
     * Writes the bytes to path, after what it holds when append is set; false on failure.
     */
    public static boolean writeFile(String path, byte[] data, boolean append) {
        if (data == null) {
            return false;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file, append);
            out.write(data);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "writeFile " + path + ": " + e.getMessage());
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * Writes the bytes to path, replacing what was there.
     *
     * @throws ErrorMsgException when the file can't be written
     */
    public static void writeFromBuffer(String path, byte[] data) throws ErrorMsgException {
        if (!writeFile(path, data, false)) {
            throw new ErrorMsgException("文件保存失败");
        }
    }

    /**
     * Writes the text as UTF-8 to path, replacing what was there; false on failure.
     */
    public static boolean Write(String path, String text) {
        return writeFile(path, text == null ? new byte[0] : text.getBytes(Charset.forName(UTF_8)), false);
    }

    public static void writeFromText(String dir, String fileName, String text) {
        Write(new File(creatDirs(dir), fileName).getPath(), text);
    }

    /**
     * Saves the stream as fileName in dir; the file, or null on failure.
     */
    public static File writeFromInput(String dir, String fileName, InputStream in) {
        File file = new File(creatDirs(dir), fileName);
        try {
            inputStream2File(in, file);
            return file;
        } catch (IOException e) {
            Log.e(TAG, "writeFromInput " + file + ": " + e.getMessage());
            return null;
        }
    }

    public static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
