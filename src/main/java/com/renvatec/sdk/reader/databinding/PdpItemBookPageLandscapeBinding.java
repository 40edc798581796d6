/*
 * Binds the landscape page layout, whose root is a PageCurl holding a left and a right
 * BookPageItemView. inflate builds it from R.layout.pdp_item_book_page_landscape, and bind finds
 * both page views by id. The root itself is exposed twice, as pageItem and as getRoot(), and both
 * refer to the same PageCurl object. A missing page view ends binding with a NullPointerException
 * naming its id.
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

public final class PdpItemBookPageLandscapeBinding implements ViewBinding {
  public BookPageItemView leftItemView;

  public PageCurl pageItem;

  public BookPageItemView rightItemView;

  private PageCurl rootView;

  @NonNull
  public static PdpItemBookPageLandscapeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PdpItemBookPageLandscapeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pdp_item_book_page_landscape, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PdpItemBookPageLandscapeBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    missingId: {
      id = R.id.leftItemView;
      BookPageItemView leftItemView = ViewBindings.findChildViewById(rootView, id);
      if (leftItemView == null) {
        break missingId;
      }

      // pageItem is the root itself. findChildViewById searches only below rootView, so the root
      // cannot be found by id and is cast instead. A root that is not a PageCurl throws
      // ClassCastException here, before rightItemView is checked.
      PageCurl pageItem = (PageCurl) rootView;

      id = R.id.rightItemView;
      BookPageItemView rightItemView = ViewBindings.findChildViewById(rootView, id);
      if (rightItemView == null) {
        break missingId;
      }

      // The same PageCurl is passed as both rootView and pageItem.
      return new PdpItemBookPageLandscapeBinding((PageCurl) rootView, leftItemView, pageItem,
          rightItemView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  private PdpItemBookPageLandscapeBinding(PageCurl rootView, BookPageItemView leftItemView,
       PageCurl pageItem, BookPageItemView rightItemView) {
    this.rootView = rootView;
    this.leftItemView = leftItemView;
    this.pageItem = pageItem;
    this.rightItemView = rightItemView;
  }

  @Override
  @NonNull
  public PageCurl getRoot() {
    return rootView;
  }

}
