package com.renvatec.sdk.bookreader.widget;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Passes each ViewPager2 page position to a PageCurl page. The page is foreground only while its
 * absolute position is strictly between 0 and 1, and the raw, possibly negative position becomes
 * its percent.
 */
public class PageCurlTransformer implements ViewPager2.PageTransformer {

    public PageCurlTransformer() {

    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        if (page instanceof PageCurl) {
            ((PageCurl) page).setState(Math.abs(position) > 0f && Math.abs(position) < 1f, position);
        }
    }
}
