/*
 * Binds the pdp_layout_follow_component layout, whose root is a ComponentContainer, to typed
 * fields, following the same inflate-then-bind path as the other bindings here. bind checks the
 * required children in order and throws on the first missing one. One child may be absent and is
 * then stored as null. The included bottom section is exposed through its own binding object
 * rather than as a raw view.
 */
package com.renvatec.sdk.componentui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvatec.sdk.bookreader.widget.ComponentContainer;
import com.renvatec.sdk.sdk_rj.R;

public final class PdpLayoutFollowComponentBinding implements ViewBinding {
    @NonNull
    private final ComponentContainer rootView;

    /**
     * Binding of the included bottom layout, built by that layout's own bind from the view found
     * under include_interact.
     */
    @NonNull
    public final PdpIncludeInteractBottomBinding includeInteract;

    @NonNull
    public final ImageView ivTopTag;

    /**
     * Null when the inflated tree has no space_top_bg_anchor, so callers must check it before use.
     */
    @Nullable
    public final Space spaceTopBgAnchor;

    @NonNull
    public final Space topSpace;

    private PdpLayoutFollowComponentBinding(@NonNull ComponentContainer rootView,
                                            @NonNull PdpIncludeInteractBottomBinding includeInteract,
                                            @NonNull ImageView ivTopTag, @Nullable Space spaceTopBgAnchor,
                                            @NonNull Space topSpace) {
        this.rootView = rootView;
        this.includeInteract = includeInteract;
        this.ivTopTag = ivTopTag;
        this.spaceTopBgAnchor = spaceTopBgAnchor;
        this.topSpace = topSpace;
    }

    @Override
    @NonNull
    public ComponentContainer getRoot() {
        return rootView;
    }

    @NonNull
    public static PdpLayoutFollowComponentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PdpLayoutFollowComponentBinding inflate(@NonNull LayoutInflater inflater,
                                                          @Nullable ViewGroup parent,
                                                          boolean attachToParent) {
        // Attach is always false here; a requested attach is done below with addView, which needs
        // parent to be non-null.
        View root = inflater.inflate(R.layout.pdp_layout_follow_component, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PdpLayoutFollowComponentBinding bind(@NonNull View rootView) {
        
        int id;
        missingId: {
            id = R.id.include_interact;
            View includeInteract = ViewBindings.findChildViewById(rootView, id);
            if (includeInteract == null) {
                break missingId;
            }
            // Runs only once the include root was found, so the nested bind never receives null
            // from this method.
            PdpIncludeInteractBottomBinding binding_includeInteract = PdpIncludeInteractBottomBinding.bind(includeInteract);

            id = R.id.iv_top_tag;
            ImageView ivTopTag = ViewBindings.findChildViewById(rootView, id);
            if (ivTopTag == null) {
                break missingId;
            }

            // Optional view, may be null
            Space spaceTopBgAnchor = ViewBindings.findChildViewById(rootView, R.id.space_top_bg_anchor);

            // Only the required lookups assign id, so the optional lookup above can never be named
            // in the missing-view message.
            id = R.id.top_space;
            Space topSpace = ViewBindings.findChildViewById(rootView, id);
            if (topSpace == null) {
                break missingId;
            }

            // The root is cast to ComponentContainer here, so a tree with another root type fails
            // with ClassCastException only after every required child was found.
            return new PdpLayoutFollowComponentBinding((ComponentContainer) rootView,
                    binding_includeInteract, ivTopTag, spaceTopBgAnchor, topSpace);
        }
        // Names the first required view found missing; for example, with include_interact present
        // and iv_top_tag absent, the message names iv_top_tag.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
