// Stand-in for LRecyclerView's OnItemClickListener (com.github.jdsjlzx, not served by a registry).
package com.github.jdsjlzx.interfaces;

import android.view.View;

public interface OnItemClickListener {
    /** position: the index in the wrapped adapter's list, headers not counted. */
    void onItemClick(View view, int position);
}
