/*
 * Checks under Robolectric that EltadorUtils tells the main thread from other threads, that
 * checkThread throws on the main thread and passes on a worker, and that checkImage accepts a
 * frame or the path of an existing file but throws IllegalArgumentException for null, an empty
 * path or a file that does not exist.
 */
package com.eltador.quality.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.eltador.quality.sdk.utils.EltadorUtils;
import com.eltador.sdk.library.jni.input.EltadorImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Job 14: the helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class EltadorUtilsTest {

    @Test
    public void helpersTellTheThreadAndCheckTheirArguments() throws Exception {
        assertTrue(EltadorUtils.isOnMainThread());
        assertThrows(IllegalThreadStateException.class, EltadorUtils::checkThread);
        // Frames.onWorker runs the lambda on a new thread and rethrows its exception, so
        // checkThread passing and isOnMainThread giving false both happen off the main thread.
        assertFalse(Frames.onWorker(() -> {
            EltadorUtils.checkThread();
            return EltadorUtils.isOnMainThread();
        }));

        EltadorUtils.checkImage(Frames.image(Frames.flat()));
        assertThrows(IllegalArgumentException.class, () -> EltadorUtils.checkImage((EltadorImage) null));

        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "frame.yuv");
        assertTrue(file.createNewFile());
        EltadorUtils.checkImage(file.getPath());
        assertThrows(IllegalArgumentException.class, () -> EltadorUtils.checkImage(""));
        assertThrows(IllegalArgumentException.class, () -> EltadorUtils.checkImage(file.getPath() + ".none"));
        assertTrue(EltadorUtils.checkPermission(RuntimeEnvironment.getApplication(), "android.permission.CAMERA"));
    }
}
