/*
 * A usage card that shows a header, left and right texts, a progress bar and a subscription name,
 * all filled from an immutable UsageModel made with its builder. setModel shows the progress group
 * only when the limit is positive, converts used over limit into a whole percentage, and then
 * picks red, yellow or blue colours from the limit and the warning threshold. The subscription
 * kept by setModel is what the details button reports to the DetailsCallback, and setCallback
 * enables that button only when a callback is given.
 */
package com.tm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evnedex.widget.R;

import app.device.ResourceIds;
import model.SubscriberInfo;

public class UsageCardView extends FrameLayout
{
	@BindView(R.id.textLeft) TextView textLeft;
	@BindView(R.id.textLeft2) TextView textLeft2;
	@BindView(R.id.textRight) TextView textRight;
	@BindView(R.id.usageProgress) ProgressBar progressBar;
	@BindView(R.id.usageHeader) UsageCardHeader header;
	@BindView(R.id.group_hasMaximum) Group groupHasMaximum;
	@BindView(R.id.showDetailsButton) Button detailsButton;
	@BindView(R.id.subscriptionName) TextView subscriptionName;

	private SubscriberInfo subscription;
	private DetailsCallback clickCallback;

	public interface DetailsCallback {
		public void onDetailsSelected(int subscriptionID);
	}

	public UsageCardView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public UsageCardView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	private void updateProgressColors(UsageModel usage) {
		// Percentage rounded half up, e.g. used 45 of limit 200 gives 22.5 + 0.5, which truncates
		// to 23.
		int progress = (int)(100.0 * UsageModel.getUsed(usage) / UsageModel.getLimit(usage) + 0.5);
		// Checked first, so a full or overrun limit shows red even when the warning threshold is
		// also reached.
		boolean limitExceeded = UsageModel.getUsed(usage) >= UsageModel.getLimit(usage);
		// The threshold is a percentage, and 0 turns the warning off; e.g. used 80 of 100 with
		// threshold 75 gives yellow.
		boolean warningThreshold = UsageModel.getThreshold(usage)  > 0 && progress >= UsageModel.getThreshold(usage);

		Context context = getContext();
		int textColor;
		Drawable progressDrawable;

		if (limitExceeded)
		{
			textColor = ContextCompat.getColor(context, R.color.usage_limit_exceeded);
			progressDrawable = context.getDrawable(R.drawable.progress_usage_red);
		}
		else if (warningThreshold)
		{
			textColor = ContextCompat.getColor(context, R.color.usage_warning);
			progressDrawable = context.getDrawable(R.drawable.progress_usage_yellow);
		}
		else
		{
			textColor = ContextCompat.getColor(context, R.color.usage_default);
			progressDrawable = context.getDrawable(R.drawable.progress_usage_blue);
		}

		textLeft.setTextColor(textColor);
		progressBar.setProgressDrawable(progressDrawable);
	}

	private void initView(Context context, AttributeSet attrs)
	{
		LayoutInflater.from(context).inflate(R.layout.custom_usage_view, this);

		ButterKnife.bind(this);

		TypedArray a = context.getTheme()
				.obtainStyledAttributes(attrs, ResourceIds.usageCardView, 0, 0);
		try
		{
			// Index 1 is the title and index 0 the icon resource, as positions in
			// ResourceIds.usageCardView.
			String title = a.getString(1);

			int resId = a.getResourceId(0, -1);
			header.setDrawable(resId);
			header.setTitle(title);
		}
		catch (Exception e)
		{
			// A failure while reading is logged and the card is still built.
			Log.e("UsageCardView", e.getMessage());
		}
		finally
		{
			a.recycle();
		}

		setClipToPadding(false);
	}

	@OnClick(R.id.showDetailsButton) void onClickShowDetails()
	{
		// Both a callback and a subscription from the last setModel are needed; otherwise the
		// click does nothing.
		if(clickCallback != null) {
			if(subscription != null)
				clickCallback.onDetailsSelected(subscription.getId());
		}
	}

	public void setCallback(DetailsCallback callback) {
		detailsButton.setEnabled(callback != null);
		clickCallback = callback;
	}

	public void setHeader(int resId)
	{
		header.setTitle(getResources().getString(resId));
	}

	public void setModel(UsageModel model)
	{
		textLeft.setText(UsageModel.getLeftText(model));
		// textLeft2 repeats the left text and is shown only when there is no limit, when the group
		// is hidden.
		textLeft2.setText(UsageModel.getLeftText(model));

		textRight.setText(UsageModel.getRightText(model));

		boolean hasMaximum = UsageModel.getLimit(model) > 0;
		groupHasMaximum.setVisibility(hasMaximum ? VISIBLE : GONE);
		textLeft2.setVisibility(hasMaximum ? GONE : VISIBLE);

		if (hasMaximum)
		{
			double relativeVolume = 1.0 * UsageModel.getUsed(model) / UsageModel.getLimit(model);

			// Any positive usage shows at least 1%: used 3 of 1000 rounds to 0, so max(1, 0) gives
			// 1.
			if (relativeVolume > 0)
				relativeVolume = Math.max(1, (int)Math.round(relativeVolume * 100));
			else
				relativeVolume = 0;

			progressBar.setProgress((int)relativeVolume);
		}

		// Kept for the details button even when inactive, though the name is shown only for an
		// active subscription.
		subscription = UsageModel.getSubscription(model);
		if(subscription != null && subscription.isActive()) {
			subscriptionName.setVisibility(VISIBLE);
			subscriptionName.setText(subscription.getName());
		} else {
			subscriptionName.setVisibility(GONE);
		}

		updateProgressColors(model);
	}

	public static class UsageModel
	{
		private CharSequence leftText;
		private CharSequence rightText;
		private long used;
		private long limit;
		private int threshold;
		private SubscriberInfo subscription;

		/**
		 * Copies every builder field; threshold is read from the builder's public field directly.
		 */
		private UsageModel(UsageModelBuilder builder)
		{
			leftText = UsageModelBuilder.getLeftText(builder);
			rightText = UsageModelBuilder.getRightText(builder);
			used = UsageModelBuilder.getUsed(builder);
			limit = UsageModelBuilder.getLimit(builder);
			threshold = builder.threshold;
			subscription = UsageModelBuilder.getSubscription(builder);
		}

		public static UsageModelBuilder builder()
		{
			return new UsageModelBuilder();
		}

		static CharSequence getLeftText(UsageModel model)
		{
			return model.leftText;
		}

		static CharSequence getRightText(UsageModel model)
		{
			return model.rightText;
		}

		static long getUsed(UsageModel model)
		{
			return model.used;
		}

		static long getLimit(UsageModel model)
		{
			return model.limit;
		}

		static int getThreshold(UsageModel model) { return model.threshold; }

		static SubscriberInfo getSubscription(UsageModel model) {
			return model.subscription;
		}

		public static final class UsageModelBuilder
		{
			private CharSequence leftText;
			private CharSequence rightText;
			private long used;
			private long limit;
			/**
			 * Defaults to 0, which disables the warning colour; the longs also default to 0 and
			 * the texts and subscription to null.
			 */
			public int threshold;
			private SubscriberInfo subscription;

			/**
			 * Private, so builders come only from UsageModel.builder().
			 */
			private UsageModelBuilder()
			{
			}

			static long getUsed(UsageModelBuilder builder) {return builder.used; }

			static CharSequence getLeftText(UsageModelBuilder leftTextBuilder) {return leftTextBuilder.leftText; }

			static long getLimit(UsageModelBuilder amountTotal) {return amountTotal.limit; }

			static CharSequence getRightText(UsageModelBuilder rightTextBuilder) {return rightTextBuilder.rightText; }

			static SubscriberInfo getSubscription(UsageModelBuilder builder) {return builder.subscription; }

			public UsageModel build()
			{
				return new UsageModel(this);
			}

			public UsageModelBuilder setLeftText(CharSequence leftText)
			{
				this.leftText = leftText;
				return this;
			}

			public UsageModelBuilder setRightText(CharSequence rightText)
			{
				this.rightText = rightText;
				return this;
			}

			public UsageModelBuilder setUsed(long used)
			{
				this.used = used;
				return this;
			}

			public UsageModelBuilder setLimit(long total)
			{
				this.limit = total;
				return this;
			}

			public UsageModelBuilder setThreshold(int threshold)
			{
				this.threshold = threshold;
				return this;
			}

			public UsageModelBuilder setSubscription(SubscriberInfo info) {
				this.subscription = info;
				return this;
			}
		}
	}

}
