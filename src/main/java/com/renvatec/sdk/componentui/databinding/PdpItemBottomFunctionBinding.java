/*
 * Binds a small item layout holding an icon, a Space, an NBTextProgress and a name label under a
 * ConstraintLayout root. inflate() inflates the layout and delegates to bind(). bind() looks up
 * the four ids in order and either returns a fully populated binding or throws a
 * NullPointerException naming the first id it could not find.
 */
package com.renvatec.sdk.componentui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvatec.sdk.sdk_rj.R;
import com.renvatec.sdk.widgets.NBTextProgress;

public final class PdpItemBottomFunctionBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @NonNull
  public ImageView ivIcon;

  /**
   * android.widget.Space draws nothing; it is bound like the other views, so bind() still requires
   * its id to be present.
   */
  @NonNull
  public Space space;

  /**
   * The layout must inflate NBTextProgress, or a subclass, for the textProgress id, or the typed
   * lookup fails with ClassCastException.
   */
  @NonNull
  public NBTextProgress textProgress;

  @NonNull
  public TextView tvName;

  /**
   * Only bind() calls this, once every lookup has found its view; it keeps the views it is given.
   */
  private PdpItemBottomFunctionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivIcon, @NonNull Space space, @NonNull NBTextProgress textProgress,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.space = space;
    this.textProgress = textProgress;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PdpItemBottomFunctionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PdpItemBottomFunctionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the root itself comes back; parent, if given, only shapes its
    // layout params.
    View root = inflater.inflate(R.layout.pdp_item_bottom_function, parent, false);
    // When this is true, parent must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PdpItemBottomFunctionBinding bind(@NonNull View rootView) {
    int id;
    // The first lookup that returns null breaks out of this block with id still set to that view's
    // id, skipping the return.
    missingId: {
      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.space;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.textProgress;
      NBTextProgress textProgress = ViewBindings.findChildViewById(rootView, id);
      if (textProgress == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The root is cast only here, after all four lookups succeed; a root of another type throws
      // ClassCastException.
      return new PdpItemBottomFunctionBinding((ConstraintLayout) rootView, ivIcon, space,
          textProgress, tvName);
    }
    // Turns the failing id into its package:type/entry name, so a missing tv_name is reported
    // under ":id/tv_name".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
