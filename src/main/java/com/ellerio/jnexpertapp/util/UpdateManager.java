/*
 * Offers an update when the server's version number is larger than the installed one. checkUpdate
 * compares the two and builds the dialog, and getLocalVersion turns the installed version name
 * into a comparable integer. "更新" opens JNConstants.UPDATE_URL in a viewer activity. Forced
 * updates leave no way to dismiss the dialog.
 */
package com.ellerio.jnexpertapp.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.ellerio.jnexpertapp.JNConstants;

/**
 * 版本更新提示：服务器版本比本机新时弹框，"更新" 打开 JNConstants.UPDATE_URL 下载。
 */
public class UpdateManager {
    private Context mContext;

    public UpdateManager(Context context) {
        this.mContext = context;
    }

    /**
     * @param serverVersion 服务器版本号去掉点后的整数，如 "2.1.3" 为 213
     * @param info          更新说明
     * @param isTough       1 为强制更新：没有 "以后再说"，也不能点外面关闭
     */
    public void checkUpdate(int serverVersion, String info, int isTough) {
        // An equal or older server version shows nothing. For example, server 213 against local
        // 213 returns here, and server 213 against local 102 shows the dialog.
        if (serverVersion <= getLocalVersion()) {
            return;
        }
        boolean tough = isTough == 1;
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("发现新版本");
        builder.setMessage(info);
        // When the update is forced, back and taps outside the dialog do not close it, so "更新" is
        // the only way out.
        builder.setCancelable(!tough);
        builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(JNConstants.UPDATE_URL));
                // NEW_TASK lets startActivity work even when mContext is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        if (!tough) {
            // A null listener still closes the dialog when the button is tapped.
            builder.setNegativeButton("以后再说", null);
        }
        builder.show();
    }

    /**
     * 本机版本名按服务器同样的方式去掉点后读成整数，如 "1.0.2" 为 102。
     */
    private int getLocalVersion() {
        try {
            String name = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
            // "1.0.2" becomes "102" and then 102. A name with other characters, or a null name,
            // throws a RuntimeException and ends up as 0, and then any positive server version
            // offers an update.
            return Integer.parseInt(name.replace(".", ""));
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
