/*
 * Binds the views of the pdp_layout_evaluation_component layout to typed fields, so callers reach
 * them without their own findViewById calls. Either inflate overload builds the view tree and
 * hands its root to bind. bind can also be called alone on a tree inflated elsewhere. It looks up
 * each required child by id in a fixed order and passes them all to the private constructor. All
 * fields are final, and bind either returns a binding with every field set or throws, naming the
 * first id it could not find.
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

import com.airbnb.lottie.LottieAnimationView;
import com.renvatec.sdk.sdk_rj.R;
import com.renvatec.sdk.widgets.RingCountdownView;
import com.renvatec.sdk.widgets.TextImageButton;
import com.renvatec.sdk.widgets.shapeofview.shapes.CircleView;

public final class PdpLayoutEvaluationComponentBinding implements ViewBinding {
    /**
     * Root of the bound tree, returned by getRoot(); it is the same object as
     * clEvaluationContainer.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CircleView circleMic;

    @NonNull
    public final ConstraintLayout clEvaluationContainer;

    @NonNull
    public final RingCountdownView evaluationCountdownRing;

    @NonNull
    public final ImageView ivMic;

    @NonNull
    public final LottieAnimationView lottieLeft;

    @NonNull
    public final LottieAnimationView lottieRight;

    @NonNull
    public final TextView tvCountdown;

    @NonNull
    public final TextImageButton tvExit;

    @NonNull
    public final TextView tvTips;

    /**
     * Only bind calls this, after it has found every view, so each argument is already non-null.
     */
    private PdpLayoutEvaluationComponentBinding(@NonNull ConstraintLayout rootView,
                                                @NonNull CircleView circleMic,
                                                @NonNull ConstraintLayout clEvaluationContainer,
                                                @NonNull RingCountdownView evaluationCountdownRing,
                                                @NonNull ImageView ivMic,
                                                @NonNull LottieAnimationView lottieLeft,
                                                @NonNull LottieAnimationView lottieRight,
                                                @NonNull TextView tvCountdown,
                                                @NonNull TextImageButton tvExit,
                                                @NonNull TextView tvTips) {
        this.rootView = rootView;
        this.circleMic = circleMic;
        this.clEvaluationContainer = clEvaluationContainer;
        this.evaluationCountdownRing = evaluationCountdownRing;
        this.ivMic = ivMic;
        this.lottieLeft = lottieLeft;
        this.lottieRight = lottieRight;
        this.tvCountdown = tvCountdown;
        this.tvExit = tvExit;
        this.tvTips = tvTips;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Same as inflate(inflater, null, false): the tree is built without a parent, so its root gets
     * no layout params from one and is attached to nothing.
     */
    @NonNull
    public static PdpLayoutEvaluationComponentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A true attachToParent needs a non-null parent, because the root is added to it with addView.
     */
    @NonNull
    public static PdpLayoutEvaluationComponentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false makes inflate return the layout's own root rather than
        // parent, which is what bind expects; passing parent still lets the root's layout params
        // come from it.
        View root = inflater.inflate(R.layout.pdp_layout_evaluation_component, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PdpLayoutEvaluationComponentBinding bind(@NonNull View rootView) {
        
        // Holds the id of the view being looked up, so after a break it names the one that was
        // missing.
        int id;
        // Every failed lookup breaks out of this block to the throw below; only a complete set of
        // views reaches the return inside it.
        missingId: {
            id = R.id.circle_mic;
            // findChildViewById searches below rootView and yields null when no descendant has the
            // id.
            CircleView circleMic = ViewBindings.findChildViewById(rootView, id);
            if (circleMic == null) {
                break missingId;
            }

            // The container is the root view itself, so it is cast rather than searched for; a
            // root that is not a ConstraintLayout throws ClassCastException here, but only after
            // circle_mic was found.
            ConstraintLayout clEvaluationContainer = (ConstraintLayout) rootView;

            id = R.id.evaluation_countdown_ring;
            RingCountdownView evaluationCountdownRing = ViewBindings.findChildViewById(rootView, id);
            if (evaluationCountdownRing == null) {
                break missingId;
            }

            id = R.id.iv_mic;
            ImageView ivMic = ViewBindings.findChildViewById(rootView, id);
            if (ivMic == null) {
                break missingId;
            }

            id = R.id.lottie_left;
            LottieAnimationView lottieLeft = ViewBindings.findChildViewById(rootView, id);
            if (lottieLeft == null) {
                break missingId;
            }

            id = R.id.lottie_right;
            LottieAnimationView lottieRight = ViewBindings.findChildViewById(rootView, id);
            if (lottieRight == null) {
                break missingId;
            }

            id = R.id.tv_countdown;
            TextView tvCountdown = ViewBindings.findChildViewById(rootView, id);
            if (tvCountdown == null) {
                break missingId;
            }

            id = R.id.tv_exit;
            TextImageButton tvExit = ViewBindings.findChildViewById(rootView, id);
            if (tvExit == null) {
                break missingId;
            }

            id = R.id.tv_tips;
            TextView tvTips = ViewBindings.findChildViewById(rootView, id);
            if (tvTips == null) {
                break missingId;
            }

            // Reached only when all eight id lookups succeeded.
            return new PdpLayoutEvaluationComponentBinding((ConstraintLayout) rootView, circleMic,
                    clEvaluationContainer, evaluationCountdownRing, ivMic, lottieLeft, lottieRight,
                    tvCountdown, tvExit, tvTips);
        }
        // getResourceName turns the saved id into its full resource name; for example, if
        // circle_mic and evaluation_countdown_ring are found but iv_mic is not, id still holds
        // R.id.iv_mic and the message names it.
        String missingId = rootView.getResources().getResourceName(id);
        // Only the first missing view in lookup order is reported, even when several are absent.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
