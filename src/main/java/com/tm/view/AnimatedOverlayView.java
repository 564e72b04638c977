/*
 * A frame layout that slides itself up into place and back down out of sight, serving as an
 * overlay panel. The constructor calls the subclass's init before the subclass constructor body
 * runs, so subclass fields set in their declarations are not yet assigned inside init. hide
 * animates downward over 300 ms and sets the view GONE once that animation ends. show acts only
 * when the view is not already visible.
 */
package com.tm.view;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

public abstract class AnimatedOverlayView extends FrameLayout {
	private LinearOutSlowInInterpolator showInterpolator = new LinearOutSlowInInterpolator();
	private FastOutLinearInInterpolator hideInterpolator = new FastOutLinearInInterpolator();
	private final long animDuration = 300;

	public AnimatedOverlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public void hide() {
		animate().translationY(getY() + getHeight()).setDuration(animDuration).setInterpolator(hideInterpolator).setListener(
				new Animator.AnimatorListener() {
					@Override public void onAnimationStart(Animator animator) {}
					@Override public void onAnimationEnd(Animator animator) {
						setVisibility(View.GONE);
					}

					@Override public void onAnimationCancel(Animator animator) {

					}

					@Override public void onAnimationRepeat(Animator animator) {

					}
				}
		).start();
	}

	public void show() {
		if(getVisibility() != View.VISIBLE) {
			setVisibility(View.VISIBLE);
			// The view is moved down by its own height before the animation pulls its translation
			// back to zero.
			setY(getY() + getHeight());
			// The listener is cleared so the GONE handler from an earlier hide does not fire at
			// the end of this animation.
			animate().translationY(0).setDuration(animDuration).setInterpolator(showInterpolator).setListener(null).start();
		}
	}

	abstract void init(Context context, AttributeSet attrs);

	/**
	 * Returning true consumes every touch, so touches on the overlay never reach the views beneath
	 * it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
}
