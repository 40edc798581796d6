/*
 * Binds the recite-track layout's ten child views, including a checkbox, a constraint Group, a
 * hint container and several text views, to public fields. Callers either use one of the two
 * inflate overloads or pass an existing root to bind; both paths end in bind, which searches ids
 * in a fixed order and throws NullPointerException naming the first missing one, so a returned
 * binding has every field set.
 */
package com.renvatec.sdk.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvatec.sdk.sdk_rj.R;
import com.renvatec.sdk.widgets.ExcludeFontPaddingTextView;
import com.renvatec.sdk.widgets.shapeofview.shapes.RoundRectView;

public final class PdpReciteTrackViewBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @NonNull
  public CheckBox checkbox;

  @NonNull
  public ConstraintLayout clReciteHint;

  /**
   * A ConstraintLayout Group holds references to other views by id; changing its visibility shows
   * or hides those views together.
   */
  @NonNull
  public Group hintGroup;

  @NonNull
  public ImageView ivTrack;

  /**
   * Plain View type, so the lookup for this id accepts a view of any class.
   */
  @NonNull
  public View trackShadow;

  @NonNull
  public ExcludeFontPaddingTextView tvEnd;

  @NonNull
  public ExcludeFontPaddingTextView tvHint;

  @NonNull
  public ExcludeFontPaddingTextView tvReciteIndex;

  @NonNull
  public ExcludeFontPaddingTextView tvStart;

  @NonNull
  public RoundRectView viewTrack;

  private PdpReciteTrackViewBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox checkbox,
      @NonNull ConstraintLayout clReciteHint, @NonNull Group hintGroup, @NonNull ImageView ivTrack,
      @NonNull View trackShadow, @NonNull ExcludeFontPaddingTextView tvEnd,
      @NonNull ExcludeFontPaddingTextView tvHint, @NonNull ExcludeFontPaddingTextView tvReciteIndex,
      @NonNull ExcludeFontPaddingTextView tvStart, @NonNull RoundRectView viewTrack) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.clReciteHint = clReciteHint;
    this.hintGroup = hintGroup;
    this.ivTrack = ivTrack;
    this.trackShadow = trackShadow;
    this.tvEnd = tvEnd;
    this.tvHint = tvHint;
    this.tvReciteIndex = tvReciteIndex;
    this.tvStart = tvStart;
    this.viewTrack = viewTrack;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PdpReciteTrackViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, giving a detached root without parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PdpReciteTrackViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the call returns the layout root instead of parent; parent, when
    // given, is used only to build the root's layout params.
    View root = inflater.inflate(R.layout.pdp_recite_track_view, parent, false);
    // Requires a non-null parent when true; the root is then added as the parent's last child.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PdpReciteTrackViewBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before calling findChildViewById, which returns null when no descendant
    // carries that id; the break then leaves id naming the first of the ten that was absent.
    missingId: {
      id = R.id.checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.cl_recite_hint;
      ConstraintLayout clReciteHint = ViewBindings.findChildViewById(rootView, id);
      if (clReciteHint == null) {
        break missingId;
      }

      id = R.id.hint_group;
      Group hintGroup = ViewBindings.findChildViewById(rootView, id);
      if (hintGroup == null) {
        break missingId;
      }

      id = R.id.iv_track;
      ImageView ivTrack = ViewBindings.findChildViewById(rootView, id);
      if (ivTrack == null) {
        break missingId;
      }

      id = R.id.track_shadow;
      View trackShadow = ViewBindings.findChildViewById(rootView, id);
      if (trackShadow == null) {
        break missingId;
      }

      id = R.id.tv_end;
      ExcludeFontPaddingTextView tvEnd = ViewBindings.findChildViewById(rootView, id);
      if (tvEnd == null) {
        break missingId;
      }

      id = R.id.tv_hint;
      ExcludeFontPaddingTextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.tv_recite_index;
      ExcludeFontPaddingTextView tvReciteIndex = ViewBindings.findChildViewById(rootView, id);
      if (tvReciteIndex == null) {
        break missingId;
      }

      id = R.id.tv_start;
      ExcludeFontPaddingTextView tvStart = ViewBindings.findChildViewById(rootView, id);
      if (tvStart == null) {
        break missingId;
      }

      id = R.id.view_track;
      RoundRectView viewTrack = ViewBindings.findChildViewById(rootView, id);
      if (viewTrack == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout here, so bind on a root of another class throws
      // ClassCastException even when all ten views exist.
      return new PdpReciteTrackViewBinding((ConstraintLayout) rootView, checkbox, clReciteHint,
          hintGroup, ivTrack, trackShadow, tvEnd, tvHint, tvReciteIndex, tvStart, viewTrack);
    }
    // Turns the int id into its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
