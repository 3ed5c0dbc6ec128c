/*
 * Gives the app one shared entry point to the image quality (shelter) detection module. Image
 * checks and lifecycle calls go to an ImageQualityManager; threshold and OTA configuration calls
 * go to a QualityConfigManager. Initialization follows a fixed order: LoadConfig copies the
 * bundled config into app storage, the config manager records the files directory, and the native
 * detector then loads the copied JSON. Checks made before a successful init return false or null.
 * When checkVersion reports a config to update, autoInit first deletes and recopies the config,
 * and syncs OTA values only after the detector starts.
 */
package com.eltador.quality.sdk;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.util.Log;

import com.eltador.quality.sdk.config.LoadConfig;
import com.eltador.quality.sdk.jni.output.EltadorShelterResult;
import com.eltador.quality.sdk.manager.ImageQualityManager;
import com.eltador.quality.sdk.manager.QualityConfigManager;
import com.eltador.sdk.library.jni.input.EltadorImage;

import java.io.File;

public class EltadorQualitySDK {
    /**
     * Type tag passed with every OTA version check, version read and sync, so the config manager
     * looks up this module's entries.
     */
    private static final String OTA_TYPE = "ELTADOR_QULITY";
    private static final String TAG = "EltadorQualitySDK";
    private ImageQualityManager mQualityManager;
    private QualityConfigManager mConfigManager = new QualityConfigManager();

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and JVM class
     * initialization creates it only once.
     */
    private static final class SingletonHolder {
        private static final EltadorQualitySDK INSTANCE = new EltadorQualitySDK();
    }

    private EltadorQualitySDK() {
        mQualityManager = new ImageQualityManager();
    }

    public static EltadorQualitySDK getInstance() {
        return EltadorQualitySDK.SingletonHolder.INSTANCE;
    }

    /**
     * The config manager must learn the files directory before the detector starts. The returned
     * value reflects only the detector init, which fails while the JSON config file has not been
     * copied.
     */
    public boolean init(Context context) {
        mConfigManager.init(context);
        return mQualityManager.init(context);
    }

    public boolean autoInit(final Context context, final boolean sync) {
        // Turning the first-load flag back on and deleting the copied folder makes
        // initQualityConfig below copy the assets again instead of keeping the existing files.
        if (sync) {
            LoadConfig.setFirstLoadQualityOK(context, false);
            Log.d(TAG, "autoInit, deleteQualityConfig start");
            LoadConfig.deleteQualityConfig(context);
            Log.d(TAG, "autoInit, deleteQualityConfig finish");
        }
        Log.d(TAG, "autoInit, initQualityConfig start");
        LoadConfig.initQualityConfig(context);
        boolean ret = init(context);
        // The OTA sync runs only in the same case as the wipe, and only after the detector has
        // been started on the recopied files.
        if (sync) {
            Log.d(TAG, "autoInit, softSyncByOTAConfig start");
            softSyncByOTAConfig();
            Log.d(TAG, "autoInit, softSyncByOTAConfig end");
        }
        return ret;
    }

    public boolean autoInit(Context context) {
        // A pending OTA config update selects the wipe-and-resync path; otherwise the already
        // copied config is kept.
        boolean sync = checkVersion(context);
        return autoInit(context, sync);
    }

    public boolean checkShelter(EltadorImage image) {
        return mQualityManager.checkShelter(image);
    }

    public EltadorShelterResult check(EltadorImage image) {
        return mQualityManager.check(image);
    }
    /**
     * Raw-buffer variant: the manager writes these values into one reused image object, then runs
     * the same check.
     */
    public boolean checkShelter(byte[] data, int width, int height, int step, int colorMode) {
        return mQualityManager.checkShelter(data, width, height, step, colorMode);
    }

    /**
     * 设置阈值
     *
     * @param key (设置字段对应的正常Key)
     * @param value (设置的具体值)
     * @return
     */
    public boolean setConfig(int key, @NonNull Object value) {
        // The value is stringified first, so setConfig(TYPE_QUALITY_UPPER_LIMIT_RATIO, 0.8f)
        // passes "0.8", which the config manager parses and range-checks. An out-of-range value
        // throws IllegalArgumentException instead of returning false.
        return mConfigManager.saveConfig(key, String.valueOf(value));
    }

    /**
     * 获取阈值
     *
     * @param key (查询字段对应的正常Key)
     * @return
     */
    public String getConfig(int key) {
        return mConfigManager.getConfig(key);
    }

    /**
     * 摧毁整个画质检测模块
     *
     * @return 是否成功摧毁
     */
    public boolean destroy() {
        return mQualityManager.destroy();
    }

    /**
     * 是否支持质量检测功能
     *
     * @return 是否支持
     */
    public final boolean isSupportFunc() {
        return mQualityManager.isSupportFunc();
    }

    /**
     * 检查OTA配置升级的版本信息
     *
     * @param context
     * @param relativePath 相对路径
     * @return 是否有需要更新的配置
     */
    public boolean checkVersion(Context context, String relativePath) {
        return mConfigManager.checkVersion(context, relativePath, OTA_TYPE);
    }

    /**
     * 检查默认路径的OTA配置升级的版本信息
     *
     * @param context
     * @return
     */
    public boolean checkVersion(Context context) {
        String relativePath = "quality" + File.separator + "ota" + File.separator + "ota_record.json";
        return checkVersion(context, relativePath);
    }

    /**
     * 获取OTA配置的具体版本
     *
     * @param context
     * @param relativePath 相对路径
     * @return 版本信息
     */
    public String getVersion(Context context, String relativePath) {
        return mConfigManager.getVersion(context, relativePath, OTA_TYPE);
    }

    /**
     * 手动同步OTA配置
     *
     * @param path 配置路径
     * @param OTAUId 配置ID
     * @return 是否成功
     */
    public boolean sync(String path, String OTAUId) {
        return mConfigManager.sync(path, OTAUId);
    }

    /**
     * 手动同步"除过程序升级外的所有已知OTA配置信息"
     *
     * @return 是否成功
     */
    public boolean syncAll() {
        return mConfigManager.syncAll();
    }

    /**
     * 自动同步OTA配置，规则如下:
     * 1.如果是第一次同步配置则全部同步(程序升级+版本升级)
     * 2.如果不是第一次同步配置则只同步版本升级(不含程序升级)
     *
     * @return 是否成功
     */
    public boolean softSyncByOTAConfig() {
        return mConfigManager.softSyncByConfig(OTA_TYPE);
    }

    @VisibleForTesting
    public boolean softSyncByTestOTAConfig() {
        return mConfigManager.softSyncByExampleConfig(OTA_TYPE);
    }

    /**
     * 强制同步OTA配置，除过程序升级的所有配置则全部同步
     *
     * @return 是否成功
     */
    public boolean forceSyncByOTAConfig() {
        return mConfigManager.forceSyncByConfig(OTA_TYPE);
    }
}
