/*
 * Reads and writes the four sharpness thresholds stored in ImageQualityModule.json under the app
 * files directory. It also maps each integer threshold type to and from its OTA string key for the
 * inherited OTAAssistant logic. Each getter and setter reloads the JSON file into mConfig before
 * touching it, and setters only stage a value, which saveConfig then commits or drops. Unknown
 * types yield false or null, while out-of-range values throw.
 */
package com.eltador.quality.sdk.manager;

import static com.eltador.quality.sdk.config.ConfigConst.TYPE_QUALITY_LOWER_LIMIT;
import static com.eltador.quality.sdk.config.ConfigConst.TYPE_QUALITY_LOWER_LIMIT_RATIO;
import static com.eltador.quality.sdk.config.ConfigConst.TYPE_QUALITY_UPPER_LIMIT;
import static com.eltador.quality.sdk.config.ConfigConst.TYPE_QUALITY_UPPER_LIMIT_RATIO;

import android.content.Context;
import android.util.Log;

import com.eltador.quality.sdk.config.ConfigField;
import com.eltador.quality.sdk.config.OTAConstant;
import com.eltador.sdk.library.config.IConfigsManager;
import com.eltador.sdk.library.config.IJsonConfig;
import com.eltador.sdk.library.config.JsonConfigImpl;
import com.eltador.sdk.library.modules.ota.OTAAssistant;
import com.eltador.sdk.library.utils.NumberUtil;

public class QualityConfigManager extends OTAAssistant implements IConfigsManager,
                                                                  ConfigField,
                                                                  OTAConstant {

    private final static String TAG = QualityConfigManager.class.getSimpleName();
    private final static boolean DEBUG = true;
    /**
     * Files directory path set by init. File paths are built by prefixing it, so init must run
     * before any get or set.
     */
    private String mConfigPath;
    private IJsonConfig mConfig = new JsonConfigImpl();

    @Override
    public void init(Context context) {
        super.init(context);
        mConfigPath = context.getFilesDir().getAbsolutePath();
    }

    @Override
    public boolean saveConfig(int type, String param) {
        // Short-circuits: commit runs only if the value was staged, so an unknown type such as
        // 0x05 skips commit and goes straight to drop.
        boolean rst = setConfig(type, param) && commit();
        if (rst) {
            // Passed to the inherited helper only after a successful commit.
            userModifyConfig(type, param);
        } else {
            if (DEBUG) Log.e(TAG, "setConfig: failed, type = " + type + ", param = " + param);
            // Discards the staged edit. A range failure in a setter throws before this point, so
            // that case leaves saveConfig by exception without a drop.
            drop();
        }
        return rst;
    }

    @Override
    public boolean setConfig(int type, String param) {
        boolean rst = false;
        switch (type) {
            case TYPE_QUALITY_LOWER_LIMIT:
                rst = setLowerLimit(param);
                break;

            case TYPE_QUALITY_UPPER_LIMIT:
                rst = setUpperLimit(param);
                break;

            case TYPE_QUALITY_LOWER_LIMIT_RATIO:
                rst = setLowerLimitRatio(param);
                break;

            case TYPE_QUALITY_UPPER_LIMIT_RATIO:
                rst = setUpperLimitRatio(param);
                break;

            // Unknown types stage nothing and return false.
            default: break;
        }
        return rst;
    }

    @Override
    public String getConfig(int type) {
        String config = null;
        switch (type) {
            case TYPE_QUALITY_LOWER_LIMIT:
                config = getLowerLimit();
                break;

            case TYPE_QUALITY_UPPER_LIMIT:
                config = getUpperLimit();
                break;

            case TYPE_QUALITY_LOWER_LIMIT_RATIO:
                config = getLowerLimitRatio();
                break;

            case TYPE_QUALITY_UPPER_LIMIT_RATIO:
                config = getUpperLimitRatio();
                break;

            // Unknown types return null rather than an empty string.
            default: break;
        }
        return config;
    }

    @Override
    public boolean commit() {
        return mConfig.commit();
    }

    @Override
    public boolean drop() {
        return mConfig.drop();
    }

    @Override
    public void syncPackageName(Context context) {
        // Useless for local Module.
    }

    @Override
    public boolean recoverUserModifyConfig(int key, String value) {
        // Re-applies a stored user value through the same validate, commit and record path as a
        // normal save.
        return saveConfig(key, value);
    }

    @Override
    public String normalKey2otaKey(Integer normalKey) {
        String otaKey = null;
        // Switching on the boxed key unboxes it, so a null key throws NullPointerException; an
        // unknown key yields null.
        switch (normalKey) {
            case TYPE_QUALITY_LOWER_LIMIT:
                otaKey = OTA_LOWER_LIMIT;
                break;

            case TYPE_QUALITY_UPPER_LIMIT:
                otaKey = OTA_UPPER_LIMIT;
                break;

            case TYPE_QUALITY_LOWER_LIMIT_RATIO:
                otaKey = OTA_LOWER_LIMIT_RATIO;
                break;

            case TYPE_QUALITY_UPPER_LIMIT_RATIO:
                otaKey = OTA_UPPER_LIMIT_RATIO;
                break;
            default: break;
        }
        return otaKey;
    }

    @Override
    public Integer otaKey2normalKey(String otaKey) {
        // A null otaKey throws NullPointerException from the string switch; unrecognized keys
        // return null.
        switch (otaKey) {
            case OTA_LOWER_LIMIT:
                return TYPE_QUALITY_LOWER_LIMIT;

            case OTA_UPPER_LIMIT:
                return TYPE_QUALITY_UPPER_LIMIT;

            case OTA_LOWER_LIMIT_RATIO:
                return TYPE_QUALITY_LOWER_LIMIT_RATIO;

            case OTA_UPPER_LIMIT_RATIO:
                return TYPE_QUALITY_UPPER_LIMIT_RATIO;

            default: return null;
        }
    }

    private boolean setLowerLimit(String value) {
        // Reloading before each put applies the edit to the current file contents rather than to
        // an earlier load.
        mConfig.loadObject(filePath(QUALITY_IMAGE_QUALITY_MODULE_JSON_PATH));
        // Example: "30" parses to 30, passes checkLimit and is staged under lower_limit; "-5"
        // throws IllegalArgumentException before anything is staged.
        int limit = NumberUtil.getInteger(value);
        checkLimit(limit);
        return mConfig.put(ELM_LOWER_LIMIT, limit);
    }

    private String getLowerLimit() {
        mConfig.loadObject(filePath(QUALITY_IMAGE_QUALITY_MODULE_JSON_PATH));
        return getString(ELM_LOWER_LIMIT);
    }


    private boolean setUpperLimit(String value) {
        mConfig.loadObject(filePath(QUALITY_IMAGE_QUALITY_MODULE_JSON_PATH));
        int limit = NumberUtil.getInteger(value);
        checkLimit(limit);
        return mConfig.put(ELM_UPPER_LIMIT, limit);
    }

    private String getUpperLimit() {
        mConfig.loadObject(filePath(QUALITY_IMAGE_QUALITY_MODULE_JSON_PATH));
        return getString(ELM_UPPER_LIMIT);
    }


    private boolean setUpperLimitRatio(String value) {
        mConfig.loadObject(filePath(QUALITY_IMAGE_QUALITY_MODULE_JSON_PATH));
        // Example: "0.8" parses to 0.8f and is staged under upper_limit_ratio; "1.5" throws in
        // checkRatio.
        float ratio = NumberUtil.getFloat(value);
        checkRatio(ratio);
        return mConfig.put(ELM_UPPER_LIMIT_RATIO, ratio);
    }

    private String getUpperLimitRatio() {
        mConfig.loadObject(filePath(QUALITY_IMAGE_QUALITY_MODULE_JSON_PATH));
        return getString(ELM_UPPER_LIMIT_RATIO);
    }

    private boolean setLowerLimitRatio(String value) {
        mConfig.loadObject(filePath(QUALITY_IMAGE_QUALITY_MODULE_JSON_PATH));
        float ratio = NumberUtil.getFloat(value);
        checkRatio(ratio);
        return mConfig.put(ELM_LOWER_LIMIT_RATIO, ratio);
    }

    private String getLowerLimitRatio() {
        mConfig.loadObject(filePath(QUALITY_IMAGE_QUALITY_MODULE_JSON_PATH));
        return getString(ELM_LOWER_LIMIT_RATIO);
    }

    private String filePath(String filePath) {
        String path = mConfigPath + filePath;
        if (DEBUG) Log.d(TAG, "filePath: path = " + path);
        return path;
    }

    private String getString(String key, Object... path2obj) {
        // Passes an empty string as the default for an absent key, along with any nested path
        // segments; the callers here pass none.
        return mConfig.get(key, "", path2obj);
    }

    private void checkRatio(float ratio) {
        // Ratios are fractions: 0 and 1 are accepted, and anything outside the closed range [0, 1]
        // throws.
        if (ratio > 1 || ratio < 0) {
            throw new IllegalArgumentException("checkRatio error, ratio = " + ratio);
        }
    }

    private void checkLimit(int limit) {
        // Absolute limits may be zero but not negative.
        if (limit < 0) {
            throw new IllegalArgumentException("checkLimit error, limit = " + limit);
        }
    }
}
