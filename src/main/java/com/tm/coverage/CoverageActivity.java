/*
 * Shows a coverage map in a WebView once location permission is granted and the device is online.
 * onStart checks connectivity and then asks the permission gatekeeper. On a grant it hides the
 * banner and calls setupWebView, which installs a CoverageWebViewClient that reports back through
 * onLoadStarted, onLoadFinished and onError, then loads the map URL with a Base64 query built from
 * location and SIM codes. Denied or blocked results show a banner whose action prompts again or
 * opens app settings. Errors and lost connectivity replace the page with an icon and a message.
 */
package com.tm.coverage;

import android.content.res.Configuration;
import android.location.Location;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.evnedex.widget.R;
import com.tm.activities.BaseActivity;
import com.tm.activities.SectionHost;
import com.tm.coverage.CoverageWebViewClient.Callback;
import com.tm.coverage.CoverageWebViewClient.ViewError;

import java.nio.charset.Charset;

import app.clientip.NetworkOperator;
import app.device2.NetworkUtils;
import app.eventengine.Monitor;
import app.permission.PermissionGatekeeper;
import app.permission.PermissionGatekeeper.AppSettings;
import app.permission.PermissionGatekeeper.PermissionResult.BlockedResult;
import app.permission.PermissionGatekeeper.PermissionResult.RationaleResult;
import app.permission.PermissionGatekeeper.UserPrompt;
import app.sampling.SdkVersion;
import app.ui.binding.CoverageBinding;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;

public final class CoverageActivity extends BaseActivity implements Callback {
	public static final Companion2 Companion = new Companion2(null);

	/**
	 * Built with this activity, a list holding coarse and fine location, and a separate list
	 * holding background location; grant results reach it through onRequestPermissionsResult
	 * below.
	 */
	private final PermissionGatekeeper permissionRequester = new PermissionGatekeeper(
			this,
			CollectionsKt.listOf(new String[]{
					"android.permission.ACCESS_COARSE_LOCATION",
					"android.permission.ACCESS_FINE_LOCATION"
			}),
			CollectionsKt.listOf("android.permission.ACCESS_BACKGROUND_LOCATION")
	);

	/**
	 * Set in onCreate; every reader checks it for null and throws an uninitialized-property
	 * exception, so any method touching views must run after onCreate.
	 */
	private CoverageBinding binding;

	// region Web view setup

	private void setupWebView() {
		// The spinner shown here is hidden again by onLoadFinished, onError or showNoInternet.
		setLoadingVisible(true);

		CoverageBinding binding = CoverageActivity.this.binding;

		if (binding == null) {
			Intrinsics.throwUninitializedPropertyAccessException("binding");
			binding = null;
		}

		WebView webView = binding.webView;
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);

		// The client reports load start, finish and every error back to this activity through the
		// Callback methods.
		webView.setWebViewClient(new CoverageWebViewClient(this));

		loadUrlWithParams(getString(R.string.coverage_map_url));
	}

	private void loadUrlWithParams(String url) {
		// The plain query starts with legendoff=0, so it is never empty and the Base64 step below
		// runs on every call.
		CharSequence encoded = "legendoff=0";

		Location location = Monitor.getLocation();
		if (location != null) {
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();

			// If either coordinate is exactly 0.0, both are left out of the query.
			if (latitude != 0.0 && longitude != 0.0) {
				encoded =
					encoded + "&lat=" + latitude + "&lon=" + longitude;
			}
		}

		NetworkOperator sim = NetworkUtils.getSimInfo();
		// Without a valid SIM the mcc and mnc parameters are left out and a warning is shown, but
		// the map still loads.
		if (sim.isValid()) {
			encoded =
				encoded + "&mcc="
					+ sim.getMcc() + "&mnc=" + sim.getMnc();
		} else {
			showNoSimWarning();
		}

		// The query parameters are passed URL-safe Base64 encoded.
		if (encoded.length() > 0) {
			Charset charset = Charsets.UTF_8;
			byte[] bytes = encoded.toString().getBytes(charset);

			// For example, "legendoff=0&lat=48.1&lon=11.5&mcc=262&mnc=01" becomes "?" followed by
			// its URL-safe Base64 text with no line breaks.
			encoded = "?" + Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP);
		}

		// Connectivity is checked again at load time; when offline the status message is shown
		// instead of loading.
		if (NetworkUtils.isNetworkConnected()) {
			CoverageBinding binding = CoverageActivity.this.binding;

			if (binding == null) {
				Intrinsics.throwUninitializedPropertyAccessException("binding");
				binding = null;
			}

			// The encoded query starts with "?", so the configured map URL must not carry a query
			// of its own.
			binding.webView.loadUrl(url + encoded);
		} else {
			showNoInternet();
		}
	}

	@Override
	public void onError(ViewError viewError) {
		Intrinsics.checkNotNullParameter(viewError, "error");
		setLoadingVisible(false);

		int icon;

		// Timeouts get the timeout icon; every other error kind gets the gear icon.
		if (viewError instanceof ViewError.TimeoutError) {
			icon = R.drawable.ic_server_timeout;
		} else {
			icon = R.drawable.ic_server_gear;
		}

		// HTTP errors of other requests than the map page itself are ignored. The page's address is
		// a setting (coverage_map_url), here this machine.
		if (viewError instanceof ViewError.HttpError error) {
			// The client builds the URL with String.valueOf, so a missing request arrives as the
			// text "null", which fails the case-sensitive prefix match and is dropped; a null URL
			// would fall through and show the error.
			if (error.getUrl() != null && !StringsKt.startsWith(
					error.getUrl(),
					getString(R.string.coverage_map_url),
																 false
					)) {
				return;
			}
		}

		showStatusMessage(icon, R.string.coverage_load_error);
	}

	@Override
	public void onLoadStarted() {}

	@Override
	public void onLoadFinished() {
		// Only the spinner is hidden; an error layout shown earlier stays visible.
		setLoadingVisible(false);
	}

	// endregion

	// region Display

	private void showStatusMessage(int iconRes, int stringRes) {
		CoverageBinding binding = CoverageActivity.this.binding;

		if (binding == null) {
			Intrinsics.throwUninitializedPropertyAccessException("binding");
			binding = null;
		}
		// The web view is made INVISIBLE rather than GONE, so it keeps its place in the layout
		// behind the error layout.
		binding.errorLayout.setVisibility(View.VISIBLE);

		binding = CoverageActivity.this.binding;

		if (binding == null) {
			Intrinsics.throwUninitializedPropertyAccessException("binding");
			binding = null;
		}
		binding.webView.setVisibility(View.INVISIBLE);

		binding = CoverageActivity.this.binding;

		if (binding == null) {
			Intrinsics.throwUninitializedPropertyAccessException("binding");
			binding = null;
		}
		binding.statusIcon.setImageResource(iconRes);

		binding = CoverageActivity.this.binding;

		if (binding == null) {
			Intrinsics.throwUninitializedPropertyAccessException("binding");
			binding = null;
		}

		TextView statusText = binding.statusText;

		statusText.setText(getResources().getString(stringRes));
	}

	private void showNoInternet() {
		setLoadingVisible(false);
		showStatusMessage(R.drawable.ic_network_tower, R.string.coverage_no_internet_connection);
	}

	private void showNoSimWarning() {
		// The snackbar stays until dismissed; its OK action does nothing itself because Snackbar
		// dismisses when its action is clicked.
		Snackbar
			.make(
				findViewById(R.id.map_wrapper),
				getString(R.string.coverage_warn_no_sim),
				Snackbar.LENGTH_INDEFINITE
				)
			.setAction(
				android.R.string.ok,
				view -> {}
			)
			.show();
	}

	private void setLoadingVisible(boolean visible) {
		CoverageBinding binding = CoverageActivity.this.binding;

		if (binding == null) {
			Intrinsics.throwUninitializedPropertyAccessException("binding");
			binding = null;
		}
		// GONE removes the spinner from layout entirely when hidden.
		binding.loadingIndicator.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	// endregion

	// region Lifecycle

	@Override
	public void applyOverrideConfiguration(Configuration overrideConfiguration) {
		Intrinsics.checkNotNullParameter(overrideConfiguration, "overrideConfiguration");

		// On SDK 21 and 22 the night-mode bits of uiMode are cleared before the override is
		// applied, so those versions never get the night configuration here.
		if (SdkVersion.getSdkVersion() >= 21 && SdkVersion.getSdkVersion() <= 22) {
			overrideConfiguration.uiMode = overrideConfiguration.uiMode & ~Configuration.UI_MODE_NIGHT_MASK;
		}

		super.applyOverrideConfiguration(overrideConfiguration);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The binding is stored in the field before setContentView because every other method
		// reads it from there.
		CoverageBinding binding = CoverageBinding.inflate(getLayoutInflater());
		this.binding = binding;

		if (binding == null) {
			Intrinsics.throwUninitializedPropertyAccessException("binding");
			binding = null;
		}

		setContentView(binding.getRoot());

		binding = CoverageActivity.this.binding;

		if (binding == null) {
			Intrinsics.throwUninitializedPropertyAccessException("binding");
			binding = null;
		}

		binding.webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Intrinsics.checkNotNullParameter(permissions, "permissions");
		Intrinsics.checkNotNullParameter(grantResults, "grantResults");

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwarding lets the gatekeeper run whichever of the callbacks registered in onStart
		// matches the result.
		permissionRequester.onRequestPermissionsResult(grantResults, requestCode);
	}

	@Override
	public void onStart() {
		super.onStart();

		// The permission flow runs on every start, so returning from the settings screen checks
		// again; when offline no permission request is made.
		if (NetworkUtils.isNetworkConnected()) {
			CoverageBinding binding = this.binding;

			if (binding == null) {
				Intrinsics.throwUninitializedPropertyAccessException("binding");
				binding = null;
			}

			// The binding and activity are captured once for the three lambdas, which call the
			// static helpers below.
			CoverageBinding lambdaBinding = binding;
			CoverageActivity activity = this;
			permissionRequester.checkAndRequestWithLambdas(
					() -> onPermissionsGranted(lambdaBinding, activity),
					result -> handleDeniedResult(lambdaBinding, (RationaleResult) result),
					result -> handleOpenSettingsResult(lambdaBinding, (BlockedResult) result)
			);
		} else {
			showNoInternet();
		}
	}

	/**
	 * Returns Unit because the gatekeeper takes Kotlin function types.
	 */
	private static Unit
	onPermissionsGranted(CoverageBinding binding, CoverageActivity activity) {
		binding.permissionBanner.hide();
		activity.setupWebView();
		return Unit.INSTANCE;
	}

	private static Unit
	handleDeniedResult(CoverageBinding binding, RationaleResult result) {
		Intrinsics.checkNotNullParameter(result, "result");

		// The banner action shows the system permission prompt again through the result's
		// UserPrompt.
		binding.permissionBanner.showWithAction(new PromptPermissionsFunction(result.getUserPrompt()));
		return Unit.INSTANCE;
	}

	private static Unit
	handleOpenSettingsResult(CoverageBinding binding, BlockedResult result) {
		Intrinsics.checkNotNullParameter(result, "result");

		// When permission is blocked, the banner action can only send the user to the app
		// settings.
		binding.permissionBanner.showWithAction(new OpenSettingsFunction(result.getAppSettings()));
		return Unit.INSTANCE;
	}

	/**
	 * Adapts UserPrompt.prompt into a zero-argument function for the banner; the FunctionReference
	 * arguments name the target method and its signature.
	 */
	private static final class PromptPermissionsFunction
		extends FunctionReference
		implements Function0 {
		PromptPermissionsFunction(Object receiver) {
			super(0, receiver, UserPrompt.class, "prompt", "prompt()V", 0);
		}

		@Override
		public Object invoke() {
			promptUser();
			return Unit.INSTANCE;
		}

		public final void promptUser() {
			((UserPrompt) receiver).prompt();
		}
	}

	/**
	 * Adapts AppSettings.open in the same way as PromptPermissionsFunction.
	 */
	private static final class OpenSettingsFunction
		extends FunctionReference
		implements Function0 {
		OpenSettingsFunction(Object receiver) {
			super(0, receiver, AppSettings.class, "open", "open()V", 0);
		}

		@Override
		public Object invoke() {
			openSettings();
			return Unit.INSTANCE;
		}

		public final void openSettings() {
			((AppSettings) receiver).open();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Dropping the callbacks on stop keeps the gatekeeper from calling into a stopped
		// activity; onStart registers new ones.
		permissionRequester.clearCallbacks();
	}

	public static final class Companion2 {
		public Companion2(DefaultConstructorMarker marker) {
			this();
		}

		private Companion2() {}
	}

	@Override
	public SectionHost.Section currentSection() {
		// Reports QUALITY as this screen's section to the SectionHost.
		return SectionHost.Section.QUALITY;
	}

}
