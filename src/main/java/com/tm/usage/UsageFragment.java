/*
 * Shows mobile, Wi-Fi and billing-cycle usage cards and launcher tiles, driven by a UsagePresenter
 * that reports back through the UsageView methods. The presenter is built in onCreateView, started
 * from onResume once UsageManager hands over its instance, and cancelled in onPause, which also
 * drops any pending delayed start. The title and roaming flag live in the arguments bundle written
 * by UsageFragmentFactory. Roaming hides Wi-Fi, the analysis tiles and detail navigation, and
 * blocks the setup wizard and showcase. View fields are filled by ButterKnife in onCreateView and
 * cleared in onDestroyView, and their getters throw when read outside that window.
 */
package com.tm.usage;

import datausage.UsageManager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.os.BundleKt;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.device.SdkLevel;
import app.permission2.ActivityLauncher;
import app.prefs.ShowcasePrefs;
import app.ui.TitleProvider;
import app.usage4.ObservableUsageQuery;
import app.usage4.UsageProviderFactory;
import model.PeriodType;
import model.RoamingOption;
import model.SimType;
import app.usagescreen.UsagePresenter;
import model.StatsSource;
import app.usagescreen.UsageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.tm.usage.apps.AppUsageActivity;
import com.tm.usage.map.UsageMapActivity;
import com.evnedex.widget.R;
import com.lanberio.util.DataFormatter;
import com.lanberio.util.DataVolumeFormatter;
import com.lanberio.util.SubscriptionHelper;
import com.tm.view.BillingCycleView;
import com.tm.view.CardHint;
import com.tm.view.LauncherCardView;
import com.tm.view.ShowcaseView;
import com.tm.view.UsageCardView;
import com.tm.wizard.SetupWizardActivity;

import kotlin.TuplesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class UsageFragment extends Fragment implements TitleProvider, UsageView {
    /**
     * Shared factory; the static newInstance() delegates here so the argument keys are written in
     * one place.
     */
    public static final UsageFragmentFactory factory = new UsageFragmentFactory(null);
    private final Handler handler = new Handler();
    /**
     * Delayed start posted by onLimitsChecked; it is kept as one instance so onPause can remove
     * exactly this callback from handler.
     */
    private final Runnable refreshRunnable = () -> UsageFragment.resumeLoad(UsageFragment.this);
    /**
     * Created in onCreateView; every read goes through a null check that throws, so a lifecycle
     * call that reaches it earlier fails.
     */
    private UsagePresenter presenter;
    @BindView(R.id.billingcycleSim1)
    public BillingCycleView billingCycleViewSim1;
    @BindView(R.id.billingcycleSim2)
    public BillingCycleView billingCycleViewSim2;
    @BindView(R.id.invalid_configuration_hint)
    public CardHint invalidConfigurationHint;
    @BindView(R.id.scrollView)
    public NestedScrollView scrollView;
    @BindView(R.id.usage_access_hint)
    public CardHint usageAccessHint;
    @BindView(R.id.cardData)
    public UsageCardView usageCardData;
    @BindView(R.id.cardDataSim2)
    public UsageCardView usageCardData2;
    @BindView(R.id.cardWifi)
    public UsageCardView usageCardWifi;
    private Unbinder unbinder;


    private boolean isRoaming() {
        Bundle bundle = getArguments();
        // Missing arguments, or a bundle without the key, count as not roaming.
        return bundle != null ? bundle.getBoolean("UsageFragment.IS_ROAMING_KEY") : false;
    }

    private void openAppUsage() {
        Context context = requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext(...)");
        startActivity(AppUsageActivity.Companion.createIntentDefault(AppUsageActivity.Companion, context, false, 2, null));
    }

    private void openLocationUsage() {
        startActivity(new Intent(getContext(), UsageMapActivity.class));
    }

    private void openUsageDetails(int simSlot) {
        UsageDetailsActivity.Companion companion = UsageDetailsActivity.Companion;
        FragmentActivity activity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity(...)");
        // Detail screens always open on the billing-cycle period and carry the same roaming flag
        // this fragment was created with.
        startActivity(companion.createIntent(activity, simSlot, PeriodType.BILLING_CYCLE, isRoaming()));
    }

    /**
     * Runs on resume with the UsageManager instance. If its enabled flag is set, the flag is
     * cleared and the presenter start is deferred by 1000 ms through refreshRunnable; otherwise
     * the presenter starts at once.
     */
    private static final void onLimitsChecked(UsageFragment usageFragment, UsageManager limits) {
        Intrinsics.checkNotNullParameter(limits, "limits");
        if (limits.isEnabled()) {
            limits.setEnabled(false);
            usageFragment.handler.postDelayed(usageFragment.refreshRunnable, 1000L);
            return;
        }
        UsagePresenter usagePresenter = usageFragment.presenter;
        if (usagePresenter == null) {
            // Throws UninitializedPropertyAccessException, so the null assignment below is never
            // reached and start() is never called on null.
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
            usagePresenter = null;
        }
        usagePresenter.start();
    }

    private void openUsageSettings() {
        new ActivityLauncher(getActivity(), UsageActivity.class).openUsageAccessSettings();
    }


    /* Sets up the launcher tiles; the map tile is hidden where it is not supported. */
    private void setupTiles(View rootView) {
        // The analysis tiles are hidden while roaming.
        rootView.findViewById(com.evnedex.widget.R.id.group_analysis_tiles).setVisibility(!isRoaming() ? View.VISIBLE : View.GONE);
        ((LauncherCardView) rootView.findViewById(com.evnedex.widget.R.id.tile_launch_apps)).bind(new LauncherCardView.LauncherCardConfig(com.evnedex.widget.R.drawable.ic_apps, com.evnedex.widget.R.string.usage_tile_apps_title, com.evnedex.widget.R.string.usage_tile_apps_description, com.evnedex.widget.R.string.usage_tile_apps_launch, new LauncherCardView.LauncherCardAction() {
                @Override // com.tm.view.LauncherCardView.LauncherCardAction
                public final void onActivate() {
                    UsageFragment.openAppUsageFromTile(UsageFragment.this);
                }
            }));
        // The version gate is SdkLevel.isAtLeastM(); the apps tile above is bound without any such
        // check.
        if (SdkLevel.isAtLeastM()) {
            ((LauncherCardView) rootView.findViewById(com.evnedex.widget.R.id.tile_launch_map)).bind(new LauncherCardView.LauncherCardConfig(com.evnedex.widget.R.drawable.ic_map_view, com.evnedex.widget.R.string.usage_tile_maps_title, com.evnedex.widget.R.string.usage_tile_maps_description, com.evnedex.widget.R.string.usage_tile_maps_launch, new LauncherCardView.LauncherCardAction() {
                @Override // com.tm.view.LauncherCardView.LauncherCardAction
                public final void onActivate() {
                    UsageFragment.openMapFromTile(UsageFragment.this);
                }
            }));
        } else {
            rootView.findViewById(com.evnedex.widget.R.id.tile_launch_map).setVisibility(View.GONE);
        }
    }


    private void openSetupWizard() {
        // Roaming instances never open the wizard, so billing-cycle taps and the
        // invalid-configuration button do nothing there.
        if (isRoaming()) {
            return;
        }
        SetupWizardActivity.Companion companion = SetupWizardActivity.Companion;
        Context context = requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext(...)");
        startActivity(companion.createIntent(context));
    }

    private void showShowcase() {
        // The showcase appears only until the user dismisses it once, because the dismiss flag is
        // persisted in ShowcasePrefs; roaming instances never show it.
        if (isRoaming() || ShowcasePrefs.INSTANCE.getUsageRedesignShowcaseDismissed()) {
            return;
        }
        final View view = getView();
        // getView() is null before the view is created or after it is destroyed, and the call then
        // does nothing.
        if (view != null) {
            View cardShowcaseView = view.findViewById(com.evnedex.widget.R.id.cardShowcase);
            Intrinsics.checkNotNullExpressionValue(cardShowcaseView, "findViewById(...)");
            final ShowcaseView cardShowcase = (ShowcaseView) cardShowcaseView;
            cardShowcase.setShowMeAction(() -> scrollToShowcase(UsageFragment.this));
            // The reveal waits 600 ms, which is why revealShowcase checks attachment again before
            // showing anything.
            view.postDelayed(() -> revealShowcase(view, cardShowcase), 600L);
        }
    }

    private static final void scrollToShowcase(UsageFragment usageFragment) {
        // Goes through getScrollView(), so it throws if the view was destroyed before the show-me
        // action fires.
        usageFragment.getScrollView().fullScroll(View.FOCUS_DOWN);
    }

    private static final void revealShowcase(View view, ShowcaseView showcaseView) {
        // If the view left the window during the delay, nothing is shown and the dismiss flag
        // stays unset, so the showcase is offered again later.
        if (!view.isAttachedToWindow()) {
            return;
        }
        showcaseView.showWithDismissAction(() -> markShowcaseDismissed());
    }

    private static final void markShowcaseDismissed() {
        ShowcasePrefs.INSTANCE.setUsageRedesignShowcaseDismissed(true);
    }

    /**
     * Builds the card model from a UsageUpdate and treats -1 in usage or limit as no value. For
     * example, usage -1 and limit -1 give left text "-" and empty right text. A known usage is
     * formatted with the currently-used string, and a known limit fills the of-limit string. The
     * raw used and limit numbers, including -1, go to the model unchanged.
     */
    private void bindCardModel(UsageCardView cardView, UsageUpdate data) {
        CharSequence leftText;
        Context context = getContext();
        // Returns without touching the card when the fragment has no context, i.e. is not
        // attached.
        if (context == null) {
            return;
        }
        String rightText = "";
        if (data.usage != -1) {
            leftText = DataVolumeFormatter.formatBytesWithSuffix(context, data.usage, getString(com.evnedex.widget.R.string.usage_used_currently, ""));
            Intrinsics.checkNotNull(leftText);
        } else {
            leftText = "-";
        }
        if (data.limit != -1) {
            rightText = getString(com.evnedex.widget.R.string.usage_used_of_limit, DataFormatter.formatDataSize(context, data.limit));
            Intrinsics.checkNotNull(rightText);
        }
        UsageCardView.UsageModel.UsageModelBuilder builder = UsageCardView.UsageModel.builder().setLeftText(leftText).setRightText(rightText);
        cardView.setModel(builder.setUsed(data.usage).setLimit(data.limit).setSubscription(data.subscription).build());
    }

    public static final void openAppUsageFromTile(UsageFragment usageFragment) {
        usageFragment.openAppUsage();
    }

    public static final void openMapFromTile(UsageFragment usageFragment) {
        usageFragment.openLocationUsage();
    }

    /**
     * Like the other view getters, it returns the bound view, or throws
     * UninitializedPropertyAccessException when ButterKnife has not bound it yet or unbind() has
     * cleared it.
     */
    public final UsageCardView getUsageCardWifi() {
        UsageCardView usageCardView = this.usageCardWifi;
        if (usageCardView != null) {
            return usageCardView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("usageCardWifi");
        return null;
    }

    public static final UsageFragment newInstance(String title, boolean isRoaming) {
        return factory.newInstance(title, isRoaming);
    }

    /**
     * Body of refreshRunnable: starts the presenter once the delay set in onLimitsChecked has
     * passed.
     */
    private static final void resumeLoad(UsageFragment usageFragment) {
        UsagePresenter usagePresenter = usageFragment.presenter;
        if (usagePresenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
            usagePresenter = null;
        }
        usagePresenter.start();
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Binding must happen here, before any view getter runs; onViewCreated relies on the
        // fields it fills.
        View rootView = inflater.inflate(com.evnedex.widget.R.layout.fragment_usage, container, false);
        this.unbinder = ButterKnife.bind(this, rootView);
        // A new presenter is built on each view creation and wired to this fragment as its
        // UsageView; the roaming flag goes both inside RoamingOption and as a direct argument.
        StatsSource usageSource = new StatsSource(requireContext(), new SubscriptionHelper());
        ObservableUsageQuery observableUsageQuery = new ObservableUsageQuery(UsageProviderFactory.create());
        RoamingOption roamingOption = new RoamingOption(isRoaming());
        this.presenter = new UsageLoader(this, usageSource, observableUsageQuery, roamingOption, isRoaming());
        return rootView;
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        super.onDestroyView();
        Unbinder unbinder = this.unbinder;
        if (unbinder == null) {
            Intrinsics.throwUninitializedPropertyAccessException("unbinder");
            unbinder = null;
        }
        // Releases the view fields. A second unbind on the same binder throws
        // IllegalStateException, and the view getters throw from here on.
        unbinder.unbind();
    }

    @Override // app.usagescreen.UsageView
    public void setInvalidConfigurationHintVisible(boolean visible) {
        if (visible) {
            getInvalidConfigurationHint().show();
        } else {
            getInvalidConfigurationHint().hide();
        }
    }

    public final BillingCycleView getBillingCycleViewSim1() {
        BillingCycleView billingCycleView = this.billingCycleViewSim1;
        if (billingCycleView != null) {
            return billingCycleView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("billingCycleViewSim1");
        return null;
    }

    public final BillingCycleView getBillingCycleViewSim2() {
        BillingCycleView billingCycleView = this.billingCycleViewSim2;
        if (billingCycleView != null) {
            return billingCycleView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("billingCycleViewSim2");
        return null;
    }

    public final CardHint getInvalidConfigurationHint() {
        CardHint cardHint = this.invalidConfigurationHint;
        if (cardHint != null) {
            return cardHint;
        }
        Intrinsics.throwUninitializedPropertyAccessException("invalidConfigurationHint");
        return null;
    }

    public final NestedScrollView getScrollView() {
        NestedScrollView nestedScrollView = this.scrollView;
        if (nestedScrollView != null) {
            return nestedScrollView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("scrollView");
        return null;
    }

    @Override // app.ui.TitleProvider
    public String getTitle() {
        return getTitleText();
    }

    public final String getTitleText() {
        String title;
        Bundle bundle = getArguments();
        // Falls back to an empty title when there are no arguments or the title key is missing.
        return (bundle == null || (title = bundle.getString("UsageFragment.TITLE_KEY", "")) == null) ? "" : title;
    }

    public final CardHint getUsageAccessHint() {
        CardHint cardHint = this.usageAccessHint;
        if (cardHint != null) {
            return cardHint;
        }
        Intrinsics.throwUninitializedPropertyAccessException("usageAccessHint");
        return null;
    }

    public final UsageCardView getUsageCardData() {
        UsageCardView usageCardView = this.usageCardData;
        if (usageCardView != null) {
            return usageCardView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("usageCardData");
        return null;
    }

    public final UsageCardView getUsageCardData2() {
        UsageCardView usageCardView = this.usageCardData2;
        if (usageCardView != null) {
            return usageCardView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("usageCardData2");
        return null;
    }

    @Override // androidx.fragment.app.Fragment
    public void onPause() {
        super.onPause();
        // Cancels the presenter and removes the pending delayed start, so a start posted by
        // onLimitsChecked cannot run after the pause.
        UsagePresenter usagePresenter = this.presenter;
        if (usagePresenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
            usagePresenter = null;
        }
        usagePresenter.cancel();
        this.handler.removeCallbacks(this.refreshRunnable);
    }

    @Override // androidx.fragment.app.Fragment
    public void onResume() {
        super.onResume();
        // Loading begins only inside the UsageManager callback, not directly here.
        UsageManager.withInstance(limits -> UsageFragment.onLimitsChecked(this, limits));
    }

    @Override // app.usagescreen.UsageView
    public void showMobileDetails(UsageUpdate mobileDetails) {
        Intrinsics.checkNotNullParameter(mobileDetails, "mobileDetails");
        // Card visibility follows the SIM type: dual shows both data cards, single shows only the
        // first, and any other type hides both.
        if (mobileDetails.simType == SimType.DUAL_SIM) {
            getUsageCardData().setVisibility(View.VISIBLE);
            getUsageCardData2().setVisibility(View.VISIBLE);
            // The showcase is requested only when a dual-SIM update for slot 0 arrives; single-SIM
            // screens never trigger it.
            if (mobileDetails.simSlot == 0) {
                showShowcase();
            }
        } else if (mobileDetails.simType == SimType.SINGLE_SIM) {
            getUsageCardData().setVisibility(View.VISIBLE);
            getUsageCardData2().setVisibility(View.GONE);
        } else {
            getUsageCardData().setVisibility(View.GONE);
            getUsageCardData2().setVisibility(View.GONE);
        }
        // Slot 0 feeds the first card and every other slot the second; the model is bound even
        // when the cards were just hidden.
        bindCardModel(mobileDetails.simSlot == 0 ? getUsageCardData() : getUsageCardData2(), mobileDetails);
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Both billing-cycle views lead to the setup wizard, and every usage card opens details
        // for the slot it reports.
        getBillingCycleViewSim1().setCallback(() -> openSetupWizard());
        getBillingCycleViewSim2().setCallback(() -> openSetupWizard());
        getUsageCardWifi().setCallback(simSlot -> openUsageDetails(simSlot));
        getUsageCardData().setCallback(simSlot -> openUsageDetails(simSlot));
        getUsageCardData2().setCallback(simSlot -> openUsageDetails(simSlot));
        getUsageAccessHint().setSettingsButtonListener(() -> openUsageSettings());
        getInvalidConfigurationHint().setSettingsButtonListener(() -> openSetupWizard());
        // The Wi-Fi card shows a freshly constructed UsageUpdate until showWifiDetails delivers
        // real data.
        bindCardModel(getUsageCardWifi(), new UsageUpdate());
        // Roaming overrides the wiring above: it hides the Wi-Fi card, resets both data cards and
        // removes their callbacks, so taps cannot open details. This block must stay after the
        // setCallback calls, or the detail callbacks would come back.
        if (isRoaming()) {
            getUsageCardWifi().setVisibility(View.GONE);
            bindCardModel(getUsageCardData(), new UsageUpdate());
            bindCardModel(getUsageCardData2(), new UsageUpdate());
            getUsageCardData().setCallback(null);
            getUsageCardData2().setCallback(null);
        }
        setupTiles(view);
    }

    @Override // app.usagescreen.UsageView
    public void showWifiDetails(UsageUpdate wifiDetails) {
        Intrinsics.checkNotNullParameter(wifiDetails, "wifiDetails");
        bindCardModel(getUsageCardWifi(), wifiDetails);
    }

    public static final class UsageFragmentFactory {
        private UsageFragmentFactory() {
        }

        public UsageFragmentFactory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Stores the title and roaming flag as fragment arguments so they are available again
         * after the fragment is re-created; a null title fails the parameter check.
         */
        public final UsageFragment newInstance(String title, boolean showRoaming) {
            Intrinsics.checkNotNullParameter(title, "title");
            UsageFragment usageFragment = new UsageFragment();
            usageFragment.setArguments(UsageFragment.factory.createArgs(title, showRoaming));
            return usageFragment;
        }

        public final Bundle createArgs(String title, boolean roaming) {
            Intrinsics.checkNotNullParameter(title, "title");
            // These keys must match the ones read in isRoaming() and getTitleText(); a mismatch
            // quietly yields not-roaming and an empty title.
            return BundleKt.bundleOf(TuplesKt.to("UsageFragment.TITLE_KEY", title), TuplesKt.to("UsageFragment.IS_ROAMING_KEY", Boolean.valueOf(roaming)));
        }
    }

    @Override // app.usagescreen.UsageView
    public void showBillingDetails(SubscriptionUsage details) {
        Intrinsics.checkNotNullParameter(details, "details");
        // The second billing view is visible only for dual SIM. The model goes to the first view
        // for slot 0 and to the second otherwise, even when the second view is hidden.
        boolean isDualSim = details.simType == SimType.DUAL_SIM;
        getBillingCycleViewSim2().setVisibility(isDualSim ? View.VISIBLE : View.GONE);
        BillingCycleView.BillingCycleModel model = new BillingCycleView.BillingCycleModel(details.historyOnly, details.usedBytes, details.cycleEndMillis, details.dataLimit, details.billingDay, details.subscription);
        (details.simSlot == 0 ? getBillingCycleViewSim1() : getBillingCycleViewSim2()).setModel(model);
    }

    @Override // app.usagescreen.UsageView
    public void setUsageAccessHintVisible(boolean isVisible) {
        if (isVisible) {
            getUsageAccessHint().show();
        } else {
            getUsageAccessHint().hide();
        }
    }
}
