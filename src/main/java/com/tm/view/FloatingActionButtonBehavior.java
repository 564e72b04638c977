/*
 * Moves a FloatingActionButton up out of the way of an AnimatedOverlayView or a Snackbar in the
 * same CoordinatorLayout. layoutDependsOn selects those two kinds of view as dependencies, and
 * onDependentViewChanged shifts the button each time one of them moves.
 */
package com.tm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

public class FloatingActionButtonBehavior extends CoordinatorLayout.Behavior {

	/**
	 * CoordinatorLayout creates behaviors named in layout XML through this constructor; the
	 * arguments go unused.
	 */
	public FloatingActionButtonBehavior(Context context, AttributeSet attrs) {
	}

	public boolean isDependentView(CoordinatorLayout parent, FloatingActionButton child,
								   View dependency) {
		return dependency instanceof AnimatedOverlayView
				|| dependency instanceof Snackbar.SnackbarLayout;
	}

	public boolean translateForDependency(CoordinatorLayout parent, FloatingActionButton child,
										  View dependency) {
		float dependencyTranslationY = dependency.getTranslationY();
		float dependencyHeight = dependency.getHeight();
		// A 120-pixel snackbar at translation 0 lifts the button by 120; one slid fully down to
		// 120 gives 0, and the cap keeps it from moving down.
		child.setTranslationY(Math.min(0, dependencyTranslationY - dependencyHeight));
		return true;
	}

	// Whether the button's layout depends on the given view
	@Override
	public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
		return isDependentView(parent, (FloatingActionButton) child, dependency);
	}

	// Called when a dependency changed; moves the button along with it
	@Override
	public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
		return translateForDependency(parent, (FloatingActionButton) child, dependency);
	}
}
