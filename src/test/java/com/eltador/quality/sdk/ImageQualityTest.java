/*
 * Runs the SDK's frame checks on the frames built by Frames: a flat gray frame must count as
 * sheltered and a checkerboard must not, both as an EltadorImage and as raw bytes. The tests also
 * expect check to return block scores that survive a Parcel round trip. Checks must fail after
 * destroy until the next init, and thresholds from setConfig must apply only at the next init. Bad
 * frames and calls from the main thread must be refused. setUp runs autoInit before each test so
 * every check starts on an initialized SDK.
 */
package com.eltador.quality.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.eltador.quality.sdk.config.ConfigConst;
import com.eltador.quality.sdk.jni.output.EltadorShelterResult;
import com.eltador.sdk.library.jni.input.EltadorImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Jobs 3, 4, 6 and 7: the checks of frames, through the native library's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageQualityTest {
    private final EltadorQualitySDK sdk = EltadorQualitySDK.getInstance();

    @Before
    public void setUp() {
        assertTrue(sdk.autoInit(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void coveredFrameIsShelteredAndTexturedIsNot() throws Exception {
        assertTrue(sdk.isSupportFunc());
        assertTrue(Frames.onWorker(() -> sdk.checkShelter(Frames.image(Frames.flat()))));
        assertFalse(Frames.onWorker(() -> sdk.checkShelter(Frames.image(Frames.textured()))));
        // The raw-byte overload takes the data, width, height, row step and a last int, passed
        // here as 0; the next call passes step 0 and still expects an answer, not an error.
        assertTrue(Frames.onWorker(() -> sdk.checkShelter(Frames.flat(), Frames.WIDTH, Frames.HEIGHT, Frames.WIDTH, 0)));
        assertFalse(Frames.onWorker(() -> sdk.checkShelter(Frames.textured(), Frames.WIDTH, Frames.HEIGHT, 0, 0)));
    }

    @Test
    public void checkGivesScoresThatSurviveAParcel() throws Exception {
        EltadorShelterResult covered = Frames.onWorker(() -> sdk.check(Frames.image(Frames.flat())));
        // The flat frame is expected to give code 1, shape_ratio 1 and sixteen block scores of 0.
        assertEquals(1, covered.code);
        assertEquals(1f, covered.shape_ratio, 0);
        assertArrayEquals(new float[16], covered.block_score_list, 0);

        // Each textured pixel is (x + y) % 2 * 200, e.g. 0 at (0,0) and 200 at (1,0); the expected
        // result is blur ratio 0 and 200 for the last of the 16 block scores.
        EltadorShelterResult sharp = Frames.onWorker(() -> sdk.check(Frames.image(Frames.textured())));
        assertEquals(0, sharp.code);
        assertEquals(0f, sharp.blur_ratio, 0);
        assertEquals(200f, sharp.block_score_list[15], 0);

        Parcel parcel = Parcel.obtain();
        sharp.writeToParcel(parcel, 0);
        // Writing leaves the parcel's position at its end, so it must be reset to 0 before
        // createFromParcel reads; equal toString output stands in for equal fields.
        parcel.setDataPosition(0);
        EltadorShelterResult copy = EltadorShelterResult.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(sharp.toString(), copy.toString());
    }

    @Test
    public void destroyStopsChecksUntilTheNextInit() throws Exception {
        // After destroy the checks are expected to give false or null rather than throw, and plain
        // init, without autoInit, must bring them back.
        assertTrue(sdk.destroy());
        assertFalse(Frames.onWorker(() -> sdk.checkShelter(Frames.image(Frames.flat()))));
        assertNull(Frames.onWorker(() -> sdk.check(Frames.image(Frames.flat()))));
        assertTrue(sdk.init(RuntimeEnvironment.getApplication()));
        assertTrue(Frames.onWorker(() -> sdk.checkShelter(Frames.image(Frames.flat()))));
    }

    @Test
    public void nextInitUsesThresholdsFromSetConfig() throws Exception {
        // Lower limit 250 does not change the running check: the textured frame stays unsheltered
        // until init reloads the thresholds, after which it counts as sheltered.
        assertTrue(sdk.setConfig(ConfigConst.TYPE_QUALITY_LOWER_LIMIT, 250));
        assertFalse(Frames.onWorker(() -> sdk.checkShelter(Frames.image(Frames.textured()))));
        assertTrue(sdk.init(RuntimeEnvironment.getApplication()));
        assertTrue(Frames.onWorker(() -> sdk.checkShelter(Frames.image(Frames.textured()))));
    }

    @Test
    public void badFramesAndTheMainThreadAreRefused() throws Exception {
        // A frame with no bytes throws IllegalArgumentException, which onWorker rethrows. Data one
        // byte short of 64 * 48 = 3072 gives false and null instead.
        EltadorImage empty = Frames.image(new byte[0]);
        assertThrows(IllegalArgumentException.class, () -> Frames.onWorker(() -> sdk.checkShelter(empty)));
        // Robolectric runs the test on its main thread, so a direct call must throw
        // IllegalThreadStateException.
        assertThrows(IllegalThreadStateException.class, () -> sdk.checkShelter(Frames.image(Frames.flat())));
        EltadorImage shortData = Frames.image(new byte[Frames.WIDTH * Frames.HEIGHT - 1]);
        assertFalse(Frames.onWorker(() -> sdk.checkShelter(shortData)));
        assertNull(Frames.onWorker(() -> sdk.check(shortData)));
    }
}
