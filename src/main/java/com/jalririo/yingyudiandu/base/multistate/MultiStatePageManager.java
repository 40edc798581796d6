/*
 * Page-state helper attached to an activity's android.R.id.content frame. error() lays a full-size
 * white view with a message and retry and back buttons over everything in that frame, and
 * success() removes it. The overlay is built in code, once per error state, and dropped on
 * success, so repeated error calls show a single overlay. Retry and back only call the listeners
 * set through the two setListener overloads; neither reloads nor finishes anything by itself.
 */
package com.jalririo.yingyudiandu.base.multistate;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 页面状态：加载失败时在页面内容上盖一层错误页（重试、返回），成功时去掉。
 */
public class MultiStatePageManager {
    public interface OnRetryEventListener {
        void onRetry();
    }

    public interface OnFinishEventListener {
        void onFinish();
    }

    private final FrameLayout content;
    private LinearLayout errorView;
    private OnRetryEventListener retryListener;
    private OnFinishEventListener finishListener;

    private MultiStatePageManager(FrameLayout content) {
        this.content = content;
    }

    /**
     * The context must be an Activity, or the cast fails.
     */
    public static MultiStatePageManager inject(Context context) {
        return new MultiStatePageManager(((Activity) context).findViewById(android.R.id.content));
    }

    /**
     * The overloads are chosen by listener type; each keeps only the last listener set, and
     * passing null clears it.
     */
    public void setListener(OnRetryEventListener listener) {
        retryListener = listener;
    }

    public void setListener(OnFinishEventListener listener) {
        finishListener = listener;
    }

    public void success() {
        // With no overlay shown, this does nothing.
        if (errorView != null) {
            content.removeView(errorView);
            errorView = null;
        }
    }

    public void error() {
        // Already showing, so return: two error calls never stack two overlays.
        if (errorView != null) {
            return;
        }
        Context context = content.getContext();
        errorView = new LinearLayout(context);
        errorView.setOrientation(LinearLayout.VERTICAL);
        errorView.setGravity(Gravity.CENTER);
        errorView.setBackgroundColor(Color.WHITE);
        // Clickable so that taps on the overlay are consumed and do not reach the page underneath.
        errorView.setClickable(true);
        TextView message = new TextView(context);
        message.setText("网络连接失败，请检查网络");
        errorView.addView(message);
        TextView retry = button(context, "重试");
        retry.setOnClickListener(v -> {
            if (retryListener != null) retryListener.onRetry();
        });
        errorView.addView(retry);
        TextView finish = button(context, "返回");
        finish.setOnClickListener(v -> {
            if (finishListener != null) finishListener.onFinish();
        });
        errorView.addView(finish);
        // Added last, so it draws above the existing children of the content frame.
        content.addView(errorView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private static TextView button(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.parseColor("#2FB06B"));
        // 12dp converted to pixels: at density 2.0 this gives 24 px.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        return button;
    }
}
