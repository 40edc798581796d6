/*
 * Binds the book page item layout, exposing thirteen required child views under a ConstraintLayout
 * root. Among them are a photo view, a ripple view, track, video and control containers, a
 * click-dispatch container, retry, error and progress views, and two page number texts. inflate
 * builds the tree from R.layout.pdp_book_item_view and hands its root to bind. bind finds every
 * child by id in a fixed order, builds the binding only if all of them exist, and otherwise throws
 * a NullPointerException naming the first missing id. Callers then reach the views through the
 * public fields, and reach the root through getRoot.
 */
package com.renvatec.sdk.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvatec.sdk.bookreader.widget.BookEmptyPageLayout;
import com.renvatec.sdk.bookreader.widget.ClickReadPhotoView;
import com.renvatec.sdk.bookreader.widget.RippleView;
import com.renvatec.sdk.bookreader.widget.reader.BookClickDispatchContainer;
import com.renvatec.sdk.bookreader.widget.reader.ControlInfoContainer;
import com.renvatec.sdk.bookreader.widget.reader.TrackInfoContainer;
import com.renvatec.sdk.bookreader.widget.reader.VideoInfoContainer;
import com.renvatec.sdk.sdk_rj.R;
import com.renvatec.sdk.widgets.FlatTextView;

public final class PdpBookItemViewBinding implements ViewBinding {
  public Button btRetry;

  public ConstraintLayout clBottomProgress;

  public ControlInfoContainer controlInfoContainer;

  public BookEmptyPageLayout emptyPageLayout;

  /**
   * The field name and its container type differ; the field holds the view found under
   * R.id.fl_paster.
   */
  public BookClickDispatchContainer flPaster;

  public LinearLayout llError;

  public LinearLayout llProgress;

  public ClickReadPhotoView photoView;

  public RippleView rippleView;

  private ConstraintLayout rootView;

  public TrackInfoContainer trackInfoContainer;

  /**
   * The left number uses a FlatTextView while the right number is a plain TextView, so the two
   * sides cannot be treated as the same type.
   */
  public FlatTextView tvLeftNumber;

  public TextView tvRightNumber;

  public VideoInfoContainer videoInfoContainer;

  @NonNull
  public static PdpBookItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment. The root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PdpBookItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater derive layout params from it while attachment is deferred.
    // attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.pdp_book_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PdpBookItemViewBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // The thirteen lookups run one after another. Each one that returns null breaks here with id
    // still naming that view. For example, if bt_retry and cl_bottom_progress exist but
    // controlInfoContainer does not, the message names R.id.controlInfoContainer. Views after the
    // failing one are never searched.
    missingId: {
      id = R.id.bt_retry;
      Button btRetry = ViewBindings.findChildViewById(rootView, id);
      if (btRetry == null) {
        break missingId;
      }

      id = R.id.cl_bottom_progress;
      ConstraintLayout clBottomProgress = ViewBindings.findChildViewById(rootView, id);
      if (clBottomProgress == null) {
        break missingId;
      }

      id = R.id.controlInfoContainer;
      ControlInfoContainer controlInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (controlInfoContainer == null) {
        break missingId;
      }

      id = R.id.emptyPageLayout;
      BookEmptyPageLayout emptyPageLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyPageLayout == null) {
        break missingId;
      }

      id = R.id.fl_paster;
      BookClickDispatchContainer flPaster = ViewBindings.findChildViewById(rootView, id);
      if (flPaster == null) {
        break missingId;
      }

      id = R.id.ll_error;
      LinearLayout llError = ViewBindings.findChildViewById(rootView, id);
      if (llError == null) {
        break missingId;
      }

      // R.id.ll_progress is also looked up by ActivityBookReaderBinding. Each search is limited to
      // the views under that binding's own rootView, so the two do not collide.
      id = R.id.ll_progress;
      LinearLayout llProgress = ViewBindings.findChildViewById(rootView, id);
      if (llProgress == null) {
        break missingId;
      }

      id = R.id.photo_view;
      ClickReadPhotoView photoView = ViewBindings.findChildViewById(rootView, id);
      if (photoView == null) {
        break missingId;
      }

      id = R.id.rippleView;
      RippleView rippleView = ViewBindings.findChildViewById(rootView, id);
      if (rippleView == null) {
        break missingId;
      }

      id = R.id.trackInfoContainer;
      TrackInfoContainer trackInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (trackInfoContainer == null) {
        break missingId;
      }

      id = R.id.tv_left_number;
      FlatTextView tvLeftNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvLeftNumber == null) {
        break missingId;
      }

      id = R.id.tv_right_number;
      TextView tvRightNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvRightNumber == null) {
        break missingId;
      }

      id = R.id.videoInfoContainer;
      VideoInfoContainer videoInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoInfoContainer == null) {
        break missingId;
      }

      // The root is cast only after every child was found. A root that is not a ConstraintLayout
      // throws ClassCastException here rather than the missing-view exception.
      return new PdpBookItemViewBinding((ConstraintLayout) rootView, btRetry, clBottomProgress,
          controlInfoContainer, emptyPageLayout, flPaster, llError, llProgress, photoView,
          rippleView, trackInfoContainer, tvLeftNumber, tvRightNumber, videoInfoContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Arguments are assigned in the same order as bind passes them. Changing one side without the
   * other would put views into the wrong fields when two share a type, such as llError and
   * llProgress.
   */
  private PdpBookItemViewBinding(ConstraintLayout rootView, Button btRetry,
       ConstraintLayout clBottomProgress, ControlInfoContainer controlInfoContainer,
       BookEmptyPageLayout emptyPageLayout, BookClickDispatchContainer flPaster, LinearLayout llError,
       LinearLayout llProgress, ClickReadPhotoView photoView, RippleView rippleView,
       TrackInfoContainer trackInfoContainer, FlatTextView tvLeftNumber, TextView tvRightNumber,
       VideoInfoContainer videoInfoContainer) {
    this.rootView = rootView;
    this.btRetry = btRetry;
    this.clBottomProgress = clBottomProgress;
    this.controlInfoContainer = controlInfoContainer;
    this.emptyPageLayout = emptyPageLayout;
    this.flPaster = flPaster;
    this.llError = llError;
    this.llProgress = llProgress;
    this.photoView = photoView;
    this.rippleView = rippleView;
    this.trackInfoContainer = trackInfoContainer;
    this.tvLeftNumber = tvLeftNumber;
    this.tvRightNumber = tvRightNumber;
    this.videoInfoContainer = videoInfoContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

}
