/*
 * Picks the app cache directory, preferring external storage and falling back to internal storage,
 * and creates it when missing so callers can write straight into it.
 */
package com.ellerio.jnexpertapp.bitmapfun;

import android.content.Context;

import java.io.File;

public class ImageCache {

    /**
     * 应用在外部存储上的缓存目录（拍照的图片存在这里）；外部存储不可用时用内部缓存目录。
     */
    public static File getExternalCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
