package com.renvatec.sdk.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fort.andJni.JniLib1770012953;
import com.renvatec.sdk.bookreader.widget.BookPageItemView;
import com.renvatec.sdk.bookreader.widget.PageCurl;
import com.renvatec.sdk.sdk_rj.R;

/**
 * Binding for the portrait page: one PageCurl root holding a single page view.
 */
public final class PdpItemBookPagePortraitBinding implements ViewBinding {
  public BookPageItemView itemView;

  public PageCurl pageItem;

  private PageCurl rootView;

  @NonNull
  public static PdpItemBookPagePortraitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PdpItemBookPagePortraitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation so bind receives the PageCurl root.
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

      // pageItem is the root cast to PageCurl, so only itemView can be reported missing; a wrong
      // root type throws ClassCastException instead.
      PageCurl pageItem = (PageCurl) rootView;

      return new PdpItemBookPagePortraitBinding((PageCurl) rootView, itemView, pageItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  // Field assignment is delegated to JniLib1770012953.
  private PdpItemBookPagePortraitBinding(PageCurl rootView, BookPageItemView itemView,
       PageCurl pageItem) {
    // rootView and pageItem are the same instance; the trailing number identifies this binding to
    // the native helper.
    JniLib1770012953.cV(this, rootView, itemView, pageItem, 3341);
  }

  @Override
  @NonNull
  public PageCurl getRoot() {
    return rootView;
  }

}
