/*
 * Runs the native shelter detector on images, gating each check on a flag that is set only after
 * native init succeeds with the JSON config found under the app files directory. checkShelter
 * returns the yes/no result and check returns the detailed EltadorShelterResult; both call process
 * first and then read the result. destroy clears the flag, so later checks return false or null
 * without reaching native code.
 */
package com.eltador.quality.sdk.manager;

import android.content.Context;
import android.util.Log;

import com.eltador.quality.sdk.jni.ImageQualityJni;
import com.eltador.quality.sdk.jni.output.EltadorShelterResult;
import com.eltador.quality.sdk.utils.EltadorUtils;
import com.eltador.sdk.library.jni.input.EltadorImage;
import com.eltador.sdk.library.utils.FileUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class ImageQualityManager {

    private final static String TAG = ImageQualityManager.class.getSimpleName();

    private static final String PATH_RELATIVE_CONFIG = "/quality/etc/ImageQualityModule.json";

    private ImageQualityJni mQualityJni;

    /**
     * Set true only by a successful init and cleared by destroy; every check reads it first.
     */
    private AtomicBoolean mAtomicIsInit = new AtomicBoolean(false);

    private EltadorImage mImage;

    public final boolean init(Context context) {
        String absolutePath = context.getFilesDir().getAbsolutePath();
        String path = absolutePath + PATH_RELATIVE_CONFIG;
        // Without the copied config file the native library is never initialized, and the flag
        // stays false.
        if (!FileUtils.isFileExists(path)) {
            return false;
        }
        boolean ret = mQualityJni.init(context, path);
        if(ret) {
            mAtomicIsInit.set(true);
        }
        return ret;
    }

    public ImageQualityManager() {
        mQualityJni = new ImageQualityJni();
        mImage = new EltadorImage();
    }

    public final boolean isSupportFunc() {
        return mQualityJni.isSupportFunc();
    }

    public final boolean destroy() {
        // The native result is ignored: this always reports true and always clears the init flag.
        mQualityJni.destroy();
        mAtomicIsInit.set(false);
        return true;
    }

    public final boolean checkShelter(EltadorImage image) {
        if (!mAtomicIsInit.get()) {
            return false;
        }
        EltadorUtils.checkThread();
        EltadorUtils.checkImage(image);
        if (!mQualityJni.process(image)) {
            Log.w(TAG, "checkShelter: image at [" + image + "] not process success!");
            return false;
        }
        return mQualityJni.getShelterResult();
    }

    public final EltadorShelterResult check(EltadorImage image) {
        if (!mAtomicIsInit.get()) {
            return null;
        }
        EltadorUtils.checkThread();
        EltadorUtils.checkImage(image);
        if (!mQualityJni.process(image)) {
            Log.w(TAG, "check: image at [" + image + "] not process success!");
            return null;
        }
        return mQualityJni.getShelterInfo();
    }

    public final boolean checkShelter(byte[] data, int width, int height, int step, int colorMode) {
        // Overwrites the fields of the single mImage held by this manager on each call instead of
        // allocating a new image.
        mImage.setWidth(width);
        mImage.setHeight(height);
        mImage.setData(data);
        mImage.setColorMode(colorMode);
        mImage.setStep(step);
        return checkShelter(mImage);
    }
}
