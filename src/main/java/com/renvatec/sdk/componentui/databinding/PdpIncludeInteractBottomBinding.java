/*
 * Binds a bottom bar layout whose ConstraintLayout root is exposed both as the root and as
 * clBottom. inflate() inflates the layout and passes it to bind(). bind() checks its required ids
 * in order, and the first missing one raises a NullPointerException naming it. view_bottom is
 * looked up but may be absent, so viewBottom can be null.
 */
package com.renvatec.sdk.componentui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvatec.sdk.sdk_rj.R;
import com.renvatec.sdk.widgets.TextImageButton;

public final class PdpIncludeInteractBottomBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  /**
   * Same object as rootView: bind() takes it by casting the root instead of by a child lookup.
   */
  @NonNull
  public ConstraintLayout clBottom;

  @NonNull
  public ConstraintLayout clBottomContainer;

  @NonNull
  public TextImageButton ivExit;

  @NonNull
  public TextImageButton ivHelp;

  @NonNull
  public TextImageButton ivNext;

  @NonNull
  public TextImageButton ivPlayTrack;

  @NonNull
  public TextImageButton ivScore;

  /**
   * The only field bind() lets be null; any caller touching it must check for null first.
   */
  @Nullable
  public View viewBottom;

  @NonNull
  public View viewShadow;

  /**
   * Receives the root twice, as rootView and as clBottom, because bind() passes the same view for
   * both.
   */
  private PdpIncludeInteractBottomBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clBottom, @NonNull ConstraintLayout clBottomContainer,
      @NonNull TextImageButton ivExit, @NonNull TextImageButton ivHelp,
      @NonNull TextImageButton ivNext, @NonNull TextImageButton ivPlayTrack,
      @NonNull TextImageButton ivScore, @Nullable View viewBottom, @NonNull View viewShadow) {
    this.rootView = rootView;
    this.clBottom = clBottom;
    this.clBottomContainer = clBottomContainer;
    this.ivExit = ivExit;
    this.ivHelp = ivHelp;
    this.ivNext = ivNext;
    this.ivPlayTrack = ivPlayTrack;
    this.ivScore = ivScore;
    this.viewBottom = viewBottom;
    this.viewShadow = viewShadow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PdpIncludeInteractBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PdpIncludeInteractBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the root is returned, with parent used only for layout params.
    // Attachment, when asked for, follows on the next lines.
    View root = inflater.inflate(R.layout.pdp_include_interact_bottom, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PdpIncludeInteractBottomBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root cast comes before any lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException before a missing-id check can run.
      ConstraintLayout clBottom = (ConstraintLayout) rootView;

      id = R.id.cl_bottom_container;
      ConstraintLayout clBottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (clBottomContainer == null) {
        break missingId;
      }

      id = R.id.iv_exit;
      TextImageButton ivExit = ViewBindings.findChildViewById(rootView, id);
      if (ivExit == null) {
        break missingId;
      }

      id = R.id.iv_help;
      TextImageButton ivHelp = ViewBindings.findChildViewById(rootView, id);
      if (ivHelp == null) {
        break missingId;
      }

      id = R.id.iv_next;
      TextImageButton ivNext = ViewBindings.findChildViewById(rootView, id);
      if (ivNext == null) {
        break missingId;
      }

      id = R.id.iv_play_track;
      TextImageButton ivPlayTrack = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayTrack == null) {
        break missingId;
      }

      id = R.id.iv_score;
      TextImageButton ivScore = ViewBindings.findChildViewById(rootView, id);
      if (ivScore == null) {
        break missingId;
      }

      // Neither sets id nor checks for null, so a missing view_bottom is stored as null instead of
      // aborting the bind.
      View viewBottom = ViewBindings.findChildViewById(rootView, R.id.view_bottom);
      // Because id is updated here, the error message can name view_shadow or an earlier id, but
      // never view_bottom.
      id = R.id.view_shadow;
      View viewShadow = ViewBindings.findChildViewById(rootView, id);
      if (viewShadow == null) {
        break missingId;
      }

      return new PdpIncludeInteractBottomBinding((ConstraintLayout) rootView, clBottom,
          clBottomContainer, ivExit, ivHelp, ivNext, ivPlayTrack, ivScore, viewBottom, viewShadow);
    }
    // id holds the first required id whose lookup returned null, turned into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
