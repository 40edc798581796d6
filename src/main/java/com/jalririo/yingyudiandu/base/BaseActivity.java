/*
 * Common parent of the app's activities: on creation it keeps itself as mContext and passes itself
 * to HttpUtils.init, every time any subclass is created.
 */
package com.jalririo.yingyudiandu.base;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jalririo.yingyudiandu.utils.HttpUtils;

/** Base of the app's screens: each becomes the screen HttpUtils's dialogs show on when it is created. */
public class BaseActivity extends AppCompatActivity {
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set right after super.onCreate, so subclasses can use mContext as soon as their own
        // super.onCreate call returns.
        mContext = this;
        // the screen HttpUtils shows its dialogs on (AgainLogin)
        HttpUtils.init(this);
    }
}
