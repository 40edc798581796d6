/*
 * Chapter list adapter built on ListBaseAdapter: each row inflates item_dianduceping_chapter, sets
 * the chapter name, and joins the chapter's class names into one text block.
 */
package com.jalririo.yingyudiandu.iflytek.adapter;

import android.content.Context;
import android.widget.TextView;

import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.adapter.ListBaseAdapter;
import com.jalririo.yingyudiandu.adapter.SuperViewHolder;
import com.jalririo.yingyudiandu.iflytek.bean.DianduCepingChapter;

/**
 * 点读测评章节列表：每行一章，章名下列出它的课。
 */
public class DianduCepingAdapter extends ListBaseAdapter<DianduCepingChapter.DataBean> {
    private String type;

    public DianduCepingAdapter(Context context, String type) {
        super(context);
        this.type = type;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_dianduceping_chapter;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        DianduCepingChapter.DataBean chapter = mDataList.get(position);
        TextView tv_chapter_name = holder.getView(R.id.tv_chapter_name);
        TextView tv_chapter_classes = holder.getView(R.id.tv_chapter_classes);
        tv_chapter_name.setText(chapter.getName());
        StringBuilder classes = new StringBuilder();
        if (chapter.getClasses() != null) {
            for (DianduCepingChapter.DataBean.ClassesBean bean : chapter.getClasses()) {
                // A newline goes only between names, so there is no trailing blank line: classes A
                // and B give two lines, and no classes give empty text.
                if (classes.length() > 0) classes.append("\n");
                classes.append(bean.getName());
            }
        }
        // A StringBuilder is a CharSequence, so it is passed to setText directly.
        tv_chapter_classes.setText(classes);
    }
}
