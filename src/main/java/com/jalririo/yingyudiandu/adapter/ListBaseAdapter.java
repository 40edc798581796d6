/*
 * Generic RecyclerView adapter base. Subclasses supply one item layout id and a bind method, and
 * this class inflates that layout into a SuperViewHolder for every row. Row count and row data
 * come straight from mDataList, so every change to it must go through setDataList, addAll or
 * clear, which send the matching notify call. Partial rebinds with payloads go to the
 * three-argument onBindItemHolder, which does nothing unless a subclass overrides it.
 */
package com.jalririo.yingyudiandu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A list adapter over mDataList: each item is the layout getLayoutId(), bound by onBindItemHolder. */
public abstract class ListBaseAdapter<T> extends RecyclerView.Adapter<SuperViewHolder> {
    protected Context mContext;
    /**
     * Never reassigned here; setDataList refills this same list object, so a reference obtained
     * from getDataList stays in use.
     */
    protected List<T> mDataList = new ArrayList<>();
    private final LayoutInflater mInflater;

    public ListBaseAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public abstract int getLayoutId();

    public abstract void onBindItemHolder(SuperViewHolder holder, int position);

    /**
     * Empty by default, so a payload-only notify leaves the row unchanged unless a subclass
     * overrides this.
     */
    public void onBindItemHolder(SuperViewHolder holder, int position, List<Object> payloads) {
    }

    @NonNull
    @Override
    public SuperViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself; the parent is
        // passed only for layout params.
        View itemView = mInflater.inflate(getLayoutId(), parent, false);
        return new SuperViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull SuperViewHolder holder, int position) {
        onBindItemHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull SuperViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind, so it falls back to the two-argument bind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            onBindItemHolder(holder, position, payloads);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Returns the backing list itself; changing it directly sends no notify call, so the caller
     * must notify.
     */
    public List<T> getDataList() {
        return mDataList;
    }

    public void setDataList(Collection<T> list) {
        mDataList.clear();
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    public void addAll(Collection<T> list) {
        // Index where the new items land: with 5 items held and 3 added, the range notified starts
        // at 5 with count 3.
        int lastIndex = mDataList.size();
        // addAll returns false for an empty collection, so nothing is notified then.
        if (mDataList.addAll(list)) {
            notifyItemRangeInserted(lastIndex, list.size());
        }
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }
}
