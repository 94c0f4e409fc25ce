/*
 * Loads an image from disk in two passes. The first reads only its size; the second decodes a
 * power-of-two subsample, which is then scaled down exactly to fit.
 */
package com.ellerio.jnexpertapp.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class ORUtils {

    /**
     * 读入图片并等比缩小到 maxWidth x maxHeight 以内（不放大）。
     *
     * @param size 传出缩放后的宽、高
     * @return 读不出图片时为 null
     */
    public static Bitmap scaleImg(File file, int maxWidth, int maxHeight, int[] size) {
        String path = file.getAbsolutePath();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return null;
        }
        // 先按 2 的幂抽样，省内存
        int sample = 1;
        // Doubles the sample only while the result would still reach the target in both
        // dimensions. For example, 4000x3000 into 800x600 stops at sample 4, which gives 1000x750,
        // and the exact scale of 0.8 then gives 800x600.
        while (opts.outWidth / (sample * 2) >= maxWidth && opts.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        // A fresh Options clears inJustDecodeBounds, so this second pass returns pixels.
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bmp = BitmapFactory.decodeFile(path, opts);
        if (bmp == null) {
            return null;
        }
        float scale = Math.min((float) maxWidth / bmp.getWidth(), (float) maxHeight / bmp.getHeight());
        if (scale < 1) {
            int w = Math.max(1, Math.round(bmp.getWidth() * scale));
            int h = Math.max(1, Math.round(bmp.getHeight() * scale));
            Bitmap scaled = Bitmap.createScaledBitmap(bmp, w, h, true);
            // createScaledBitmap may return the same object, which must not be recycled.
            if (scaled != bmp) {
                bmp.recycle();
            }
            bmp = scaled;
        }
        if (size != null && size.length >= 2) {
            size[0] = bmp.getWidth();
            size[1] = bmp.getHeight();
        }
        return bmp;
    }
}
