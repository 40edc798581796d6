/*
 * Wraps a tips dialog layout and gives typed access to its 27 id-tagged child views plus the
 * ConstraintLayout root. inflate() builds the view tree and hands it to bind(), and bind() can
 * also be used on a tree inflated elsewhere. bind() looks each id up in a fixed order and builds
 * the binding only if every lookup succeeds. The first missing id stops the lookups and produces a
 * NullPointerException naming that id.
 */
package com.renvatec.sdk.componentui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvatec.sdk.sdk_rj.R;
import com.renvatec.sdk.widgets.FlatTextView;
import com.renvatec.sdk.widgets.shapeofview.shapes.RoundRectView;

public final class CommonEvaluationTipsComponentBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  /**
   * Each public view field is assigned once, in the constructor, from a lookup that returned
   * non-null, so none is null when bind() returns.
   */
  @NonNull
  public View bg;

  @NonNull
  public ImageView dialogClose;

  @NonNull
  public View extraView;

  @NonNull
  public View extraView1;

  @NonNull
  public View extraView2;

  @NonNull
  public View extraView3;

  @NonNull
  public ConstraintLayout groupContent;

  @NonNull
  public ImageView ivKefu;

  @NonNull
  public ImageView ivVip;

  @NonNull
  public View line;

  /**
   * The twelve score fields map one to one onto ids of the same names. Each one's declared
   * TextView type must be compatible with the class the layout inflates for that id, or the
   * assignment in bind() throws.
   */
  @NonNull
  public TextView score1;

  @NonNull
  public TextView score11;

  @NonNull
  public TextView score12;

  @NonNull
  public TextView score13;

  @NonNull
  public TextView score2;

  @NonNull
  public TextView score21;

  @NonNull
  public TextView score22;

  @NonNull
  public TextView score23;

  @NonNull
  public TextView score3;

  @NonNull
  public TextView score31;

  @NonNull
  public TextView score32;

  @NonNull
  public TextView score33;

  /**
   * RoundRectView and FlatTextView come from the SDK widgets package, so the layout must inflate
   * those classes, or subclasses of them, for tips_container and tv_know.
   */
  @NonNull
  public RoundRectView tipsContainer;

  @NonNull
  public TextView title;

  @NonNull
  public TextView tvKefu;

  @NonNull
  public FlatTextView tvKnow;

  @NonNull
  public TextView tvVip;

  /**
   * Only bind() calls this, once every lookup has found its view; it keeps the views it is given.
   */
  private CommonEvaluationTipsComponentBinding(@NonNull ConstraintLayout rootView, @NonNull View bg,
      @NonNull ImageView dialogClose, @NonNull View extraView, @NonNull View extraView1,
      @NonNull View extraView2, @NonNull View extraView3,
      @NonNull ConstraintLayout groupContent, @NonNull ImageView ivKefu,
      @NonNull ImageView ivVip, @NonNull View line, @NonNull TextView score1,
      @NonNull TextView score11, @NonNull TextView score12, @NonNull TextView score13,
      @NonNull TextView score2, @NonNull TextView score21, @NonNull TextView score22,
      @NonNull TextView score23, @NonNull TextView score3, @NonNull TextView score31,
      @NonNull TextView score32, @NonNull TextView score33, @NonNull RoundRectView tipsContainer,
      @NonNull TextView title, @NonNull TextView tvKefu, @NonNull FlatTextView tvKnow,
      @NonNull TextView tvVip) {
    this.rootView = rootView;
    this.bg = bg;
    this.dialogClose = dialogClose;
    this.extraView = extraView;
    this.extraView1 = extraView1;
    this.extraView2 = extraView2;
    this.extraView3 = extraView3;
    this.groupContent = groupContent;
    this.ivKefu = ivKefu;
    this.ivVip = ivVip;
    this.line = line;
    this.score1 = score1;
    this.score11 = score11;
    this.score12 = score12;
    this.score13 = score13;
    this.score2 = score2;
    this.score21 = score21;
    this.score22 = score22;
    this.score23 = score23;
    this.score3 = score3;
    this.score31 = score31;
    this.score32 = score32;
    this.score33 = score33;
    this.tipsContainer = tipsContainer;
    this.title = title;
    this.tvKefu = tvKefu;
    this.tvKnow = tvKnow;
    this.tvVip = tvVip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonEvaluationTipsComponentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonEvaluationTipsComponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, so inflate() returns the inflated root and not the parent,
    // while a non-null parent still supplies the root's layout params. Attachment happens on the
    // next lines instead.
    View root = inflater.inflate(R.layout.common_evaluation_tips_component, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonEvaluationTipsComponentBinding bind(@NonNull View rootView) {
    // Holds the resource id of the lookup in progress; when the block is left by break, its
    // current value names the view that was not found.
    int id;
    // Any break out of this labelled block skips the return and falls through to the exception
    // below.
    missingId: {
      // Lookups run in this fixed order and the first null wins. If both bg and title are absent,
      // the message names bg, because bg is checked first.
      id = R.id.bg;
      // findChildViewById is generic, so its result is implicitly cast to the declared type. A
      // view of an incompatible class throws ClassCastException here, not the missing-id
      // exception.
      View bg = ViewBindings.findChildViewById(rootView, id);
      if (bg == null) {
        break missingId;
      }

      id = R.id.dialog_close;
      ImageView dialogClose = ViewBindings.findChildViewById(rootView, id);
      if (dialogClose == null) {
        break missingId;
      }

      id = R.id.extra_view;
      View extraView = ViewBindings.findChildViewById(rootView, id);
      if (extraView == null) {
        break missingId;
      }

      id = R.id.extra_view1;
      View extraView1 = ViewBindings.findChildViewById(rootView, id);
      if (extraView1 == null) {
        break missingId;
      }

      id = R.id.extra_view2;
      View extraView2 = ViewBindings.findChildViewById(rootView, id);
      if (extraView2 == null) {
        break missingId;
      }

      id = R.id.extra_view3;
      View extraView3 = ViewBindings.findChildViewById(rootView, id);
      if (extraView3 == null) {
        break missingId;
      }

      id = R.id.group_content;
      ConstraintLayout groupContent = ViewBindings.findChildViewById(rootView, id);
      if (groupContent == null) {
        break missingId;
      }

      id = R.id.iv_kefu;
      ImageView ivKefu = ViewBindings.findChildViewById(rootView, id);
      if (ivKefu == null) {
        break missingId;
      }

      id = R.id.iv_vip;
      ImageView ivVip = ViewBindings.findChildViewById(rootView, id);
      if (ivVip == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.score1;
      TextView score1 = ViewBindings.findChildViewById(rootView, id);
      if (score1 == null) {
        break missingId;
      }

      id = R.id.score11;
      TextView score11 = ViewBindings.findChildViewById(rootView, id);
      if (score11 == null) {
        break missingId;
      }

      id = R.id.score12;
      TextView score12 = ViewBindings.findChildViewById(rootView, id);
      if (score12 == null) {
        break missingId;
      }

      id = R.id.score13;
      TextView score13 = ViewBindings.findChildViewById(rootView, id);
      if (score13 == null) {
        break missingId;
      }

      id = R.id.score2;
      TextView score2 = ViewBindings.findChildViewById(rootView, id);
      if (score2 == null) {
        break missingId;
      }

      id = R.id.score21;
      TextView score21 = ViewBindings.findChildViewById(rootView, id);
      if (score21 == null) {
        break missingId;
      }

      id = R.id.score22;
      TextView score22 = ViewBindings.findChildViewById(rootView, id);
      if (score22 == null) {
        break missingId;
      }

      id = R.id.score23;
      TextView score23 = ViewBindings.findChildViewById(rootView, id);
      if (score23 == null) {
        break missingId;
      }

      id = R.id.score3;
      TextView score3 = ViewBindings.findChildViewById(rootView, id);
      if (score3 == null) {
        break missingId;
      }

      id = R.id.score31;
      TextView score31 = ViewBindings.findChildViewById(rootView, id);
      if (score31 == null) {
        break missingId;
      }

      id = R.id.score32;
      TextView score32 = ViewBindings.findChildViewById(rootView, id);
      if (score32 == null) {
        break missingId;
      }

      id = R.id.score33;
      TextView score33 = ViewBindings.findChildViewById(rootView, id);
      if (score33 == null) {
        break missingId;
      }

      id = R.id.tips_container;
      RoundRectView tipsContainer = ViewBindings.findChildViewById(rootView, id);
      if (tipsContainer == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_kefu;
      TextView tvKefu = ViewBindings.findChildViewById(rootView, id);
      if (tvKefu == null) {
        break missingId;
      }

      id = R.id.tv_know;
      FlatTextView tvKnow = ViewBindings.findChildViewById(rootView, id);
      if (tvKnow == null) {
        break missingId;
      }

      id = R.id.tv_vip;
      TextView tvVip = ViewBindings.findChildViewById(rootView, id);
      if (tvVip == null) {
        break missingId;
      }

      // Reached only when all 27 lookups returned non-null.
      return new CommonEvaluationTipsComponentBinding((ConstraintLayout) rootView, bg, dialogClose,
          extraView, extraView1, extraView2, extraView3, groupContent, ivKefu, ivVip, line, score1,
          score11, score12, score13, score2, score21, score22, score23, score3, score31, score32,
          score33, tipsContainer, title, tvKefu, tvKnow, tvVip);
    }
    // getResourceName gives the package:type/entry form of the id, so a missing title would be
    // reported as its package followed by ":id/title".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
