/*
 * Binds the reader activity layout to typed fields. inflate builds the view tree from
 * R.layout.activity_book_reader, then bind finds the four required children by id and passes them,
 * with the root cast to ConstraintLayout, to the private constructor. The lookups run in a fixed
 * order, and the first one that fails ends binding with a NullPointerException naming that id. A
 * caller therefore gets either a fully populated binding or an exception, never a partial one.
 */
package com.renvatec.sdk.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.renvatec.sdk.bookreader.widget.ComponentContainer;
import com.renvatec.sdk.sdk_rj.R;

public final class ActivityBookReaderBinding implements ViewBinding {
  public ComponentContainer componentContainer;

  public FrameLayout customContainer;

  public LinearLayout llProgress;

  private ConstraintLayout rootView;

  public ViewPager2 viewpage2;

  @NonNull
  public static ActivityBookReaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attachment, so the root stays detached and takes no layout params
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBookReaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always passed as false here and done by addView below instead. With
    // attachToParent true, parent must be non-null, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_book_reader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBookReaderBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // Each failed lookup breaks out of this block with id still set to the view it was looking
    // for. For example, if componentContainer is found but customContainer is not, id is left at
    // R.id.customContainer and the message names that resource. Only the success path returns from
    // inside the block.
    missingId: {
      id = R.id.componentContainer;
      ComponentContainer componentContainer = ViewBindings.findChildViewById(rootView, id);
      if (componentContainer == null) {
        break missingId;
      }

      id = R.id.customContainer;
      FrameLayout customContainer = ViewBindings.findChildViewById(rootView, id);
      if (customContainer == null) {
        break missingId;
      }

      id = R.id.ll_progress;
      LinearLayout llProgress = ViewBindings.findChildViewById(rootView, id);
      if (llProgress == null) {
        break missingId;
      }

      id = R.id.viewpage2;
      ViewPager2 viewpage2 = ViewBindings.findChildViewById(rootView, id);
      if (viewpage2 == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a ConstraintLayout. That check
      // happens only after all four children were found.
      return new ActivityBookReaderBinding((ConstraintLayout) rootView, componentContainer,
          customContainer, llProgress, viewpage2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  private ActivityBookReaderBinding(ConstraintLayout rootView, ComponentContainer componentContainer,
       FrameLayout customContainer, LinearLayout llProgress, ViewPager2 viewpage2) {
    this.rootView = rootView;
    this.componentContainer = componentContainer;
    this.customContainer = customContainer;
    this.llProgress = llProgress;
    this.viewpage2 = viewpage2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

}
