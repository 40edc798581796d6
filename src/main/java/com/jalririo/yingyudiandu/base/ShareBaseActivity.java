/*
 * Activity base for screens with sharing and coloured system bars. The share entry opens the
 * share-image dialog for this activity. The bar methods colour both system bars and set icon
 * contrast through WindowInsetsControllerCompat. hideKeyboard closes the soft keyboard.
 */
package com.jalririo.yingyudiandu.base;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/** Base of the screens with a share button: sharing shows the app's share image (ImageShareUtils). */
public class ShareBaseActivity extends BaseActivity {

    public void initSharePopupWindow(View parent) {
        ImageShareUtilsKt.showShareImageDialog(this);
    }

    /** Colours the status and navigation bars; darkIcons: dark icons on them, for a light colour. */
    public void setStatusBarAndNavigationBarColor(int color, boolean darkIcons) {
        getWindow().setStatusBarColor(color);
        getWindow().setNavigationBarColor(color);
        // WindowCompat gives one controller across API levels; a light bar appearance means dark
        // icons, which is what darkIcons switches.
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        controller.setAppearanceLightStatusBars(darkIcons);
        controller.setAppearanceLightNavigationBars(darkIcons);
    }

    /** White status bar with dark icons. */
    public void setStatusBar() {
        setStatusBarAndNavigationBarColor(0xffffffff, true);
    }

    public void hideKeyboard(ViewGroup view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Any view in the window works, since only its window token is used; with flags 0 the
        // keyboard is hidden whether it was opened implicitly or not.
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
