/*
 * Packs a file or folder tree into a zip archive and unpacks an archive into a folder, with
 * FileUtil.copy moving the bytes each way. ZipFolder walks the source with the recursive addToZip,
 * which writes one entry per folder and per file under paths rooted at the source's own name.
 * UnZipFolder recreates those paths under the output folder and rejects any entry whose resolved
 * path lies outside it.
 */
package com.ixneren.gluepudding.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Packs files and folders into zip archives and unpacks them.
 */
public class XZip {

    /**
     * Unpacks the archive into the folder, keeping the archive's paths.
     */
    public static void UnZipFolder(String zipFile, String outPath) throws IOException {
        File outDir = new File(outPath);
        // The trailing separator makes the prefix test match whole folder names: with outPath
        // /data/out, an entry resolving to /data/outside/x does not start with "/data/out/" and is
        // rejected, as is "../x" resolving to /data/x.
        String outCanonical = outDir.getCanonicalPath() + File.separator;
        ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile));
        try {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(outDir, entry.getName());
                if (!target.getCanonicalPath().startsWith(outCanonical)) {
                    throw new IOException("zip entry outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // An archive need not list a folder entry before the files inside it, so parent
                // folders are made here as well.
                target.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(target);
                try {
                    FileUtil.copy(in, out);
                } finally {
                    out.close();
                }
            }
        } finally {
            in.close();
        }
    }

    /**
     * Packs the file or folder (with what it holds, under its own name) into zipFilePath.
     */
    public static File ZipFolder(String srcPath, String zipFilePath) throws IOException {
        File source = new File(srcPath);
        File zip = new File(zipFilePath);
        if (zip.getParentFile() != null) {
            zip.getParentFile().mkdirs();
        }
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        try {
            // The top entry takes the source's own name, so packing folder "photos" yields
            // "photos/", "photos/a.jpg" and so on rather than bare file names.
            addToZip(out, source, source.getName());
        } finally {
            out.close();
        }
        return zip;
    }

    public static File zipSingleFile(String filePath, String zipFilePath) throws IOException {
        return ZipFolder(filePath, zipFilePath);
    }

    private static void addToZip(ZipOutputStream out, File file, String name) throws IOException {
        if (file.isDirectory()) {
            // Folder entries end in "/", which is how ZipEntry.isDirectory recognises them when
            // unpacking.
            out.putNextEntry(new ZipEntry(name + "/"));
            out.closeEntry();
            File[] children = file.listFiles();
            // listFiles gives null when the folder cannot be listed, and the folder is then stored
            // as an empty entry.
            if (children != null) {
                for (File child : children) {
                    addToZip(out, child, name + "/" + child.getName());
                }
            }
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        InputStream in = new FileInputStream(file);
        try {
            FileUtil.copy(in, out);
        } finally {
            in.close();
        }
        out.closeEntry();
    }
}
