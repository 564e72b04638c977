/*
 * Shows one billing cycle as a total-days count, start and end dates, a days-left marker, a
 * progress bar and an optional subscription name. The constructor inflates the layout and binds
 * the annotated fields. Callers then push a BillingCycleModel through setModel, which fills the
 * widgets from it, and may register a SetupWizardListener that receives clicks on the header.
 * BillingCycleModel is a plain holder whose fields are read only through static package-level
 * accessors.
 */
package com.tm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evnedex.widget.R;
import com.lanberio.util.DateFormatUtils;

import model.SubscriberInfo;

public class BillingCycleView extends FrameLayout {

	private final String tag;

	@BindView(R.id.tv_cycle_title)
	TextView tvCycleTitle;
	@BindView(R.id.tv_cycle_days)
	TextView tvCycleDays;
	@BindView(R.id.markerview)
	TextView tvDaysLeft;
	@BindView(R.id.label_left)
	TextView mLabelLeft;
	@BindView(R.id.label_right)
	TextView mLabelRight;
	@BindView(R.id.subscriptionName)
	TextView subscriptionName;
	@BindView(R.id.progress_billing_cycle)
	ProgressBar mProgressBar;

	private SetupWizardListener callback;

	public interface SetupWizardListener {
		void onSetupWizardClick();
	}

	public BillingCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		tag = "BillingCycleView";
		init(context, attrs);
	}

	/**
	 * Derives the bar percentage from elapsed days (total minus daysLeft) over total; for total 30
	 * and daysLeft 12 it is round(18 * 100 / 30) = 60. When end is not after start the result is
	 * 0; otherwise it is at least 1, so a just-started cycle still shows a sliver.
	 */
	private static int computeProgress(BillingCycleModel model) {
		final float spanInDays = BillingCycleModel.getEnd(model) - BillingCycleModel.getStart(model);
		final int remainingDays = BillingCycleModel.getTotal(model) - BillingCycleModel.getDaysLeft(model);

		int progress = 0;
		if (spanInDays > 0) {
			progress = Math.round(remainingDays * 100.0F / BillingCycleModel.getTotal(model));
			progress = Math.max(1, progress);
		}
		return progress < 0 ? 0 : progress;
	}

	private void init(Context context, AttributeSet attrs) {
		// Inflation must come before ButterKnife.bind, since binding looks the annotated ids up
		// among the children just added.
		LayoutInflater.from(context).inflate(R.layout.custom_billingcycle, this);

		// Lets children draw into this view's padding instead of being clipped at it.
		setClipToPadding(false);

		ButterKnife.bind(this);
	}

	private void showDaysLeft(CharSequence markerLabel) {
		// A null or empty label hides the marker rather than showing a blank one.
		if (TextUtils.isEmpty(markerLabel)) {
			tvDaysLeft.setVisibility(View.GONE);
		} else {
			tvDaysLeft.setVisibility(View.VISIBLE);
			tvDaysLeft.setText(markerLabel);
		}
	}

	private void setLabelLeft(CharSequence text) {
		mLabelLeft.setText(text);
	}

	private void setLabelRight(CharSequence text) {
		mLabelRight.setText(text);
	}

	private void setProgress(int progress) {
		mProgressBar.setProgress(progress);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@OnClick(R.id.header_billing_cycle)
	void onClickSetupWizard() {
		// Without a registered listener the header click does nothing.
		if (callback != null) {
			callback.onSetupWizardClick();
		}
	}

	public void setCallback(SetupWizardListener callback) {
		this.callback = callback;
	}

	public void setModel(BillingCycleModel model) {
		// Wizard models show a literal "R" instead of the day count and hide the wizard button;
		// the other branch leaves that button's visibility untouched, so it stays hidden once a
		// wizard model has been set.
		if (BillingCycleModel.isWizard(model)) {
			findViewById(R.id.iv_wizard_button).setVisibility(GONE);
			tvCycleDays.setText("R");
		} else {
			tvCycleDays.setText(Integer.toString(BillingCycleModel.getTotal(model)));
		}

		final Context context = getContext();
		// Both date labels pass total to formatDate together with the timestamp.
		setLabelLeft(DateFormatUtils.formatDate(context, BillingCycleModel.getStart(model), BillingCycleModel.getTotal(model)));
		setLabelRight(DateFormatUtils.formatDate(context, BillingCycleModel.getEnd(model), BillingCycleModel.getTotal(model)));

		// Zero or negative daysLeft shows the roaming string and fills the bar to 100 without
		// calling computeProgress.
		if (BillingCycleModel.getDaysLeft(model) <= 0) {
			showDaysLeft(context.getString(R.string.usage_billing_cycle_roaming));
			setProgress(100);
		} else {
			showDaysLeft(context.getString(R.string.billing_cycle_days_left, BillingCycleModel.getDaysLeft(model)));
			setProgress(computeProgress(model));
		}

		final SubscriberInfo info = BillingCycleModel.getSubscription(model);
		// The name is shown only for a non-null subscription that reports itself valid.
		if (info != null && info.isValid()) {
			subscriptionName.setVisibility(VISIBLE);
			subscriptionName.setText(info.getName());
		} else {
			subscriptionName.setVisibility(GONE);
		}
	}

	public static class BillingCycleModel {

		private long start;
		private long end;
		private int total;
		private int daysLeft;
		private boolean wizard;
		private SubscriberInfo subscription;

		public BillingCycleModel(final boolean wizard, final long start, final long end, final int total, final int daysLeft, final SubscriberInfo subscription) {
			super();
			this.wizard = wizard;
			this.start = start;
			this.end = end;
			this.total = total;
			this.daysLeft = daysLeft;
			this.subscription = subscription;
		}

		/**
		 * Every accessor is static and takes the model, so passing null throws
		 * NullPointerException.
		 */
		static int getDaysLeft(BillingCycleModel model) {
			return model.daysLeft;
		}

		static long getEnd(BillingCycleModel model) {
			return model.end;
		}

		static boolean isWizard(BillingCycleModel model) {
			return model.wizard;
		}

		static int getTotal(BillingCycleModel model) {
			return model.total;
		}

		static long getStart(BillingCycleModel model) {
			return model.start;
		}

		static SubscriberInfo getSubscription(BillingCycleModel model) {
			return model.subscription;
		}
	}
}
