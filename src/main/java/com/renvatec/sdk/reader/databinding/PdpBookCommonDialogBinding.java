/*
 * Binds a dialog layout that has a FrameLayout root, title and content text views, and three
 * buttons. inflate builds the tree from R.layout.pdp_book_common_dialog and passes its root to
 * bind. bind finds the five children by id in order and throws a NullPointerException naming the
 * first one missing. Otherwise it wraps them, with the cast root, in a new binding. bind requires
 * all five views, even though a dialog may show only some of them.
 */
package com.renvatec.sdk.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvatec.sdk.sdk_rj.R;

public final class PdpBookCommonDialogBinding implements ViewBinding {
  public Button btCancel;

  public Button btConfirm;

  public Button btSingleConfirm;

  private FrameLayout rootView;

  public TextView tvContent;

  public TextView tvTitle;

  @NonNull
  public static PdpBookCommonDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PdpBookCommonDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to addView, so the root is bound whether attachToParent is true or false.
    // A true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.pdp_book_common_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PdpBookCommonDialogBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // A break leaves id at the failing lookup, and the code after this block turns it into a
    // resource name for the exception message.
    missingId: {
      id = R.id.bt_cancel;
      Button btCancel = ViewBindings.findChildViewById(rootView, id);
      if (btCancel == null) {
        break missingId;
      }

      id = R.id.bt_confirm;
      Button btConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btConfirm == null) {
        break missingId;
      }

      id = R.id.bt_single_confirm;
      Button btSingleConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btSingleConfirm == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a FrameLayout.
      return new PdpBookCommonDialogBinding((FrameLayout) rootView, btCancel, btConfirm,
          btSingleConfirm, tvContent, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  private PdpBookCommonDialogBinding(FrameLayout rootView, Button btCancel, Button btConfirm,
       Button btSingleConfirm, TextView tvContent, TextView tvTitle) {
    this.rootView = rootView;
    this.btCancel = btCancel;
    this.btConfirm = btConfirm;
    this.btSingleConfirm = btSingleConfirm;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

}
