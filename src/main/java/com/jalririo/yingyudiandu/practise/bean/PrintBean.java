/*
 * Mutable state for one print page, filled through its setters while the page is built.
 * printHeight and bitmap are read back. All fields start at 0 or null.
 */
package com.jalririo.yingyudiandu.practise.bean;

import android.graphics.Bitmap;

/** 一页打印内容：页码、已用高度和拼好的图片 */
public class PrintBean {
    private int page;
    private int printHeight;
    private Bitmap bitmap;

    public void setPage(int page) {
        this.page = page;
    }

    public int getPrintHeight() {
        return printHeight;
    }

    public void setPrintHeight(int printHeight) {
        this.printHeight = printHeight;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
