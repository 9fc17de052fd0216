/*
 * File helpers for the SDK's own files: paths under the shared storage root (or the app's files
 * folder when no external storage is mounted), existence checks, UTF-8 text read and write, and the
 * encrypt/decrypt pair of the saved-accounts file. encrypt XORs the UTF-8 bytes with a fixed key and
 * Base64-encodes the result on one line; decrypt undoes exactly that, so decrypt(encrypt(s)) == s.
 */
package com.ixtano.util.file;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 文件工具类
 */
public class SOFileUtil {

    private static final byte[] KEY = "ixtano.hc.acc".getBytes(StandardCharsets.UTF_8);

    /** 返回 存储根目录/folder/fileName，并创建 folder */
    public static String obtainFilePath(Context context, String folder, String fileName) {
        File root = isSdcardMounted() ? Environment.getExternalStorageDirectory() : context.getFilesDir();
        File dir = new File(root, folder);
        dir.mkdirs();
        return new File(dir, fileName).getPath();
    }

    /**
     * 存储根目录路径；无外部存储时 useAppDir 为 true 返回应用 files 目录，否则返回 ""
     */
    public static String getSDPath(Activity activity, boolean useAppDir) {
        if (isSdcardMounted()) {
            return Environment.getExternalStorageDirectory().getPath();
        }
        return useAppDir ? activity.getFilesDir().getPath() : "";
    }

    public static boolean isFileExist(String path) {
        return new File(path).isFile();
    }

    public static boolean isFolderExist(String path) {
        return new File(path).isDirectory();
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    /** 以 UTF-8 写入文本，append 为 true 时追加 */
    public static void writeFileSdcardFile(String path, String content, boolean append) throws IOException {
        OutputStream os = new FileOutputStream(path, append);
        try {
            os.write(content.getBytes(StandardCharsets.UTF_8));
        } finally {
            os.close();
        }
    }

    /** 以 UTF-8 读出全部文本 */
    public static String readFileSdcardFile(String path) throws IOException {
        return readStream(new FileInputStream(path));
    }

    /** 以 UTF-8 读出流中全部文本, 读完关闭流 */
    public static String readStream(InputStream is) throws IOException {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = is.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            return new String(bos.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            is.close();
        }
    }

    /** 加密：UTF-8 字节与固定密钥异或后 Base64 */
    public static String encrypt(String text) {
        return Base64.encodeToString(xor(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    /** 解密：encrypt 的逆运算 */
    public static String decrypt(String text) {
        return new String(xor(Base64.decode(text, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }

    private static byte[] xor(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ KEY[i % KEY.length]);
        }
        return out;
    }

    private static boolean isSdcardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
