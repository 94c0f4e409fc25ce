/*
 * Maps each draft file to first/second/fileName under the external storage root, creating folders
 * before writing, and reads and deletes such files. I/O errors are logged rather than thrown, so a
 * failed read shows up to callers only as null.
 */
package com.ellerio.jnexpertapp.util;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 外部存储上 first/second/fileName 形式的草稿文件读写。
 */
public class SdcardUtil {

    /**
     * context is accepted, but the path comes from Environment.getExternalStorageDirectory alone.
     */
    private static File getFolder(Context context, String first, String second) {
        return new File(new File(Environment.getExternalStorageDirectory(), first), second);
    }

    /** 建好 first/second 两级目录 */
    public static void creatFile(Context context, String first, String second) {
        File folder = getFolder(context, first, second);
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    public static File getFile(Context context, String first, String second, String fileName) {
        return new File(getFolder(context, first, second), fileName);
    }

    /** 覆盖写入 UTF-8 文本 */
    public static void writeIntoSDcard(Context context, String first, String second, String fileName, String content) {
        // The folders are made first because FileOutputStream does not create missing parent
        // directories.
        creatFile(context, first, second);
        OutputStream out = null;
        try {
            // FileOutputStream truncates an existing file, so no leftover text from a longer
            // earlier draft remains at the end.
            out = new FileOutputStream(getFile(context, first, second, fileName));
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /** 文件不存在或读不出时返回 null */
    public static String readFromSdCard(Context context, String first, String second, String fileName) {
        File file = getFile(context, first, second, fileName);
        // A missing file returns null early, while an existing empty file returns an empty string.
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            // All bytes are collected before decoding, so a multi-byte UTF-8 character split
            // across two 1024-byte reads still decodes correctly.
            return bos.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    /** 删除文件，是目录则连同其内容一起删除 */
    public static void deleteFoder(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children are removed first because File.delete fails on a non-empty directory; listFiles
        // may return null, for example when the folder cannot be read.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFoder(child);
                }
            }
        }
        file.delete();
    }

    /**
     * Shared by the read and write methods, so a failed close is only logged and never replaces
     * the method's result.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
