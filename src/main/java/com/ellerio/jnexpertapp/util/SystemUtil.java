/*
 * Converts between dp and pixels using the display density, reads the screen width in pixels, and
 * hides the soft keyboard.
 */
package com.ellerio.jnexpertapp.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SystemUtil {

    public static float dip2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /** 同 dip2px，四舍五入成 int */
    public static int dip2px2(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest integer for positive values: at
        // density 1.5, 3 dp is 4.5 px and becomes 5.
        return (int) (dip2px(context, dp) + 0.5f);
    }

    public static float px2dip(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void hideKeyboard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // The window token tells the input method which window's keyboard to close; a null
            // view or a missing manager skips the call.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
