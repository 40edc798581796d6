/*
 * Builds a dialog with no title from a layout resource, fills its TextViews by view id and shows
 * it with a transparent window background. The Builder only records the layout and the texts.
 * show() creates the dialog and sets the content view first, so that findViewById can find the
 * ids. It then applies every recorded text and shows the dialog. An id that is missing from the
 * layout is skipped without an error.
 */
package com.jalririo.yingyudiandu.utils.mdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/** 自定义布局的对话框：texts and click listeners set on the layout's views by id. */
public class AlertDialog extends Dialog {

    private AlertDialog(Context context) {
        super(context);
        // The window feature has to be requested before setContentView, so it is requested in the
        // constructor, ahead of anything show() does.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setText(int viewId, CharSequence text) {
        TextView view = findViewById(viewId);
        if (view != null) view.setText(text);
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = findViewById(viewId);
        if (view != null) view.setOnClickListener(listener);
    }

    public static class Builder {
        private final Context context;
        private int layoutId;
        /**
         * Keyed by view id; setting the same id twice keeps the later text.
         */
        private final SparseArray<CharSequence> texts = new SparseArray<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder setText(int viewId, CharSequence text) {
            texts.put(viewId, text);
            return this;
        }

        public AlertDialog show() {
            AlertDialog dialog = new AlertDialog(context);
            dialog.setContentView(layoutId);
            if (dialog.getWindow() != null) dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            for (int i = 0; i < texts.size(); i++) {
                dialog.setText(texts.keyAt(i), texts.valueAt(i));
            }
            dialog.show();
            return dialog;
        }
    }
}
