/*
 * Single-method callback, onBackClick, for a back click in a tips view.
 */
package com.aliyun.vodplayerview.view.tipsview;

public interface OnTipsViewBackClickListener {

    void onBackClick();
}
