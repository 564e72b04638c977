/*
 * Inflates a launcher tile into the card and fills it from a LauncherCardConfig. The constructor
 * binds the tile's views through the generated LauncherTileBinding. bind then resolves the
 * config's string and drawable ids and attaches its action to two click targets.
 * LauncherCardConfig is an immutable value whose equality covers all five fields.
 */
package com.tm.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;

import databinding.LauncherTileBinding;

import com.google.android.material.card.MaterialCardView;
import com.evnedex.widget.R;

import java.util.Objects;

/**
 * Material card showing an icon, a title, a description and a launch action.
 */
public final class LauncherCardView extends MaterialCardView {

	private LauncherTileBinding binding;

	/**
	 * Inflating with this as root attaches the tile and returns that root, from which the binding
	 * resolves its children.
	 */
	public LauncherCardView(final Context context, final AttributeSet attributeSet, int styleAttr) {
		super(context, attributeSet, styleAttr);
		View view = LayoutInflater.from(context).inflate(R.layout.custom_launcher_tile, this);
		binding = LauncherTileBinding.bind(view);
	}

	public LauncherCardView(final Context context, final AttributeSet attributeSet) {
		// Style attribute 0 applies no default style attribute.
		this(context, attributeSet, 0);
	}

	/**
	 * Both helpers ignore the clicked view and call the same onActivate, so the two click targets
	 * behave identically.
	 */
	private static final void invokePrimaryAction(LauncherCardAction listener, View ignore) {
		listener.onActivate();
	}

	private static final void invokeSecondaryAction(LauncherCardAction listener, View ignore) {
		listener.onActivate();
	}

	public final void bind(LauncherCardConfig config) {
		// Each resource id in the config must exist; an unknown id makes getString throw.
		binding.titleView.setText(getContext().getString(config.getTitleRes()));
		Drawable drawable = ContextCompat.getDrawable(getContext(), config.getIconRes());
		// The icon sits above the title text as its top compound drawable.
		binding.titleView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
		binding.descriptionView.setText(getContext().getString(config.getDescriptionRes()));
		binding.launchLabelView.setText(getContext().getString(config.getLaunchLabelRes()));
		LauncherCardAction listener = config.getListener();

		// With a null listener no click handlers are set, so any from an earlier bind call stay in
		// place.
		if (listener != null) {
			binding.primaryAction.setOnClickListener(view -> invokePrimaryAction(listener, view));
			binding.launchLabelView.setOnClickListener(view -> invokeSecondaryAction(listener, view));
		}
	}

	public interface LauncherCardAction {

		void onActivate();
	}

	public static final class LauncherCardConfig {
		private final int iconRes;
		private final int titleRes;
		private final int descriptionRes;
		private final int launchLabelRes;
		private final LauncherCardAction listener;

		public LauncherCardConfig(int iconRes,
								  int titleRes,
								  int descriptionRes,
								  int launchLabelRes,
								  LauncherCardAction listener) {
			this.iconRes = iconRes;
			this.titleRes = titleRes;
			this.descriptionRes = descriptionRes;
			this.launchLabelRes = launchLabelRes;
			this.listener = listener;
		}

		public final int getDescriptionRes() {
			return descriptionRes;
		}

		public final int getIconRes() {
			return iconRes;
		}

		public final int getLaunchLabelRes() {
			return launchLabelRes;
		}

		public final LauncherCardAction getListener() {
			return listener;
		}

		public final int getTitleRes() {
			return titleRes;
		}

		@Override
		public boolean equals(Object other) {
			if (this == other) {
				return true;
			} else if (!(other instanceof LauncherCardConfig)) {
				return false;
			} else {
				LauncherCardConfig that = (LauncherCardConfig) other;
				if (this.iconRes != that.iconRes) {
					return false;
				} else if (this.titleRes != that.titleRes) {
					return false;
				} else if (this.descriptionRes != that.descriptionRes) {
					return false;
				} else if (this.launchLabelRes != that.launchLabelRes) {
					return false;
				} else if (!Objects.equals(this.listener, that.listener)) {
					return false;
				} else {
					return true;
				}
			}
		}

		@Override
		public int hashCode() {
			// Folds the four ids with multiplier 31, then adds the listener hash: ids 1, 2, 3, 4
			// and no listener give ((1*31+2)*31+3)*31+4 = 31810, times 31 is 986110. Int overflow
			// wraps, which hashing tolerates.
			int result = (((iconRes * 31 + titleRes) * 31 + descriptionRes) * 31 + launchLabelRes) * 31;
			return result + (listener != null ? listener.hashCode() : 0);
		}

		@Override
		public String toString() {
			// Prints as Configuration(icon=..., listener=...), using the listener's own toString.
			StringBuilder builder = new StringBuilder("Configuration(icon=");
			builder.append(iconRes).append(", title=");
			builder.append(titleRes).append(", description=");
			builder.append(descriptionRes).append(", launchLabel=");
			builder.append(launchLabelRes).append(", listener=");
			builder.append(listener).append(")");
			return builder.toString();
		}
	}

}
