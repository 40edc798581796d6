/*
 * Tells whether the screen counts as large or extra-large by masking the size bits of the
 * configuration's screen layout.
 */
package com.jalririo.yingyudiandu.utils.handwrite.util;

import android.content.Context;
import android.content.res.Configuration;

public class SystemUtil {
    /** A large or extra-large screen. */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
