/*
 * Binds the pdp_layout_left_menu_component layout to typed fields. inflate builds the tree without
 * attaching it, optionally adds it to a parent, and passes the root to bind. bind checks each
 * required child in a fixed order and stops at the first one absent; otherwise it hands all of
 * them to the private constructor. The layout root is exposed twice, through getRoot() and the
 * root field, both referencing the same ConstraintLayout.
 */
package com.renvatec.sdk.componentui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvatec.sdk.sdk_rj.R;
import com.renvatec.sdk.widgets.TextImageButton;

public final class PdpLayoutLeftMenuComponentBinding implements ViewBinding {
    /**
     * Returned by getRoot(); it is set to the same object as root.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout clExpand;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final LinearLayout llMore;

    /**
     * Not looked up by id: bind casts the view it was given, so this is the tree's top view rather
     * than a child.
     */
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final Space topSpace;

    /**
     * tvCatalog, tvSetting and tvShare are TextImageButton widgets from the widgets package, and
     * bind requires all three.
     */
    @NonNull
    public final TextImageButton tvCatalog;

    @NonNull
    public final TextImageButton tvSetting;

    @NonNull
    public final TextImageButton tvShare;

    /**
     * Called only from bind, once every required view is in hand.
     */
    private PdpLayoutLeftMenuComponentBinding(@NonNull ConstraintLayout rootView,
                                              @NonNull ConstraintLayout clExpand,
                                              @NonNull ImageView ivBack, @NonNull LinearLayout llMore,
                                              @NonNull ConstraintLayout root, @NonNull Space topSpace,
                                              @NonNull TextImageButton tvCatalog,
                                              @NonNull TextImageButton tvSetting,
                                              @NonNull TextImageButton tvShare) {
        this.rootView = rootView;
        this.clExpand = clExpand;
        this.ivBack = ivBack;
        this.llMore = llMore;
        this.root = root;
        this.topSpace = topSpace;
        this.tvCatalog = tvCatalog;
        this.tvSetting = tvSetting;
        this.tvShare = tvShare;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PdpLayoutLeftMenuComponentBinding inflate(@NonNull LayoutInflater inflater) {
        // Builds an unparented tree, so the root gets no layout params from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PdpLayoutLeftMenuComponentBinding inflate(@NonNull LayoutInflater inflater,
                                                            @Nullable ViewGroup parent,
                                                            boolean attachToParent) {
        // Inflating with attach false returns the layout root itself for bind; attaching is done
        // below by addView, which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.pdp_layout_left_menu_component, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PdpLayoutLeftMenuComponentBinding bind(@NonNull View rootView) {
        
        int id;
        missingId: {
            // The first required lookup; if clExpand is absent, the exception names it even when
            // later views are missing too.
            id = R.id.clExpand;
            ConstraintLayout clExpand = ViewBindings.findChildViewById(rootView, id);
            if (clExpand == null) {
                break missingId;
            }

            id = R.id.iv_back;
            ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.ll_more;
            LinearLayout llMore = ViewBindings.findChildViewById(rootView, id);
            if (llMore == null) {
                break missingId;
            }

            // Placing this cast between lookups means a wrong root type throws ClassCastException
            // only after clExpand, iv_back and ll_more were found.
            ConstraintLayout root = (ConstraintLayout) rootView;

            id = R.id.top_space;
            Space topSpace = ViewBindings.findChildViewById(rootView, id);
            if (topSpace == null) {
                break missingId;
            }

            id = R.id.tv_catalog;
            TextImageButton tvCatalog = ViewBindings.findChildViewById(rootView, id);
            if (tvCatalog == null) {
                break missingId;
            }

            id = R.id.tv_setting;
            TextImageButton tvSetting = ViewBindings.findChildViewById(rootView, id);
            if (tvSetting == null) {
                break missingId;
            }

            id = R.id.tv_share;
            TextImageButton tvShare = ViewBindings.findChildViewById(rootView, id);
            if (tvShare == null) {
                break missingId;
            }

            // Reached only after all seven id lookups succeed.
            return new PdpLayoutLeftMenuComponentBinding((ConstraintLayout) rootView, clExpand,
                    ivBack, llMore, root, topSpace, tvCatalog, tvSetting, tvShare);
        }
        // id still holds the last looked-up id, the one that came back null, so the message names
        // it in full resource-name form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
