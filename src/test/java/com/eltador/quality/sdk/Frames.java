package com.eltador.quality.sdk;

import com.eltador.sdk.library.jni.input.EltadorImage;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Frames made in code, and a worker thread for the checks, which refuse the main thread.
 */
final class Frames {
    static final int WIDTH = 64;
    static final int HEIGHT = 48;

    /** A gray frame of one value, as a covered lens gives. */
    static byte[] flat() {
        byte[] data = new byte[WIDTH * HEIGHT];
        java.util.Arrays.fill(data, (byte) 128);
        return data;
    }

    /** A gray checkerboard of single pixels, as sharp as a frame gets. */
    static byte[] textured() {
        byte[] data = new byte[WIDTH * HEIGHT];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) ((i % WIDTH + i / WIDTH) % 2 * 200);
        }
        return data;
    }

    static EltadorImage image(byte[] data) {
        EltadorImage image = new EltadorImage();
        image.setWidth(WIDTH);
        image.setHeight(HEIGHT);
        image.setStep(WIDTH);
        image.setData(data);
        return image;
    }

    static <T> T onWorker(Callable<T> task) throws Exception {
        FutureTask<T> future = new FutureTask<>(task);
        new Thread(future).start();
        try {
            return future.get();
        } catch (ExecutionException e) {
            throw (Exception) e.getCause();
        }
    }

    private Frames() {}
}
