/*
 * Converts dp to pixels and reads the screen width, both from the display metrics of the context's
 * resources.
 */
package com.jalririo.yingyudiandu.utils;

import android.content.Context;

public class DisplayUtil {
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest: 10 dp at density 2.75 is 27.5, which
        // gives 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /** 屏幕宽度（像素） */
    public static int getMobileWidthNew(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
