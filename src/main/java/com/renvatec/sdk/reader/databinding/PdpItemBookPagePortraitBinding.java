/*
 * Binds the portrait page layout, whose root is a PageCurl holding one BookPageItemView. inflate
 * builds it from R.layout.pdp_item_book_page_portrait and passes the root to bind. bind requires
 * the item view by id and exposes the root both as pageItem and through getRoot, both the same
 * object. If the item view is absent, a NullPointerException names it.
 */
package com.renvatec.sdk.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvatec.sdk.bookreader.widget.BookPageItemView;
import com.renvatec.sdk.bookreader.widget.PageCurl;
import com.renvatec.sdk.sdk_rj.R;

public final class PdpItemBookPagePortraitBinding implements ViewBinding {
  public BookPageItemView itemView;

  public PageCurl pageItem;

  private PageCurl rootView;

  @NonNull
  public static PdpItemBookPagePortraitBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PdpItemBookPagePortraitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pdp_item_book_page_portrait, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PdpItemBookPagePortraitBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    missingId: {
      id = R.id.itemView;
      BookPageItemView itemView = ViewBindings.findChildViewById(rootView, id);
      if (itemView == null) {
        break missingId;
      }

      // The root is cast rather than looked up, because the id search covers only views below
      // rootView. A root that is not a PageCurl throws ClassCastException.
      PageCurl pageItem = (PageCurl) rootView;

      // itemView is the only lookup, so the catch path after this block can only report
      // R.id.itemView.
      return new PdpItemBookPagePortraitBinding((PageCurl) rootView, itemView, pageItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  private PdpItemBookPagePortraitBinding(PageCurl rootView, BookPageItemView itemView,
       PageCurl pageItem) {
    this.rootView = rootView;
    this.itemView = itemView;
    this.pageItem = pageItem;
  }

  @Override
  @NonNull
  public PageCurl getRoot() {
    return rootView;
  }

}
