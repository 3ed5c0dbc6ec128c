/*
 * Java wrapper around the native image quality library. The library is loaded once per class, and
 * each public method first checks that the load succeeded, logging and returning false or null
 * rather than calling an unlinked native method. Callers init with a config file path, call
 * process per image before reading either the boolean or the detailed shelter result, and call
 * destroy when done.
 */
package com.eltador.quality.sdk.jni;

import android.content.Context;
import android.util.Log;

import com.eltador.quality.sdk.jni.output.EltadorShelterResult;
import com.eltador.sdk.library.jni.input.EltadorImage;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 *  画质检测的底层逻辑
 *
 */
public class ImageQualityJni {

    private final static String TAG = ImageQualityJni.class.getSimpleName();

    /**
     * Static, so a single load attempt is shared by all instances.
     */
    private static final AtomicBoolean sIsSupportFunc = new AtomicBoolean(false);

    public boolean isSupportFunc() { return sIsSupportFunc.get(); }

    static {
        try {
            System.loadLibrary("imageQualityJni");
            sIsSupportFunc.set(true);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            Log.e(TAG, "static initializer: ", e);
            sIsSupportFunc.set(false);
        }
    }

    public boolean init(Context context, String...params) {
        if (!isSupportFunc()) {
            Log.w(TAG, "init: not support function!");
            return false;
        }
        // Only the first argument, the config file path, reaches native code; calling with no
        // arguments throws ArrayIndexOutOfBoundsException.
        return nativeInit(context, params[0]);
    }

    public boolean destroy() {
        if (!isSupportFunc()) {
            Log.w(TAG, "destroy: not support function!");
            return false;
        }
        return nativeFini();
    }

    public boolean process(EltadorImage image) {
        if (!isSupportFunc()) {
            Log.w(TAG, "process: not support function!");
            return false;
        }
        return  nativeProcess(image);
    }

    public boolean getShelterResult() {
        if (!isSupportFunc()) {
            Log.w(TAG, "getShelterResult: not support function!");
            return false;
        }
        return nativeGetShelterResult();
    }

    public EltadorShelterResult getShelterInfo() {
        if (!isSupportFunc()) {
            Log.w(TAG, "getShelterInfo: not support function!");
            return null;
        }
        return  nativeGetShelterInfo();
    }

    private native boolean nativeInit(Context context, String configFile);

    private native boolean nativeProcess(EltadorImage image);

    private native boolean nativeGetShelterResult();

    private native boolean nativeFini();


    private native EltadorShelterResult nativeGetShelterInfo();

}
