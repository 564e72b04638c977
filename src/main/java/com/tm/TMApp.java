/*
 * Sets up the process at start-up. The application context is stored first, then preferences and
 * theme. The IxneBex context is built with auto speed tests off, and the monitor's services are
 * configured before that context's init runs. Widgets, messaging, user-id tracking and, when
 * SdkLevel.isAtLeastM holds, crash sampling follow. The static context is read back through
 * Companion and getContext.
 */
package com.tm;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.eventengine.ListenerRegistry;
import app.eventengine.Monitor;
import app.usage.notification.UsageTracker;
import app.config2.TmConfiguration;
import app.config.PlaybackState;
import app.device.SdkLevel;
import app.permission2.ContextProvider;
import app.permission2.DefaultContextProvider;
import app.prefs.AppPrefs;
import app.prefs.PrefsAccess;

import com.evnedex.widget.R;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lanberio.util.SubscriptionIdFixer;
import com.lanberio.util.ThemeManager;
import com.tm.widget.MonitorWidget;
import com.tm.widget.MonitorWidgetData;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import ixnebex.IxneBexContext;

import prefsstore.PreferenceStore;

import app.sampling.SamplerFacade;

import scheduling.WorkScheduler;

import widgetsync.WidgetUpdater;

/**
 * Application start-up: sets the static context, preferences, theme, IxneBex, listeners,
 * widgets and messaging in a fixed order.
 */
public class TMApp extends Application {
	public static final Companion Companion = new Companion(null);
	public static Context appContext;

	private final boolean isAutoTestEnabled() {
		return false;
	}

	private final void subscribeAutoTest() {
		FirebaseMessaging.getInstance().subscribeToTopic("autotest");
	}

	/**
	 * A new WorkScheduler is created on each call; only initServices calls it, once per start-up.
	 */
	private final void scheduleWorkers() {
		new WorkScheduler(this).schedule();
	}

	/**
	 * Turns on the custom speed test server on every start, at the host and URL of the
	 * speedtest_server settings (this machine).
	 */
	private final void configureServers(TmConfiguration config) {
		PlaybackState speedConfig = config.getSpeedTestConfig();
		speedConfig.setServerHost(getString(R.string.speedtest_server_host));
		speedConfig.setCustomServerEnabled(true);
		speedConfig.setServerUrl(getString(R.string.speedtest_server_url));

		if (this.isAutoTestEnabled()) {
			config.setLz01("https://collector-test.example");
		}
	}

	/**
	 * A null config skips only the server settings; listener registration and worker scheduling
	 * still run.
	 */
	private final void initServices() {
		TmConfiguration config = Monitor.getConfig();
		if (config != null) {
			this.configureServers(config);
		}

		ListenerRegistry listenerRegistry = Monitor.getListenerRegistry();
		UsageTracker.Companion factory = UsageTracker.Companion;
		Context applicationContext = this.getApplicationContext();
		Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
		UsageTracker usageTracker = factory.getInstance(applicationContext);

		// The preference is read once at start-up, so later changes to it do not add or remove the
		// data listener here. The cell listener is added either way.
		if (AppPrefs.isSpeedNotification()) {
			listenerRegistry.addDataListener(usageTracker);
		}
		listenerRegistry.addCellListener(usageTracker);
		this.scheduleWorkers();
	}

	/**
	 * A null config here throws a NullPointerException. onCreate's catch block then logs it, and
	 * crash-reporting setup is skipped.
	 */
	private final void initTracking() {
		Monitor.getConfig().getPermissions().setUserIdEnabled(true);
		// The returned id is not kept; only the call itself matters here.
		IxneBexContext.factory.getUserId();
	}

	private final void initCrashReporting() {
		SamplerFacade sampler = SamplerFacade.INSTANCE;
		// Routes sampler errors through ThrowableReporter to Monitor.onThrowable; stopWork is
		// called straight after init.
		sampler.init(this, ThrowableReporter.INSTANCE);
		sampler.stopWork();
	}

	public final ContextProvider createDataProvider() {
		return new DefaultContextProvider();
	}

	protected final void initWidgets() {
		this.registerWidgets();
		// 1208 is the same number the debug screen reports as the version code.
		new SubscriptionIdFixer().applyUpdates(1208);
	}

	protected final void registerWidgets() {
		WidgetUpdater updater = WidgetUpdater.getInstance(this.getApplicationContext());
		updater.registerWidget(MonitorWidget.class);
		updater.registerWidget(MonitorWidgetData.class);
		// Registering the updater as a state listener lets monitor state events reach the widgets
		// registered above.
		Monitor.getListenerRegistry().addStateListener(updater);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			// Stored first because getAppContext throws until it is set, and the steps below may
			// read it.
			Companion.setAppContext(this.getApplicationContext());

			SharedPreferences preferences = PrefsAccess.getPrefs();
			Intrinsics.checkNotNullExpressionValue(preferences, "getSharedPreferences(...)");
			PreferenceStore.init(preferences);

			ThemeManager.applyCurrentTheme();

			Context applicationContext = this.getApplicationContext();
			Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
			IxneBexContext ixneBexContext = new IxneBexContext(applicationContext, "ixnebex_android_2025071770_v1200_traffic_monitor.cfg");
			ixneBexContext.setAutoSpeedTestEnabled(false);
			// Runs after the IxneBex context is built and its auto speed test is turned off, but
			// before its init. The monitor's config and listeners are therefore set when init
			// runs.
			this.initServices();
			ixneBexContext.init();

			this.initWidgets();
			// Messaging auto-init and the autotest topic subscription happen only when the
			// connectivity probe is enabled.
			if (IxneBexContext.factory.isConnectivityProbeEnabled()) {
				FirebaseMessaging.getInstance().setAutoInitEnabled(true);
				this.subscribeAutoTest();
			}
			this.initTracking();
			if (SdkLevel.isAtLeastM()) {
				this.initCrashReporting();
			}
		} catch (Exception exception) {
			// Any exception ends start-up at the failing step, and the later steps are skipped.
			// Errors that are not Exceptions are not caught here.
			Log.e("TMApp", "onCreate: ", exception);
			Monitor.onThrowable(exception);
		}
	}

	public static final class Companion {
		public final Context getAppContext() {
			// The context is null until setAppContext runs. The Kotlin helper then throws
			// UninitializedPropertyAccessException, so the return null after it is never reached.
			Context context = TMApp.appContext;
			if (context != null) {
				return context;
			} else {
				Intrinsics.throwUninitializedPropertyAccessException("appContext");
				return null;
			}
		}

		public final void setAppContext(Context context) {
			Intrinsics.checkNotNullParameter(context, "<set-?>");
			TMApp.appContext = context;
		}

		private Companion() {
		}

		/**
		 * Used only by the static Companion field above, which passes null.
		 */
		public Companion(DefaultConstructorMarker defaultConstructorMarker) {
			this();
		}
	}

	public static final Context getContext() {
		return Companion.getAppContext();
	}
}
