/*
 * A card that reveals itself from the top edge and offers show-me and dismiss buttons. It starts
 * hidden. showWithDismissAction stores the dismiss action and runs the circular reveal, and
 * setShowMeAction stores the show-me action and makes its button visible. Either button runs the
 * stored actions and then hideShowcase, which slides the card out and sets it to GONE when the
 * animation ends. The actions stay stored after hiding, so a later reveal runs the same ones
 * again.
 */
package com.tm.view;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import binding.ElemShowcaseBinding;

import com.google.android.material.card.MaterialCardView;
import com.evnedex.widget.R;

import kotlin.jvm.internal.Intrinsics;

public final class ShowcaseView extends MaterialCardView {
    private final ElemShowcaseBinding binding;
    /**
     * Optional. It runs only when the show-me button is pressed, and only if it has been set.
     */
    private ShowcaseAction showMeAction;
    /**
     * Optional. It runs after either button is pressed, including after the show-me action.
     */
    private ShowcaseAction dismissAction;

    public interface ShowcaseAction {

        void run();
    }

    public ShowcaseView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        ElemShowcaseBinding showcaseBinding = ElemShowcaseBinding.bind(LayoutInflater.from(context).inflate(R.layout.elem_showcase, this));
        binding = showcaseBinding;
        showcaseBinding.btnDismiss.setOnClickListener(view -> onDismissClick(ShowcaseView.this, view));
        showcaseBinding.btnShowMe.setOnClickListener(view -> onShowMeClick(ShowcaseView.this, view));
        // Hidden, so nothing shows until revealShowcase is called.
        setVisibility(View.GONE);
    }


    public final void hideShowcase() {
        Animation loadAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_top);
        loadAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE is set only when the slide has finished, so the card stays visible while
                // the animation plays.
                binding.getRoot().setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        this.binding.getRoot().startAnimation(loadAnimation);
    }

    public final void revealShowcase() {
        // The circle is centered at the middle of the top edge and grows from radius 0 to the full
        // width. For example, a 600 px wide card grows from point (300, 0) to radius 600 over 500
        // ms.
        Animator animatorCreateCircularReveal = ViewAnimationUtils.createCircularReveal(this, getWidth() / 2, 0, 0.0f, (float) getWidth());
        animatorCreateCircularReveal.setDuration(500L);
        // Made visible before the animation starts, so the reveal is seen; until then the card is
        // GONE.
        setVisibility(View.VISIBLE);
        animatorCreateCircularReveal.start();
    }


    public final void showWithDismissAction(ShowcaseAction showcaseAction) {
        Intrinsics.checkNotNullParameter(showcaseAction, "dismissAction");
        this.dismissAction = showcaseAction;
        revealShowcase();
    }

    public final void setShowMeAction(ShowcaseAction showcaseAction) {
        Intrinsics.checkNotNullParameter(showcaseAction, "action");
        this.showMeAction = showcaseAction;
        View button = this.binding.btnShowMe;
        Intrinsics.checkNotNullExpressionValue(button, "btnShowMe");
        button.setVisibility(View.VISIBLE);
    }

    public static void onShowMeClick(ShowcaseView showcaseView, View view) {
        ShowcaseAction showMeAction = showcaseView.showMeAction;
        // The show-me action runs before the dismiss action, and then the card is hidden.
        if (showMeAction != null) {
            showMeAction.run();
        }
        ShowcaseAction dismissAction = showcaseView.dismissAction;
        if (dismissAction != null) {
            dismissAction.run();
        }
        showcaseView.hideShowcase();
    }

    public static void onDismissClick(ShowcaseView showcaseView, View view) {
        ShowcaseAction showcaseAction = showcaseView.dismissAction;
        if (showcaseAction != null) {
            showcaseAction.run();
        }
        showcaseView.hideShowcase();
    }
}
