package com.eltador.quality.sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * What an app does with the SDK, with Robolectric's application as the app:
 * mvn -B test -Dtest=QualityExample
 */
@RunWith(RobolectricTestRunner.class)
public class QualityExample {

    @Test
    public void run() throws Exception {
        EltadorQualitySDK sdk = EltadorQualitySDK.getInstance();
        System.out.println("autoInit: " + sdk.autoInit(RuntimeEnvironment.getApplication()));
        // Checks refuse the main thread.
        ExecutorService worker = Executors.newSingleThreadExecutor();
        worker.submit(() -> {
            System.out.println("covered lens: " + sdk.checkShelter(Frames.image(Frames.flat())));
            System.out.println("textured frame: "
                    + sdk.checkShelter(Frames.textured(), Frames.WIDTH, Frames.HEIGHT, Frames.WIDTH, 0));
            System.out.println("check: " + sdk.check(Frames.image(Frames.textured())));
        }).get();
        worker.shutdown();
    }
}
