/*
 * Same download and display as ReadingSelectUnitActivity; only title is overridden, and it returns
 * an empty string, so the toolbar title view shows nothing.
 */
package com.jalririo.yingyudiandu.englishreadingaliyun.activity;

import com.jalririo.yingyudiandu.englishreading.activity.ReadingSelectUnitActivity;

/** A book ("bid") read from the cloud: its units, as the unit list shows them, without a title. */
public class ReadingALiYunContentActivity extends ReadingSelectUnitActivity {
    @Override
    protected String title() {
        return "";
    }
}
