/*
 * Binds the pdp_layout_long_sentence layout, whose root is a BubbleView, to typed fields. inflate
 * builds the tree and passes its root to bind. bind checks four required children in order and
 * builds the binding, or throws naming the first one missing. The root is exposed both by
 * getRoot() and by contentContainer.
 */
package com.renvatec.sdk.componentui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.renvatec.sdk.sdk_rj.R;
import com.renvatec.sdk.widgets.shapeofview.shapes.BubbleView;

public final class PdpLayoutLongSentenceBinding implements ViewBinding {
    /**
     * Same object as contentContainer.
     */
    @NonNull
    private final BubbleView rootView;

    /**
     * Typed as a plain View, so only base View methods are available without a cast.
     */
    @NonNull
    public final View bottomShadow;

    /**
     * Taken from the root by a cast in bind, not found by id.
     */
    @NonNull
    public final BubbleView contentContainer;

    @NonNull
    public final LottieAnimationView lottieResult;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView tvTotalTips;

    private PdpLayoutLongSentenceBinding(@NonNull BubbleView rootView, @NonNull View bottomShadow,
                                         @NonNull BubbleView contentContainer,
                                         @NonNull LottieAnimationView lottieResult,
                                         @NonNull RecyclerView recyclerView,
                                         @NonNull TextView tvTotalTips) {
        this.rootView = rootView;
        this.bottomShadow = bottomShadow;
        this.contentContainer = contentContainer;
        this.lottieResult = lottieResult;
        this.recyclerView = recyclerView;
        this.tvTotalTips = tvTotalTips;
    }

    @Override
    @NonNull
    public BubbleView getRoot() {
        return rootView;
    }

    @NonNull
    public static PdpLayoutLongSentenceBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attach.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PdpLayoutLongSentenceBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent,
                                                       boolean attachToParent) {
        // Attach false makes inflate return the BubbleView root; a true attachToParent with a null
        // parent fails at addView below.
        View root = inflater.inflate(R.layout.pdp_layout_long_sentence, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PdpLayoutLongSentenceBinding bind(@NonNull View rootView) {
        
        int id;
        missingId: {
            id = R.id.bottom_shadow;
            View bottomShadow = ViewBindings.findChildViewById(rootView, id);
            if (bottomShadow == null) {
                break missingId;
            }

            // The cast comes after bottom_shadow was found, so a root of another type throws
            // ClassCastException only then, and a missing bottom_shadow is reported first.
            BubbleView contentContainer = (BubbleView) rootView;

            id = R.id.lottie_result;
            LottieAnimationView lottieResult = ViewBindings.findChildViewById(rootView, id);
            if (lottieResult == null) {
                break missingId;
            }

            // recycler_view only has to exist here; this binding sets no adapter or layout manager
            // on it.
            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.tv_total_tips;
            TextView tvTotalTips = ViewBindings.findChildViewById(rootView, id);
            if (tvTotalTips == null) {
                break missingId;
            }

            // Reached only when bottom_shadow, lottie_result, recycler_view and tv_total_tips were
            // all found.
            return new PdpLayoutLongSentenceBinding((BubbleView) rootView, bottomShadow,
                    contentContainer, lottieResult, recyclerView, tvTotalTips);
        }
        // For example, with recycler_view missing, id still holds R.id.recycler_view and the
        // message gives its full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
