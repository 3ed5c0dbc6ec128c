/*
 * Static guards run before heavy work. One rejects calls on the Android main thread. Two reject
 * bad input: an image object with non-positive size or empty data, or a path that is null, empty
 * or names no existing file. Each failure throws an unchecked exception instead of returning a
 * flag.
 */
package com.eltador.quality.sdk.utils;

import android.content.Context;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.eltador.sdk.library.jni.input.EltadorImage;
import com.eltador.sdk.library.utils.FileUtils;

public class EltadorUtils {
    private static final String TAG = EltadorUtils.class.getSimpleName();

    /**
     * 判断是否在主线程中
     */
    public static boolean isOnMainThread() {
        // A thread with no looper gets null here, which never equals the main looper, so it counts
        // as off the main thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 检查线程是否合法
     *
     * @throws IllegalThreadStateException 在主线程中调用检测，如果在主线程中抛出异常
     */
    public static void checkThread() throws IllegalThreadStateException {
        if (isOnMainThread()) {
            throw new IllegalThreadStateException("You can not run this method in main thread!");
        }
    }

    /**
     * 检查图片对象
     * 
     * @param image 图像对象
     * @throws IllegalArgumentException 如果检测失败抛出该异常
     */
    public static void checkImage(EltadorImage image) throws IllegalArgumentException {
        // Null is tested first so the getters are never called on null; a 0x480 image fails at the
        // width test.
        if (image == null || image.getWidth() <= 0 || image.getHeight() <= 0
                || image.getData() == null || image.getData().length <= 0) {
            // When image is null, string concatenation prints it as [null].
            throw new IllegalArgumentException("EltadorImage is illegal args. at [" + image + "]");
        }
    }

    /**
     * 检查文件有效性
     * 
     * @param image 文件路径
     * @throws IllegalArgumentException 如果检测失败则抛出该异常
     */
    public static void checkImage(String image) throws IllegalArgumentException {
        // The empty-path test runs before the file lookup, so FileUtils is only asked about
        // non-empty paths.
        if (image == null || image.length() <= 0 || !FileUtils.isFileExists(image)) {
            throw new IllegalArgumentException("Image is illegal args. at [" + image + "]");
        }
    }

    /**
     * 权限检查，不做实际校验
     *
     * @param context    {@link Context}
     * @param permission 权限名
     * @return 始终返回 true
     */
    public static boolean checkPermission(@NonNull Context context, String... permission) {
        return true;
    }
}
