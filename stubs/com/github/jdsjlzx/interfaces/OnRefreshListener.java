// Stand-in for LRecyclerView's OnRefreshListener (com.github.jdsjlzx, not served by a registry): the member the app calls.
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
