package com.ixvoza.ixnebex;

import android.app.Service;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.tm.base.Clock;
import com.tm.base.Connectivity;
import com.tm.monitor.CollectionStateManager;
import com.tm.monitor.ConfigLoader;
import com.tm.monitor.InitializationData;
import com.tm.monitor.Monitor;
import com.tm.monitor.UploadScheduler;
import com.tm.monitor.UserIdListener;
import com.tm.permission.Consent;
import com.tm.permission.PermissionHelper;
import com.tm.permission.PermissionManager;
import com.tm.permission.UserConsent;
import com.tm.system.proxy.PackageManagerProxy;
import com.tm.thread.MainThread;
import com.tm.upload.UploadListener;
import com.tm.upload.UploadResult;
import com.tm.util.Arguments;
import com.tm.util.DeveloperLogging;
import com.tm.util.LogUtil;
import com.tm.util.trace.ApiTrace;
import com.tm.wrapper.model.PackageModel;
import com.ixvoza.ixnebex.runtime.IxneBexJobService;
import com.ixvoza.ixnebex.runtime.IxneBexService;

import java.util.List;

/**
 * Public entry point to the SDK. A constructor must configure Monitor before init() starts it.
 * Most static queries catch exceptions, pass them to Monitor.onException, and return false or
 * null.
 */
public class IxneBexContext {

	public enum IxneBexEnvironment {
		// The backend-environment to be used
		PRE_PRODUCTION, PRODUCTION
	}

	/**
	 * Class to check for Android Version 6+ permissions. On Android devices
	 * from Version 6+ the monitoring app has to fulfill a new set of
	 * permissions for IxneBex to initialize properly. The static methods
	 * provided in this class help to find out which permissions are still
	 * missing.
	 */
	public static class Permissions {

		public enum UsageAccessState {
			GRANTED, MISSING_MANIFEST_DECLARATION, PERMISSION_NOT_GRANTED
		}

		/**
		 * @deprecated Logs the permissions relevant for IxneBex. Use
		 *             {@link #getRequiredPermissionsNotGranted()} instead.
		 */
		@Deprecated
		public static void logManifestPermissionsForDevelop() {
			final long st = ApiTrace.timestamp();
			try {

				Monitor.getPermissionHelper().logManifestPermissions();

			} catch (Exception ex) {
				Monitor.onException(ex);
			} finally {
				ApiTrace.logDuration("IxneBex.Permissions", "logManifestPermissionsForDevelop", st, ApiTrace.timestamp());
			}
		}

		/**
		 * @return Returns whether the usage access permission still has to be
		 *         granted. Always false for Android versions less than 23.
		 */
		public static boolean isUsageAccessPermissionRequired() {

			final long st = ApiTrace.timestamp();

			try {

				final int sdkVersion = com.tm.system.AndroidSystem.getSdkVersion();

				// Usage access is never reported as required below API 23.
				if (sdkVersion < 23) {
					return false;
				}

				// From API 24, missing access always counts as required. On API 23 it counts only
				// when requiresUsageAccess(true) agrees. Granted access is never required.
				final boolean usageAccessPermissionOk = Monitor.getPermissionHelper().hasUsageAccess();

				// from API level 24 on, missing usage access always requires action
				return sdkVersion >= 24 && !usageAccessPermissionOk ? true :

				!usageAccessPermissionOk && (Monitor.getPermissionHelper().requiresUsageAccess(true));

			} finally {
				// There is no catch here, so exceptions from the permission helper reach the
				// caller, including callers of getUsageAccessState().
				ApiTrace.logDuration("IxneBex.Permissions", "isUsageAccessPermissionRequired", st, ApiTrace.timestamp());
			}
		}

		/**
		 * @return Returns a list of required permissions that are not yet
		 *         granted, or null if an error occurred.
		 */
		public static String[] getRequiredPermissionsNotGranted() {

			final long st = ApiTrace.timestamp();

			try {

				final List<String> missingPermissions = Monitor.getPermissionHelper().getMissingPermissions();

				// An empty list gives an empty array, so null means only that an error occurred.
				return missingPermissions.toArray(new String[missingPermissions.size()]);

			} catch (Exception ex) {

				Monitor.onException(ex);
				return null;

			} finally {
				ApiTrace.logDuration("IxneBex.Permissions", "getRequiredPermissionsNotGranted", st, ApiTrace.timestamp());
			}
		}

		/**
		 * @return Returns true if mandatory permissions for data collection
		 *         have been granted.
		 */
		public static boolean hasRequiredPermissionsGranted() {

			final long st = ApiTrace.timestamp();

			try {

				return Monitor.getPermissionHelper().hasRequiredPermissions();

			} catch (Exception ex) {

				Monitor.onException(ex);
				return false;

			} finally {
				ApiTrace.logDuration("IxneBex.Permissions", "hasRequiredPermissionsGranted", st, ApiTrace.timestamp());
			}
		}

		/**
		 * Convenience function to check if the usage access state is valid or
		 * if action of the monitoring app is required.
		 * <p>
		 * If the usage access permission is not required, this results in
		 * returning {@link UsageAccessState#GRANTED}.
		 * </p>
		 */
		public static UsageAccessState getUsageAccessState() {

			// Declarations are checked before the grant, so an undeclared app reports
			// MISSING_MANIFEST_DECLARATION even if access is also not granted.
			if (isUsageAccessPermissionRequired()) {

				final PermissionHelper utility = Monitor.getPermissionHelper();

				if (!utility.isUsageStatsDeclared() || !utility.isUsageAccessDeclared()) {
					return UsageAccessState.MISSING_MANIFEST_DECLARATION;
				}

				if (!utility.hasUsageAccess()) {
					return UsageAccessState.PERMISSION_NOT_GRANTED;
				}

				return UsageAccessState.GRANTED;

			} else {
				return UsageAccessState.GRANTED;
			}
		}

	}

	public enum TransmissionFailedReason {
		NO_DATA_COVERAGE, SERVER_ERROR
	}

	/**
	 * Listener to inform the application about errors or other problematic
	 * situations during the message transmission process.
	 */
	public interface MessageTransmissionListener {
		/**
		 * Called when an error occurred that prevented a successful
		 * transmission.
		 *
		 * @param reason
		 *            transmission failure reason
		 * @param message
		 *            Additional information about the failure reason
		 */
		void onTransmissionFailed(TransmissionFailedReason reason, String message);

		/**
		 * Called when the message transmission is skipped because the last
		 * transmission is too recent
		 */
		void onTransmissionSkipped(long timeToWaitInMs);

		/**
		 * Called when the message transmission is successfully completed
		 */
		void onTransmissionSuccess();
	}

	/**
	 * Listener to inform the application about the result of a user ID reset.
	 */
	@Deprecated
	public interface ResetUserIDListener extends UserIdListener {
		/**
		 * Called in case the user ID could not be reset.
		 */
		void onResetFailed();

		@Override
		void onUserIDChanged(String userId);

	}

	/**
	 * Listener to inform the application about errors or other problematic
	 * situations while changing the user ID.
	 */
	public interface UserIdChangeListener extends UserIdListener {
		/**
		 * Reasons when the changing of the user ID was not possible
		 */
		enum Error {
			/**
			 * The data collection is disabled remotely.
			 */
			DISABLED_REMOTELY,

			/**
			 * The user ID is already personalized one. Changing of it is not
			 * allowed.
			 */
			PERSONALIZED,

			/**
			 * The data collection is not active.
			 */
			INACTIVE
		}

		/**
		 * Called in case the user ID could not be changed.
		 *
		 * @param error
		 * 		problem id
		 */
		void onError(Error error);

		@Override
		void onUserIDChanged(String userId);
	}

	public static final String TAG = "IxneBex";

	/**
	 * IxneBex initialization for pre-production and production environments.
	 * <p>
	 * First call this method from the onCreate() method within your
	 * application.
	 *
	 * @param applicationContext
	 *            - application context of the application to be measured
	 * @param environment
	 *            - backend-environment to be used
	 * @throws IxneBexException
	 *             in a case of invalid / incorrect initialization
	 */
	public IxneBexContext(final Context applicationContext, final IxneBexEnvironment environment) throws Exception {
		final long st = ApiTrace.timestamp();

		try {

			Arguments.requireNonNull(applicationContext, "context");
			Arguments.requireNonNull(environment, "environment");

			InitializationData initializationData = null;
			// A null result from ConfigLoader means the environment's configuration was rejected.
			// The switch below turns that into an environment-specific message.
			if (environment == IxneBexEnvironment.PRE_PRODUCTION || environment == IxneBexEnvironment.PRODUCTION) {
				initializationData = ConfigLoader.forEnvironment(applicationContext, environment);
			}

			if (initializationData != null) {
				Monitor.initialize(applicationContext, initializationData);
			} else {
				switch (environment) {
					case PRE_PRODUCTION:
						throw new IxneBexException(
								"Invalid IxneBex initialization for PRE_PRODUCTION environment" +
										", please verify that your app's package name and debug build settings are" +
										" in line with the pre-prod initialization policies.");

					case PRODUCTION:
						throw new IxneBexException(
								"Invalid IxneBex initialization for PRODUCTION environment" +
										", please set your app's PlayStore package name in your build environment.");

					default:
						throw new IxneBexException("Invalid IxneBex initialization, please choose a proper environment.");
				}
			}

		} catch (final Exception ex) {
			throw ex;
		} finally {
			ApiTrace.logDuration("IxneBexContext", "IxneBexContext", st, ApiTrace.timestamp());
		}
	}

	/**
	 * IxneBex initialization using a configuration file.
	 * <p>
	 * First call this method from the onCreate() method within your
	 * application.
	 * </p>
	 *
	 * @param applicationContext - application context of the application to be measured
	 * @param absoluteIniFilePath - configuration file path
	 * @throws IxneBexException in a case of an invalid / incorrect initialization
	 */
	public IxneBexContext(Context applicationContext, String absoluteIniFilePath) throws Exception {
		final long st = ApiTrace.timestamp();

		try {

			Arguments.requireNonNull(applicationContext, "context");
			Arguments.requireNonNull(absoluteIniFilePath, "configFile");
			Monitor.initialize(applicationContext, ConfigLoader.fromFile(applicationContext, absoluteIniFilePath));

		} finally {
			ApiTrace.logDuration("IxneBexContext", "IxneBexContext", st, ApiTrace.timestamp());
		}
	}

	/**
	 * Enables/disables developer log output.
	 *
	 * @param enabled
	 *            - enables logging for enabled is true
	 */
	public void enableDeveloperLogging(final boolean enabled) {
		DeveloperLogging.setEnabled(Monitor.getContext(), enabled);
	}

	/**
	 * Initialize the IxneBex data collection
	 *
	 * @throws IxneBexException in case of unfulfilled initialization prerequisites like missing permissions
	 */
	public void init() throws Exception {
		// All three checks run before any component is created, so a failed init() leaves nothing
		// started.
		final Monitor m = Monitor.getInstance();

		if (m == null) {
			throw new IxneBexException("Invalid IxneBex initialization.");
		}

		// Services are checked before permissions, so a missing service is reported even when
		// permissions are also missing.
		if (!hasRequiredServices()) {
			ApiTrace.logEvent("IxneBexContext", "init", "missing service", ApiTrace.timestamp());
			throw new IxneBexException("Missing service declaration(s), Check if all required services are declared in your Manifest file.");
		}

		if (!Monitor.getPermissionHelper().hasDeclaredPermissions()) {
			ApiTrace.logEvent("IxneBexContext", "init", "missing permission", ApiTrace.timestamp());
			throw new IxneBexException("Missing permission declaration(s), Check if all required permissions are declared in your Manifest file.");
		}

		ApiTrace.logCall("IxneBexContext", "init", ApiTrace.timestamp());

		// Components are initialized before they are started.
		m.initializeComponents();
		m.startComponents();

		DeveloperLogging.printState();
	}

	/**
	 * @return true if an IxneBex initialized using a production file is used
	 */
	public static boolean isUsingProductionConfig() {
		final InitializationData initializationData = Monitor.getInitializationData();
		// Returns false when no initialization data is available.
		return initializationData != null && initializationData.isProduction();
	}

	/**
	 * Checks if data is collecting now
	 *
	 * @return true if the data collection is active
	 */
	public static boolean isDataCollectionActive() {
		try {

			// If the state cannot be read, the exception is reported and collection counts as
			// inactive.
			return Monitor.getStateManager().getState() == CollectionStateManager.State.ACTIVE;

		} catch (final Exception ex) {
			Monitor.onException(ex);
		}

		return false;
	}

	/**
	 * Checks if the SDK has the permission to operate.
	 *
	 * @return true if user permits data collection, otherwise - false
	 */
	public static boolean isOptedIn() {
		try {
			return Monitor.getStateManager().isOptedIn();
		} catch (final Exception ex) {
			Monitor.onException(ex);
		}

		return false;
	}

	/**
	 * A simple method to check if the required services are defined for the
	 * IxneBex-SDK
	 *
	 * @return true if all required services are present within package info
	 */
	private static boolean hasRequiredServices() {
		final String pkgName = Monitor.getContext().getPackageName();
		final PackageManagerProxy iPackageManager = com.tm.system.AndroidSystem.getPackageManager();

		boolean hasServices = false;

		PackageModel.AppPackage packageInfo;
		try {
			packageInfo = iPackageManager.getPackageInfo(pkgName, PackageManager.GET_SERVICES);
		} catch (final Exception ex) {
			LogUtil.error(TAG, ex);
			return false;
		}

		boolean hasIxneBexService = false;
		if (declaresService(packageInfo, IxneBexService.class)) {
			hasIxneBexService = true;
		}

		// From Lollipop on, the job service must be declared too. Below that, IxneBexService
		// alone is enough.
		if (com.tm.system.AndroidSystem.getSdkVersion() >= Build.VERSION_CODES.LOLLIPOP) {
			boolean hasJobScheduler = false;

			if (declaresService(packageInfo, IxneBexJobService.class)) {
				hasJobScheduler = true;
			}

			hasServices = hasIxneBexService && hasJobScheduler;

		} else {
			hasServices = hasIxneBexService;
		}

		return hasServices;
	}

	private static boolean declaresService(final PackageModel.AppPackage packageInfo, final Class<? extends Service> serviceClazz) {
		final String name = serviceClazz.getName();

		boolean found = false;
		// An empty service list gives false. The loop does not stop at the first match, but the
		// result is the same.
		if (packageInfo.services.length > 0) {
			for (final PackageModel.ServiceEntry serviceInfo : packageInfo.services) {
				if (serviceInfo.className.equals(name)) {
					found = true;
				}
			}
		}
		return found;
	}

	/**
	 * @return application context of the measured application
	 */
	public static Context getApplicationContext() {
		try {
			return Monitor.getContext();
		} catch (final Exception ex) {
			Monitor.onException(ex);
		}

		return null;
	}

	/**
	 * Initiates collecting data
	 *
	 * @param listener
	 *            - the interface that receives response after this operation is
	 *            done
	 */
	public static void start(final IxneBexStateListener listener) {
		ApiTrace.logCall("IxneBexContext", "start", ApiTrace.timestamp());

		// If the user is already opted in, onStarted is called directly and Monitor is not asked.
		// A null listener always goes to Monitor.
		if (isOptedIn() && listener != null) {
			listener.onStarted();
		} else {
			final Monitor m = Monitor.getInstance();
			m.startDataCollection(listener);
		}
	}

	/**
	 * Pause collecting data
	 *
	 * @param listener
	 *            - the interface that receives response after this operation is
	 *            done
	 */
	public static void stop(final IxneBexStateListener listener) {
		ApiTrace.logCall("IxneBexContext", "stop", ApiTrace.timestamp());

		// Mirrors start(): if the user is already opted out and a listener is given, onStopped is
		// called without contacting Monitor.
		if (!isOptedIn() && listener != null) {
			listener.onStopped();
		} else {
			final Monitor m = Monitor.getInstance();
			m.stopDataCollection(listener);
		}
	}

	/**
	 * Method for the exception handling for the IxneBex SDK exceptions
	 *
	 * @param exception
	 *            thrown by IxneBex SDK
	 */
	public static void onException(final Exception exception) {
		if (exception != null) {
			Monitor.onException(exception);
		}
	}

	/**
	 * Method starts opt-in procedure for the personalized data collection.
	 * IxneBex SDK will be started before this request if the data
	 * collection is not active.
	 *
	 * @param setLoadingListener communication interface, to get the response of the
	 *     requested operation
	 * @param msisdn user's phone number to be used for the data collection, can
	 *     be null
	 * @throws IxneBexException in case listener is null
	 */
	public static void startPersonalized(final IxneBexStateListener setLoadingListener, final String msisdn)
			throws IxneBexException {
		// A null listener always throws, even when collection is disabled remotely.
		if (setLoadingListener == null) {

			final long moment = ApiTrace.timestamp();
			ApiTrace.logEvent("IxneBexContext", "startPersonalized", "listener is null", moment);
			throw new IxneBexException("The IxneBexStateListener must not be null!");

		} else {

			if (isDisabledRemotely()) {

				setLoadingListener.onError(IxneBexStateListener.Error.DEACTIVATED_REMOTELY);

			} else {

				if (!isDataCollectionActive()) {

					// If collection is inactive, it is started first and personalization is
					// requested only after onStarted. Errors reach the caller's listener; other
					// callbacks from this start are dropped.
					start(new IxneBexStateListener() {
						@Override
						public void onStopped() {
							// Method is intentionally empty
						}

						@Override
						public void onPersonalizationUpdated() {
							// Method is intentionally empty
						}

						@Override
						public void onPersonalizedStopped() {
							// Method is intentionally empty
						}

						@Override
						public void onStarted() {
							requestPersonalization(setLoadingListener, msisdn);
						}

						@Override
						public void onPersonalizedStarted() {
							// Method is intentionally empty
						}

						@Override
						public void onError(Error error) {
							setLoadingListener.onError(error);
						}
					});

				} else {
					requestPersonalization(setLoadingListener, msisdn);
				}
			}

		}
	}

	/**
	 * Method sends a personalized opt-in request to the permission manager
	 *
	 * @param listener
	 * @param msisdn
	 */
	private static void requestPersonalization(IxneBexStateListener listener, final String msisdn) {
		final long moment = ApiTrace.timestamp();
		ApiTrace.logEvent("IxneBexContext", "startPersonalized", describeMsisdn(msisdn), moment);

		try {
			// Both the required and the personalization permission sets must be granted. Otherwise
			// the listener gets MISSING_PERMISSIONS.
			if (Monitor.getPermissionHelper().hasRequiredPermissions() && Monitor.getPermissionHelper().hasPersonalizationPermissions()) {

				final Monitor m = Monitor.getInstance();

				if (m != null) {
					final PermissionManager permMgr = m.getPermissionManager();

					// An already personalized user gets onPersonalizedStarted without a new
					// opt-in.
					if (isPersonalized()) {
						listener.onPersonalizedStarted();
					} else {
						Consent consent = new UserConsent();

						// A null phone number is stored as an empty string.
						consent.msisdn = msisdn != null ? msisdn : "";
						consent.personalDataAllowed = true;
						consent.optedIn = true;
						consent.userConfirmed = true;
						consent.status = Consent.Status.ON;

						permMgr.optIn(consent, listener);
					}
				}
			} else {
				listener.onError(IxneBexStateListener.Error.MISSING_PERMISSIONS);
			}
		} catch (final Exception ex) {
			Monitor.onException(ex);
		}
	}

	private static String describeMsisdn(final String msisdn) {
		// Only whether a number is present is traced, never the number itself.
		return msisdn != null && msisdn.length() > 0 ? "with MSISDN" : "no MSISDN";
	}

	/**
	 * Method updates the phone number used for the personalized data
	 * collection. Does nothing if the user is not personalized.
	 *
	 * @param listener communication interface, to get the response of the
	 *     requested operation
	 * @param msisdn user's phone number, can be null
	 */
	public static void updatePhoneNumber(final IxneBexStateListener listener, final String msisdn) {
		// The remote-disabled check applies only when a listener is given. With a null listener
		// the call goes on to the personalization check.
		if (isDisabledRemotely() && listener != null) {
			listener.onError(IxneBexStateListener.Error.DEACTIVATED_REMOTELY);
			return;
		}

		ApiTrace.logEvent("IxneBexContext", "updatePhoneNumber", describeMsisdn(msisdn), ApiTrace.timestamp());

		try {
			// Returns without any callback when the user is not personalized.
			if (!isPersonalized()) {
				return;
			}

			final Monitor m = Monitor.getInstance();
			if (m != null) {
				final PermissionManager permMgr = m.getPermissionManager();

				// The stored consent is fetched and only the number is replaced, so the other
				// consent flags keep their values.
				Consent consent = permMgr.getConsent(Consent.Scope.USER_ONLY);
				consent.msisdn = msisdn != null ? msisdn : "";

				permMgr.updateConsent(consent, listener);
			}
		} catch (final Exception ex) {
			Monitor.onException(ex);
		}
	}

	/**
	 * Method stops opt-in procedure for the personalized data collection,
	 * keeping the current user ID.
	 *
	 * @throws IxneBexException
	 *             in case listener is null
	 */
	public static void stopPersonalized(final IxneBexStateListener setStopListener) throws IxneBexException {
		stopPersonalized(setStopListener, false);
	}

	/**
	 * Method stops opt-in procedure for the personalized data collection.
	 *
	 * @param createNewUserId
	 *            whether a new user ID is to be created
	 *
	 * @throws IxneBexException
	 *             in case listener is null
	 */
	public static void stopPersonalized(final IxneBexStateListener setStopListener, final boolean createNewUserId)
			throws IxneBexException {

		final long st = ApiTrace.timestamp();

		// Unlike resetUserId, a null listener throws before the remote-disabled state is checked.
		if (setStopListener == null) {
			ApiTrace.logEvent("IxneBexContext", "stopPersonalized", "listener is null", st);
			throw new IxneBexException("The IxneBexStateListener must not be null!");
		}

		// The trace records whether a new user ID was requested.
		ApiTrace.logEventDuration("IxneBexContext", "stopPersonalized", createNewUserId ? "new ID" : "keep ID", st, ApiTrace.timestamp());

		if (isDisabledRemotely()) {

			setStopListener.onError(IxneBexStateListener.Error.DEACTIVATED_REMOTELY);

		} else {

			// A user who is not personalized is reported as stopped without contacting the
			// permission manager.
			if (!isPersonalized()) {
				setStopListener.onPersonalizedStopped();

			} else {
				try {
					final Monitor m = Monitor.getInstance();
					if (m != null) {
						final PermissionManager permMgr = m.getPermissionManager();

						permMgr.optOut(Consent.Scope.USER_ONLY, createNewUserId, setStopListener);
					}
				} catch (final Exception ex) {
					Monitor.onException(ex);
				}
			}

		}

	}

	/**
	 * Method verifies if the personalized opt-in is set.
	 *
	 * @return if personalized opt-in is set, always false if remotely disabled
	 */
	public static boolean isPersonalized() {
		// A heartbeat state hides personalization: false is returned without asking Monitor.
		if (isDisabledRemotely()) {
			return false;
		}

		final long st = ApiTrace.timestamp();

		try {
			return Monitor.isPersonalized();
		} catch (final Exception ex) {
			Monitor.onException(ex);
		} finally {
			ApiTrace.logDuration("IxneBexContext", "isPersonalized", st, ApiTrace.timestamp());
		}

		return false;
	}

	/**
	 * Verifies if data collection / transmission is disabled remotely
	 * (heartbeat).
	 *
	 * @return true if heartbeat, false otherwise
	 */
	public static boolean isDisabledRemotely() {
		try {

			// The HEARTBEAT state is what counts as disabled remotely. If the state cannot be
			// read, false is returned and callers proceed as if enabled.
			return Monitor.getStateManager().getState() == CollectionStateManager.State.HEARTBEAT;

		} catch (final Exception ex) {
			Monitor.onException(ex);
		}

		return false;
	}

	/**
	 * Method returns the active user ID
	 *
	 * @return active user ID or null if heartbeat
	 */
	public static String getUserID() {

		// The user ID is withheld while disabled remotely.
		if (isDisabledRemotely()) {
			return null;
		}

		final long st = ApiTrace.timestamp();

		try {

			return com.tm.identity.store.UserIdStore.getUserId();

		} catch (final Exception ex) {

			Monitor.onException(ex);
			return null;

		} finally {
			ApiTrace.logDuration("IxneBexContext", "getUserID", st, ApiTrace.timestamp());
		}
	}

	/**
	 * Method deletes the current user ID and creates a new one. This one is
	 * only allowed, if the user is not personalized and the data collection
	 * is active. Otherwise the listener is informed about the error.
	 *
	 * @param listener
	 *            that will be informed about the change of the user ID
	 *
	 * @throws IxneBexException
	 *             in case listener is null
	 */
	public static void resetUserId(final UserIdChangeListener listener) throws IxneBexException {

		// With a non-null listener, the remote-disabled error comes first. A null listener throws
		// in every other state.
		if (isDisabledRemotely() && listener != null) {
			listener.onError(UserIdChangeListener.Error.DISABLED_REMOTELY);
		} else {

			final long st = ApiTrace.timestamp();

			if (listener == null) {
				ApiTrace.logEvent("IxneBexContext", "resetUserID", "listener is null", st);
				throw new IxneBexException("The listener listener must not be null!");
			}

			ApiTrace.logCall("IxneBexContext", "resetUserID", st);

			try {
				// The personalized check runs before the activity check, so a personalized user
				// with inactive collection gets PERSONALIZED.
				if (isPersonalized()) {

					listener.onError(UserIdChangeListener.Error.PERSONALIZED);

				} else if (!isDataCollectionActive()) {

					listener.onError(UserIdChangeListener.Error.INACTIVE);

				} else {

					final Monitor m = Monitor.getInstance();
					if (m != null) {
						m.changeUserId(listener);
					} else {
						listener.onError(UserIdChangeListener.Error.INACTIVE);
					}
				}

			} catch (final Exception ex) {

				Monitor.onException(ex);

			}
		}

	}

	/**
	 * Method deletes the current user ID and creates a new one. This one is
	 * only allowed, if the user is not personalized and the data collection
	 * is active.
	 *
	 * @param listener
	 *            that will be informed about the change of the user ID
	 *
	 * @return true if the operation can be performed and the message will be
	 *         send to listener, otherwise false
	 *
	 * @throws IllegalArgumentException
	 *             in case listener is null
	 *
	 */
	@Deprecated
	public static boolean resetUserID(final ResetUserIDListener listener) throws IllegalArgumentException {
		// Returns false while disabled remotely, before the listener is checked, so a null
		// listener does not throw in that state.
		if (isDisabledRemotely()) {
			return false;
		}

		final long st = ApiTrace.timestamp();

		if (listener == null) {
			ApiTrace.logEvent("IxneBexContext", "resetUserID_deprecated", "listener is null", st);
			throw new IxneBexException("The listener listener must not be null!");
		}

		ApiTrace.logCall("IxneBexContext", "resetUserID_deprecated", st);

		try {
			// false here means the listener is never called.
			if (!isDataCollectionActive() || isPersonalized()) {
				return false;
			}

			final Monitor m = Monitor.getInstance();
			if (m != null) {
				m.resetUserId(listener);
				return true;
			} else {
				if (listener != null) {
					listener.onResetFailed();
				}
			}

		} catch (final Exception ex) {
			Monitor.onException(ex);
		}

		return false;
	}

	/**
	 * Upload all available network measurement data to the server.
	 * <p>
	 * This method omits requests too close to one another (within 15 minutes).
	 * <p>
	 * The error and success callback is executed in the main thread, so you can
	 * easily interact with your UI after the message transmission.
	 *
	 * @param listener
	 *            required interface to get the result of the server transmission
	 * @throws IxneBexException
	 */
	public static void uploadMeasurements(final MessageTransmissionListener listener) throws IxneBexException {
		ApiTrace.logCall("IxneBexContext", "uploadMeasurements", ApiTrace.timestamp());

		// While collection is inactive, the call returns silently before the listener is checked,
		// and no callback is made.
		if (!isDataCollectionActive()) {
			return;
		}

		Arguments.requireNonNull(listener, "listener");

		// Connectivity is checked before the 15-minute window, so an offline call always reports
		// NO_DATA_COVERAGE with an empty message.
		if (Connectivity.hasDataConnection()) {
			final UploadScheduler scheduler = Monitor.getUploadScheduler();

			// Without a scheduler nothing is uploaded and no callback is made.
			if (scheduler != null) {
				final long lastUploadTime = scheduler.getLastUploadTime();
				final long currentTime = Clock.now();

				// Using the absolute value means a clock set backwards still gives a positive gap.
				final long timeDifference = Math.abs(currentTime - lastUploadTime);

				// 900000 ms is 15 minutes. If the last upload was 10 minutes ago, the gap is
				// 600000 and the caller is told to wait 300000 ms.
				if (timeDifference >= 900000L) {
					UploadListener uploadListener = new UploadListener() {

						@Override
						public void onUploadFailed(UploadResult measurements) {
							if (listener != null) {
								// Upload results are posted to the main thread so the listener can
								// touch the UI. A skip or no-coverage result is delivered on the
								// calling thread.
								MainThread.getInstance().post(new Runnable() {

									@Override
									public void run() {
										listener.onTransmissionFailed(TransmissionFailedReason.SERVER_ERROR, measurements.getMessage());
									}

								});
							}
						}

						@Override
						public void onUploadSucceeded(UploadResult measurements) {
							if (listener != null) {
								MainThread.getInstance().post(new Runnable() {

									@Override
									public void run() {
										listener.onTransmissionSuccess();
									}

								});
							}
						}

						@Override
						public void onUploadStarted(long time) {
							// Method is intentionally empty
						}

						@Override
						public void onUploadProgress(UploadResult result) {
							// Method is intentionally empty
						}

						@Override
						public void onUploadFinished(long time) {
							// Method is intentionally empty
						}
					};

					final Monitor generalManager = Monitor.getInstance();

					generalManager.uploadMeasurements(uploadListener);

				} else {
					listener.onTransmissionSkipped(Math.abs(900000L - timeDifference));
				}
			}

		} else {
			listener.onTransmissionFailed(TransmissionFailedReason.NO_DATA_COVERAGE, "");
		}

	}

}
