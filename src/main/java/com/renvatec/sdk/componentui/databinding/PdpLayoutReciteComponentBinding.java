/*
 * Binds the pdp_layout_recite_component layout to typed fields, using the inflate-then-bind path
 * the other bindings here share. bind looks up ten required children in a fixed order and wraps
 * the included bottom section in its own binding. It lets one anchor space be absent, but any
 * other missing child stops it with an exception naming that id. A built instance holds null only
 * in spaceTopBgAnchor.
 */
package com.renvatec.sdk.componentui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvatec.sdk.bookreader.widget.ComponentContainer;
import com.renvatec.sdk.sdk_rj.R;

public final class PdpLayoutReciteComponentBinding implements ViewBinding {
    /**
     * The layout root returned by getRoot(); the ComponentContainer in this layout is the child
     * containerRecite, not the root.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView btnStartRecite;

    @NonNull
    public final ConstraintLayout clCheck;

    @NonNull
    public final ComponentContainer containerRecite;

    /**
     * errorBlinkLeft and errorBlinkRight are plain Views, so only base View methods apply without
     * a cast.
     */
    @NonNull
    public final View errorBlinkLeft;

    @NonNull
    public final View errorBlinkRight;

    /**
     * Nested binding built from the include_interact view, not the raw view.
     */
    @NonNull
    public final PdpIncludeInteractBottomBinding includeInteract;

    @NonNull
    public final ImageView ivTopTag;

    /**
     * Null whenever the tree has no space_top_bg_anchor; the only field callers must null-check.
     */
    @Nullable
    public final Space spaceTopBgAnchor;

    @NonNull
    public final Space topSpace;

    @NonNull
    public final TextView tvCheckCount;

    /**
     * Declared as CheckBox, so its checked state can be read and set directly.
     */
    @NonNull
    public final CheckBox tvSelection;

    /**
     * Only bind calls this, with every required view already found.
     */
    private PdpLayoutReciteComponentBinding(@NonNull ConstraintLayout rootView,
                                            @NonNull TextView btnStartRecite,
                                            @NonNull ConstraintLayout clCheck,
                                            @NonNull ComponentContainer containerRecite,
                                            @NonNull View errorBlinkLeft, @NonNull View errorBlinkRight,
                                            @NonNull PdpIncludeInteractBottomBinding includeInteract,
                                            @NonNull ImageView ivTopTag,
                                            @Nullable Space spaceTopBgAnchor, @NonNull Space topSpace,
                                            @NonNull TextView tvCheckCount, @NonNull CheckBox tvSelection) {
        this.rootView = rootView;
        this.btnStartRecite = btnStartRecite;
        this.clCheck = clCheck;
        this.containerRecite = containerRecite;
        this.errorBlinkLeft = errorBlinkLeft;
        this.errorBlinkRight = errorBlinkRight;
        this.includeInteract = includeInteract;
        this.ivTopTag = ivTopTag;
        this.spaceTopBgAnchor = spaceTopBgAnchor;
        this.topSpace = topSpace;
        this.tvCheckCount = tvCheckCount;
        this.tvSelection = tvSelection;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PdpLayoutReciteComponentBinding inflate(@NonNull LayoutInflater inflater) {
        // Builds an unattached tree with no parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PdpLayoutReciteComponentBinding inflate(@NonNull LayoutInflater inflater,
                                                          @Nullable ViewGroup parent,
                                                          boolean attachToParent) {
        // With attach false, inflate returns the layout's own root for bind; a requested attach is
        // done by addView below and needs a non-null parent.
        View root = inflater.inflate(R.layout.pdp_layout_recite_component, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PdpLayoutReciteComponentBinding bind(@NonNull View rootView) {
        
        // Tracks the id being looked up, so the throw below names the one that failed.
        int id;
        missingId: {
            id = R.id.btn_start_recite;
            TextView btnStartRecite = ViewBindings.findChildViewById(rootView, id);
            if (btnStartRecite == null) {
                break missingId;
            }

            id = R.id.cl_check;
            ConstraintLayout clCheck = ViewBindings.findChildViewById(rootView, id);
            if (clCheck == null) {
                break missingId;
            }

            id = R.id.container_recite;
            ComponentContainer containerRecite = ViewBindings.findChildViewById(rootView, id);
            if (containerRecite == null) {
                break missingId;
            }

            id = R.id.error_blink_left;
            View errorBlinkLeft = ViewBindings.findChildViewById(rootView, id);
            if (errorBlinkLeft == null) {
                break missingId;
            }

            id = R.id.error_blink_right;
            View errorBlinkRight = ViewBindings.findChildViewById(rootView, id);
            if (errorBlinkRight == null) {
                break missingId;
            }

            id = R.id.include_interact;
            View includeInteract = ViewBindings.findChildViewById(rootView, id);
            if (includeInteract == null) {
                break missingId;
            }
            // Runs only after include_interact was found; any check of the views inside the
            // included layout happens in that class's bind, not here.
            PdpIncludeInteractBottomBinding binding_includeInteract = PdpIncludeInteractBottomBinding.bind(includeInteract);

            id = R.id.iv_top_tag;
            ImageView ivTopTag = ViewBindings.findChildViewById(rootView, id);
            if (ivTopTag == null) {
                break missingId;
            }

            // Optional view, may be null
            Space spaceTopBgAnchor = ViewBindings.findChildViewById(rootView, R.id.space_top_bg_anchor);

            // The optional lookup above never sets id, so a missing space_top_bg_anchor cannot
            // reach the exception; with top_space missing, the message names top_space.
            id = R.id.top_space;
            Space topSpace = ViewBindings.findChildViewById(rootView, id);
            if (topSpace == null) {
                break missingId;
            }

            id = R.id.tv_check_count;
            TextView tvCheckCount = ViewBindings.findChildViewById(rootView, id);
            if (tvCheckCount == null) {
                break missingId;
            }

            id = R.id.tv_selection;
            CheckBox tvSelection = ViewBindings.findChildViewById(rootView, id);
            if (tvSelection == null) {
                break missingId;
            }

            // The root cast happens only here, after all ten required lookups succeeded.
            return new PdpLayoutReciteComponentBinding((ConstraintLayout) rootView, btnStartRecite,
                    clCheck, containerRecite, errorBlinkLeft, errorBlinkRight, binding_includeInteract,
                    ivTopTag, spaceTopBgAnchor, topSpace, tvCheckCount, tvSelection);
        }
        // Names only the first missing view in lookup order; with btn_start_recite and
        // tv_selection both absent, the message names btn_start_recite.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
