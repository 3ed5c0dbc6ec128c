/*
 * Stand-in for the maker's shared library, which can't be had: a camera frame as the SDK and the
 * native image quality library read it.
 */
package com.eltador.sdk.library.jni.input;

public class EltadorImage {
    private int width;
    private int height;
    // Row stride in bytes; the native library takes width when it is smaller.
    private int step;
    private int colorMode;
    private byte[] data;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setColorMode(int colorMode) {
        this.colorMode = colorMode;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "EltadorImage{width=" + width + ", height=" + height + ", step=" + step
                + ", colorMode=" + colorMode + ", data=" + (data == null ? "null" : data.length + " bytes") + '}';
    }
}
