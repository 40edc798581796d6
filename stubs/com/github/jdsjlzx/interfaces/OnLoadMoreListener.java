// Stand-in for LRecyclerView's OnLoadMoreListener (com.github.jdsjlzx, not served by a registry): the member the app calls.
package com.github.jdsjlzx.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
