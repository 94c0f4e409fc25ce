/*
 * Builds ready-made dialogs: a loading dialog handed off to JNLoadingDialog, and a full-screen
 * guide overlay for the recording screen that is built in code rather than from a layout. The
 * guide dialog writes a preference whenever it closes, by any route, so callers can check that
 * preference before showing it again.
 */
package com.ellerio.jnexpertapp.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellerio.jnexpertapp.R;
import com.ellerio.jnexpertapp.view.widget.JNLoadingDialog;

public class DialogUtil {

    /**
     * 加载中的对话框（JNLoadingDialog），调用方自己 show/dismiss。
     */
    public static Dialog getLoadingDialog(Context context) {
        return new JNLoadingDialog(context).setLoadingView();
    }

    /**
     * 第一次进入约谈录音页时的引导：说明怎样录音，点一下关闭。
     * 关闭后记下 IS_FIRST_ENTER_VIEW = ENTER_COUNT，之后不再显示。
     */
    public static Dialog getLookingDateDialog(final Context context) {
        final Dialog dialog = new Dialog(context, R.style.my_dialog_fullscreen);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.parseColor("#B3000000"));
        // 24 dp converted to pixels and rounded. It is the overlay padding and the gap above the
        // button, and the button uses half of it for its vertical padding.
        int padding = SystemUtil.dip2px2(context, 24);
        layout.setPadding(padding, padding, padding, padding);

        TextView tip = new TextView(context);
        tip.setText("按住话筒按钮开始录音，松开结束\n录好后点右上角提交，约谈就发给专家了");
        tip.setTextColor(Color.WHITE);
        tip.setTextSize(16);
        tip.setGravity(Gravity.CENTER);
        layout.addView(tip);

        TextView ok = new TextView(context);
        ok.setText("知道了");
        ok.setTextColor(Color.WHITE);
        ok.setTextSize(18);
        ok.setGravity(Gravity.CENTER);
        ok.setBackgroundColor(Color.parseColor("#f65131"));
        ok.setPadding(padding, padding / 2, padding, padding / 2);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = padding;
        layout.addView(ok, lp);

        // Tapping anywhere on the overlay closes it, not just tapping the button.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Writing the preference in the dismiss listener, rather than in the click handlers, also
        // covers the back key and any other way the dialog is dismissed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                JNUtil.saveSharedPrefrence(context, JNUtil.IS_FIRST_ENTER_VIEW, JNUtil.ENTER_COUNT);
            }
        });
        // The content view fills the dialog window, so the dimmed background and the tap-to-close
        // area cover all of it.
        dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return dialog;
    }
}
