/*
 * Adapts an Android Bitmap to ZXing's LuminanceSource by turning every pixel into one grayscale
 * byte at construction, then serving that buffer whole or by row.
 */
package com.valvolin.common.utils;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

public class RGBLuminanceSource extends LuminanceSource {
    private byte[] bitmapPixels;

    @Override
    public byte[] getMatrix() {
        return this.bitmapPixels;
    }

    public RGBLuminanceSource(Bitmap bitmap) {
        super(bitmap.getWidth(), bitmap.getHeight());
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        this.bitmapPixels = new byte[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, getWidth(), 0, 0, getWidth(), getHeight());
        // Converts each ARGB pixel to a luminance byte from its red, green and blue channels
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            // Green counts twice. Pure green 0x00FF00 gives (0 + 2*255 + 0)/4 = 127, white gives
            // 1020/4 = 255, and alpha is ignored.
            this.bitmapPixels[i] = (byte) ((((pixel >> 16) & 0xff) + 2 * ((pixel >> 8) & 0xff) + (pixel & 0xff)) / 4);
        }
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        byte[] source = this.bitmapPixels;
        // Row y starts at y*width, so y=3 with width 100 copies bytes 300..399. row must hold at
        // least width bytes.
        System.arraycopy(source, y * getWidth(), row, 0, getWidth());
        return row;
    }
}
