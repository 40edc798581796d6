/*
 * Screen that shows a book's unit and class list as plain text. It takes the book name for the
 * title and the unit data as JSON from the intent, parses the JSON with Gson, and writes the
 * formatted list followed by the page id. The static units method does the formatting and is
 * shared with ReadingSelectUnitActivity, which passes it a freshly downloaded response instead.
 */
package com.jalririo.yingyudiandu.englishreading.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.BaseActivity;
import com.jalririo.yingyudiandu.englishreading.bean.HomeUnitNewBean;

/**
 * 点读: a book ("bid", "book_name") opened at page "pid"; shows the book's units and classes
 * from "homeUnitNewBean" (JSON). "what" is 1 when opened from the purchased books.
 */
public class Reading2ContentActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reading_plain);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // The toolbar's back arrow closes this screen.
        toolbar.setNavigationOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_home_title)).setText(getIntent().getStringExtra("book_name"));
        // A missing extra gives null JSON, which Gson turns into a null bean; units then returns
        // an empty string.
        HomeUnitNewBean units = new Gson().fromJson(getIntent().getStringExtra("homeUnitNewBean"), HomeUnitNewBean.class);
        ((TextView) findViewById(R.id.tv_reading_content)).setText(units(units) + "\n" + getIntent().getStringExtra("pid"));
    }

    /** The units, each followed by its classes, one a line. */
    public static String units(HomeUnitNewBean bean) {
        StringBuilder text = new StringBuilder();
        // Any missing level yields an empty string rather than a NullPointerException.
        if (bean == null || bean.getData() == null || bean.getData().getList() == null) return "";
        for (HomeUnitNewBean.ListBean unit : bean.getData().getList()) {
            text.append(unit.getName()).append('\n');
            if (unit.getClasses() == null) continue;
            for (HomeUnitNewBean.ClassesBean c : unit.getClasses()) {
                // Classes are indented four spaces under their unit: unit "U1" with classes "A"
                // and "B" gives three lines, U1 and then the indented A and B.
                text.append("    ").append(c.getName()).append('\n');
            }
        }
        return text.toString();
    }
}
