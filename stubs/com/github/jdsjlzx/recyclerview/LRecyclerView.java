// Stand-in for LRecyclerView (com.github.jdsjlzx, not served by a registry): a RecyclerView with a
// refresh state (refresh() calls the refresh listener while pull-to-refresh is on, refreshComplete
// ends it), load-more when scrolled to the end, and an empty view shown while the wrapped list
// has no items. The styles and hint texts are kept but not drawn.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

public class LRecyclerView extends RecyclerView {
    private boolean pullRefreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean noMore;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private OnNetWorkErrorListener netWorkErrorListener;
    private LScrollListener scrollListener;
    private View emptyView;
    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkEmpty();
        }
    };

    public LRecyclerView(Context context) {
        this(context, null);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (scrollListener != null) {
                    if (dy > 0) scrollListener.onScrollUp();
                    else if (dy < 0) scrollListener.onScrollDown();
                    scrollListener.onScrolled(dx, dy);
                }
                if (dy > 0 && !canScrollVertically(1)) loadMore();
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (scrollListener != null) scrollListener.onScrollStateChanged(newState);
            }
        });
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter old = getAdapter();
        if (old != null) old.unregisterAdapterDataObserver(emptyObserver);
        super.setAdapter(adapter);
        if (adapter != null) adapter.registerAdapterDataObserver(emptyObserver);
    }

    private int itemCount() {
        Adapter adapter = getAdapter();
        if (adapter instanceof LRecyclerViewAdapter) return ((LRecyclerViewAdapter) adapter).getInnerAdapter().getItemCount();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private void checkEmpty() {
        if (emptyView == null) return;
        boolean empty = itemCount() == 0;
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkEmpty();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setOnNetWorkErrorListener(OnNetWorkErrorListener listener) {
        netWorkErrorListener = listener;
    }

    public void setLScrollListener(LScrollListener listener) {
        scrollListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Starts a refresh as a pull would: only while pull-to-refresh is on and none is running. */
    public void refresh() {
        if (refreshing || !pullRefreshEnabled || refreshListener == null) return;
        refreshing = true;
        noMore = false;
        refreshListener.onRefresh();
    }

    /** Ends a refresh or a load-more that brought pageSize items. */
    public void refreshComplete(int pageSize) {
        refreshing = false;
        loadingMore = false;
    }

    public void setNoMore(boolean noMore) {
        loadingMore = false;
        this.noMore = noMore;
    }

    private void loadMore() {
        if (!loadMoreEnabled || loadMoreListener == null || refreshing || loadingMore || noMore) return;
        loadingMore = true;
        loadMoreListener.onLoadMore();
    }

    /**
     * Does nothing in this stub, and the same holds for the loading-style and arrow setters below,
     * unlike LRecyclerView, which applies them to its pull-to-refresh header and load-more footer.
     */
    public void setRefreshProgressStyle(int style) {
    }

    public void setLoadingMoreProgressStyle(int style) {
    }

    public void setArrowImageView(int resId) {
    }

    /**
     * The header and footer colours are ignored here, unlike LRecyclerView, which sets them on
     * those views.
     */
    public void setHeaderViewColor(int indicatorColor, int hintColor, int backgroundColor) {
    }

    public void setFooterViewColor(int indicatorColor, int hintColor, int backgroundColor) {
    }

    /**
     * The hint texts are ignored here, unlike LRecyclerView, which shows them in its load-more
     * footer.
     */
    public void setFooterViewHint(String loading, String noMore, String noNetWork) {
    }

    public interface LScrollListener {
        void onScrollUp();

        void onScrollDown();

        void onScrolled(int distanceX, int distanceY);

        void onScrollStateChanged(int state);
    }
}
