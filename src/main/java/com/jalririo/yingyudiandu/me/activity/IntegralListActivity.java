/*
 * Static page for points records. It sets up the shared toolbar and title, then shows the empty
 * view with a fixed message. No request is made, so the page is the same on every open.
 */
package com.jalririo.yingyudiandu.me.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.BaseActivity;

/** 积分记录 (opened from 我的积分): the backend names no list for it, so the page says there is none. */
public class IntegralListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_simple_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_home_title)).setText("积分记录");
        // The empty view is made visible directly rather than attached to a list, since nothing is
        // loaded that could fill one.
        findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_empty_content)).setText("暂无积分记录");
    }
}
