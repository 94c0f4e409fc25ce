/*
 * Prepares a camera capture: a timestamp file name, and an Intent that asks the camera app to
 * write the photo to a file in the app cache directory.
 */
package com.ellerio.jnexpertapp.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.ellerio.jnexpertapp.bitmapfun.ImageCache;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class JnUploadImageUtil {

    /**
     * 拍照文件名（不含 .jpg）：当前时间 yyyyMMddHHmmss。
     */
    public static String getPicTakingTime() {
        // The name has second precision, so two shots taken within the same second get the same
        // name and the later one overwrites the file.
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    /**
     * 拍照的 Intent，照片存到 ImageCache.getExternalCacheDir(context)/name.jpg，
     * 即 JNMyInfoActivity 收到结果后读取的位置。
     */
    public static Intent getShootPhotoIntent(Context context, String name) {
        File file = new File(ImageCache.getExternalCacheDir(context), name + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        return intent;
    }
}
