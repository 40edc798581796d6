/*
 * Row holder that caches each child view by id the first time getView asks for it, so repeated
 * binds skip findViewById.
 */
package com.jalririo.yingyudiandu.adapter;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Holder that finds an item's views by id once and keeps them. */
public class SuperViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public SuperViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        // A miss stores whatever findViewById returned, including null, so an id that is not in
        // the layout is searched again on every call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: the type the caller assigns to must match the view's real class, or a
        // ClassCastException is thrown at the call site.
        return (T) view;
    }
}
