/*
 * Copies the module's bundled config folder from assets into app storage, keeping a
 * shared-preferences flag so the copy is skipped once it has succeeded. It can also delete that
 * copy so the next init copies again.
 */
package com.eltador.quality.sdk.config;

import android.content.Context;
import android.util.Log;

import com.eltador.sdk.library.utils.FileUtils;
import com.eltador.sdk.library.utils.SharePrefsUtil;

import java.io.File;
import java.io.IOException;

public class LoadConfig {
    private static final String TAG = "LoadConfig";
    private static final String BASE_PATH = "";
    /**
     * The stored flag is inverted: true means the copy has not yet succeeded, and a missing entry
     * reads as true.
     */
    private static final String KEY_QUALITY_IS_FIRST_LOAD = "quality_is_first_load";
    private static final String BASE_PATH_QUALITY;
    private static final String SRC_QUALITY;
    private static final String DIR_QUALITY;

    public static boolean isFirstLoadQuality(Context context) {
        return SharePrefsUtil.getInstance(context).getBoolean(KEY_QUALITY_IS_FIRST_LOAD, true);
    }

    public static boolean setFirstLoadQualityOK(Context context, boolean isOk) {
        return SharePrefsUtil.getInstance(context).putCommit(KEY_QUALITY_IS_FIRST_LOAD, !isOk);
    }

    public static boolean loadQualityConfig(Context context) {
        try {
            FileUtils.copyAssetDirToDataDir(context, SRC_QUALITY, DIR_QUALITY);
            return true;
        } catch (IOException e) {
            Log.w(TAG, "loadConfig ---> " + e.toString());
            return false;
        }
    }

    public static void initQualityConfig(Context context) {
        if (isFirstLoadQuality(context)) {
            // Example: a failed copy stores true, so the next call retries; a successful copy
            // stores false, so later calls skip copying.
            setFirstLoadQualityOK(context, loadQualityConfig(context));
        }

    }

    public static void deleteQualityConfig(Context context) {
        String basePath = context.getFilesDir().getAbsolutePath();
        // Resolves DIR_QUALITY, the destination folder that loadQualityConfig names, under the app
        // files directory.
        String qualityDir = basePath + "/" + DIR_QUALITY;
        FileUtils.deleteDir(qualityDir);
    }

    static {
        BASE_PATH_QUALITY = "quality" + File.separator;
        SRC_QUALITY = BASE_PATH + BASE_PATH_QUALITY + "etc";
        DIR_QUALITY = BASE_PATH_QUALITY + "etc";
    }
}
