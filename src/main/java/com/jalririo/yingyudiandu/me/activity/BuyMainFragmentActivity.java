/*
 * Hosts one purchased-item list in a single container. The toolbar heading comes from the "title"
 * extra, and the "index" extra picks which fragment goes into fl_content. A missing index reads as
 * 0, so the book list is the fallback.
 */
package com.jalririo.yingyudiandu.me.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.BaseActivity;
import com.jalririo.yingyudiandu.me.fragment.DianduBookFragment;

/**
 * 我的已购: one kind of purchase, the card of BuyMainActivity chosen by "index" (0 点读书,
 * 1 评测包, 3 听说机考); "title" is the heading. A kind without a list here says there is none.
 */
public class BuyMainFragmentActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_main_fragment);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_home_title)).setText(getIntent().getStringExtra("title"));

        // Returns before the switch on re-creation, because the fragment manager puts back the
        // fragment added the first time. Adding again would put a second one into fl_content.
        if (savedInstanceState != null) return;
        Fragment fragment;
        switch (getIntent().getIntExtra("index", 0)) {
            case 0:
                fragment = new DianduBookFragment();
                break;
            case 1:
                fragment = new PingceFragmengt();
                break;
            case 3:
                fragment = new JiKaoFragmengt();
                break;
            // Every value not listed, 2 among them, adds no fragment and only reveals tv_buy_none.
            default:
                findViewById(R.id.tv_buy_none).setVisibility(View.VISIBLE);
                return;
        }
        getFragmentManager().beginTransaction().add(R.id.fl_content, fragment).commit();
    }
}
