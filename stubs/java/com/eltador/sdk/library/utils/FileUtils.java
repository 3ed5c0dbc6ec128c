/*
 * Stand-in for the maker's shared library, which can't be had: the file helpers the SDK calls.
 */
package com.eltador.sdk.library.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Copies the asset folder assetDir, recursively, to <filesDir>/<dataDir>.
     *
     * @throws IOException when assetDir is missing or a file can't be written
     */
    public static void copyAssetDirToDataDir(Context context, String assetDir, String dataDir) throws IOException {
        copyAsset(context.getAssets(), assetDir, new File(context.getFilesDir(), dataDir));
    }

    private static void copyAsset(AssetManager assets, String asset, File target) throws IOException {
        String[] children = assets.list(asset);
        if (children != null && children.length > 0) {
            if (!target.isDirectory() && !target.mkdirs()) {
                throw new IOException("can not create " + target);
            }
            for (String child : children) {
                copyAsset(assets, asset + "/" + child, new File(target, child));
            }
            return;
        }
        try (InputStream in = assets.open(asset); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }

    /**
     * Removes a folder and all it holds, or a single file.
     */
    public static boolean deleteDir(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }
}
