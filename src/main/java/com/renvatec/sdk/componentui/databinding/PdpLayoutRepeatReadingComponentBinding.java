/*
 * Binds the pdp_layout_repeat_reading_component layout to typed fields, including four
 * ConstraintLayout Group helpers. inflate builds the tree unattached, optionally adds it to a
 * parent, and passes the root to bind. bind looks up sixteen required children in a fixed order,
 * stopping at the first one absent with an exception that names its id; otherwise it passes them
 * all to the private constructor. Every lookup is required, so the layout and this lookup list
 * must change together: removing any of these ids from the layout makes every bind call throw.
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
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvatec.sdk.sdk_rj.R;

/**
 * Binding for pdp_layout_repeat_reading_component. All sixteen view fields are required, so a built
 * instance holds no null.
 */
public final class PdpLayoutRepeatReadingComponentBinding implements ViewBinding {
    /**
     * The layout root, returned by getRoot(); no public field aliases it.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * beforeGroup, groupLandscape, groupPortrait and groupRepeatState are ConstraintLayout Group
     * helpers; in that library, visibility and elevation set on a Group apply to the views it
     * references, while the Group draws nothing itself.
     */
    @NonNull
    public final Group beforeGroup;

    /**
     * clBottom through clTop are nested ConstraintLayouts found below the root, not the root
     * itself.
     */
    @NonNull
    public final ConstraintLayout clBottom;

    @NonNull
    public final ConstraintLayout clIcon;

    @NonNull
    public final ConstraintLayout clRepeatAll;

    @NonNull
    public final ConstraintLayout clRepeatHint;

    @NonNull
    public final ConstraintLayout clTop;

    @NonNull
    public final Group groupLandscape;

    @NonNull
    public final Group groupPortrait;

    @NonNull
    public final Group groupRepeatState;

    /**
     * Typed TextView, as is ivQuit; the other iv fields are ImageViews.
     */
    @NonNull
    public final TextView ivCatalog;

    @NonNull
    public final ImageView ivFlag;

    @NonNull
    public final ImageView ivPlayState;

    @NonNull
    public final TextView ivQuit;

    @NonNull
    public final ImageView ivTopTag;

    /**
     * A Space draws nothing, but bind still requires this one like every other field.
     */
    @NonNull
    public final Space topSpace;

    @NonNull
    public final TextView tvRepeatHint;

    /**
     * Called only from bind, which supplies sixteen views already checked for null plus the cast
     * root.
     */
    private PdpLayoutRepeatReadingComponentBinding(@NonNull ConstraintLayout rootView,
                                                   @NonNull Group beforeGroup,
                                                   @NonNull ConstraintLayout clBottom,
                                                   @NonNull ConstraintLayout clIcon,
                                                   @NonNull ConstraintLayout clRepeatAll,
                                                   @NonNull ConstraintLayout clRepeatHint,
                                                   @NonNull ConstraintLayout clTop,
                                                   @NonNull Group groupLandscape,
                                                   @NonNull Group groupPortrait,
                                                   @NonNull Group groupRepeatState,
                                                   @NonNull TextView ivCatalog, @NonNull ImageView ivFlag,
                                                   @NonNull ImageView ivPlayState, @NonNull TextView ivQuit,
                                                   @NonNull ImageView ivTopTag, @NonNull Space topSpace,
                                                   @NonNull TextView tvRepeatHint) {
        this.rootView = rootView;
        this.beforeGroup = beforeGroup;
        this.clBottom = clBottom;
        this.clIcon = clIcon;
        this.clRepeatAll = clRepeatAll;
        this.clRepeatHint = clRepeatHint;
        this.clTop = clTop;
        this.groupLandscape = groupLandscape;
        this.groupPortrait = groupPortrait;
        this.groupRepeatState = groupRepeatState;
        this.ivCatalog = ivCatalog;
        this.ivFlag = ivFlag;
        this.ivPlayState = ivPlayState;
        this.ivQuit = ivQuit;
        this.ivTopTag = ivTopTag;
        this.topSpace = topSpace;
        this.tvRepeatHint = tvRepeatHint;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PdpLayoutRepeatReadingComponentBinding inflate(@NonNull LayoutInflater inflater) {
        // Builds the tree with no parent and no attach.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PdpLayoutRepeatReadingComponentBinding inflate(@NonNull LayoutInflater inflater,
                                                                 @Nullable ViewGroup parent,
                                                                 boolean attachToParent) {
        // Inflating with attach false returns the layout's own root, which bind needs; passing
        // parent still gives that root layout params from it.
        View root = inflater.inflate(R.layout.pdp_layout_repeat_reading_component, parent, false);
        // When attachToParent is true, parent must be non-null, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PdpLayoutRepeatReadingComponentBinding bind(@NonNull View rootView) {
        
        // Holds the id of the lookup in progress, so after a break it identifies the missing view.
        int id;
        // Each failed lookup breaks out of this block to the throw below; the block ends with a
        // return, so only a failed lookup reaches the throw.
        missingId: {
            // The first of sixteen lookups, run in the same order as the fields; this order
            // decides which missing id is reported.
            id = R.id.beforeGroup;
            Group beforeGroup = ViewBindings.findChildViewById(rootView, id);
            if (beforeGroup == null) {
                break missingId;
            }

            id = R.id.cl_bottom;
            ConstraintLayout clBottom = ViewBindings.findChildViewById(rootView, id);
            if (clBottom == null) {
                break missingId;
            }

            id = R.id.cl_icon;
            ConstraintLayout clIcon = ViewBindings.findChildViewById(rootView, id);
            if (clIcon == null) {
                break missingId;
            }

            id = R.id.cl_repeat_all;
            ConstraintLayout clRepeatAll = ViewBindings.findChildViewById(rootView, id);
            if (clRepeatAll == null) {
                break missingId;
            }

            id = R.id.cl_repeat_hint;
            ConstraintLayout clRepeatHint = ViewBindings.findChildViewById(rootView, id);
            if (clRepeatHint == null) {
                break missingId;
            }

            id = R.id.cl_top;
            ConstraintLayout clTop = ViewBindings.findChildViewById(rootView, id);
            if (clTop == null) {
                break missingId;
            }

            // Groups are found like any other child view, so a missing Group id fails the bind
            // just as a missing visible view would.
            id = R.id.group_landscape;
            Group groupLandscape = ViewBindings.findChildViewById(rootView, id);
            if (groupLandscape == null) {
                break missingId;
            }

            id = R.id.group_portrait;
            Group groupPortrait = ViewBindings.findChildViewById(rootView, id);
            if (groupPortrait == null) {
                break missingId;
            }

            id = R.id.group_repeat_state;
            Group groupRepeatState = ViewBindings.findChildViewById(rootView, id);
            if (groupRepeatState == null) {
                break missingId;
            }

            id = R.id.iv_catalog;
            TextView ivCatalog = ViewBindings.findChildViewById(rootView, id);
            if (ivCatalog == null) {
                break missingId;
            }

            id = R.id.iv_flag;
            ImageView ivFlag = ViewBindings.findChildViewById(rootView, id);
            if (ivFlag == null) {
                break missingId;
            }

            id = R.id.iv_play_state;
            ImageView ivPlayState = ViewBindings.findChildViewById(rootView, id);
            if (ivPlayState == null) {
                break missingId;
            }

            id = R.id.iv_quit;
            TextView ivQuit = ViewBindings.findChildViewById(rootView, id);
            if (ivQuit == null) {
                break missingId;
            }

            id = R.id.iv_top_tag;
            ImageView ivTopTag = ViewBindings.findChildViewById(rootView, id);
            if (ivTopTag == null) {
                break missingId;
            }

            id = R.id.top_space;
            Space topSpace = ViewBindings.findChildViewById(rootView, id);
            if (topSpace == null) {
                break missingId;
            }

            id = R.id.tv_repeat_hint;
            TextView tvRepeatHint = ViewBindings.findChildViewById(rootView, id);
            if (tvRepeatHint == null) {
                break missingId;
            }

            // The root is cast here, after all lookups, so a root that is not a ConstraintLayout
            // throws ClassCastException rather than the missing-view exception.
            return new PdpLayoutRepeatReadingComponentBinding((ConstraintLayout) rootView, beforeGroup,
                    clBottom, clIcon, clRepeatAll, clRepeatHint, clTop, groupLandscape, groupPortrait,
                    groupRepeatState, ivCatalog, ivFlag, ivPlayState, ivQuit, ivTopTag, topSpace, tvRepeatHint);
        }
        // For example, if every view through iv_flag is found and iv_play_state is not, id holds
        // R.id.iv_play_state and the message gives its full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        // Every missing required view is reported with this same exception type, so callers cannot
        // tell views apart by type, only by the message.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
