/*
 * Shows a list of page bitmaps in a RecyclerView, one full-width ImageView for each page.
 * setDataList swaps in a copy of the given list and redraws every row. The holder keeps no view
 * references because the item view is the ImageView itself.
 */
package com.jalririo.yingyudiandu.practise.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/** 打印预览：每页一张图片，按屏幕宽度显示 */
public class PrintImageAdapter extends RecyclerView.Adapter<PrintImageAdapter.ViewHolder> {
    private final Activity activity;
    /**
     * An owned list. Later changes to the list passed in do not reach the adapter, but the Bitmap
     * objects themselves are shared.
     */
    private final ArrayList<Bitmap> dataList = new ArrayList<>();

    public PrintImageAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setDataList(ArrayList<Bitmap> list) {
        dataList.clear();
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(activity);
        // Match-parent width, wrap-content height and adjustViewBounds let each image's height
        // follow its aspect ratio. For example, a 1000x1400 page in a 500-px-wide list shows 700
        // px tall.
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageBitmap(dataList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(ImageView itemView) {
            super(itemView);
        }
    }
}
