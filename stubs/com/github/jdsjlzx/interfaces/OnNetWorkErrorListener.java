// Stand-in for LRecyclerView's OnNetWorkErrorListener (com.github.jdsjlzx, not served by a registry): the member the app calls.
package com.github.jdsjlzx.interfaces;

public interface OnNetWorkErrorListener {
    void reload();
}
