package com.tm.backgroundspeed;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import app.notification3.SpeedNotification;

import reporting.ErrorReporter;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Minimal foreground service that uses the speed test notification itself as the foreground
 * notification. The service does not perform any work itself.
 */
public final class BackgroundSpeedService extends Service {
	public static final Companion Companion = new Companion(null);

	public static final void setPendingNotification(SpeedNotification notification) {
		pendingNotification = notification;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// The field is static and only set through Companion.start. After a sticky restart in a
		// new process it is null, so the service then runs without calling startForeground.
		SpeedNotification notification = pendingNotification;
		if (notification != null) {
			// Failures while building the notification or entering the foreground are reported,
			// not rethrown, so the service stays started.
			try {
				startForeground(notification.getNotificationId(), notification.buildNotification());
			} catch (Exception e) {
				ErrorReporter.INSTANCE.reportException(e);
			}
		}
		// START_STICKY lets the system recreate the service after it is killed, with a null
		// intent.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public static final class Companion {

		public Companion(DefaultConstructorMarker marker) {
			this();
		}

		private Companion() {}

		/**
		 * Stores the notification the service uses as its foreground notification.
		 *
		 * @param notification The notification to display, or null to clear it.
		 */
		public final void setNotification(SpeedNotification notification) {
			BackgroundSpeedService.setPendingNotification(notification);
		}

		/**
		 * Starts the background speed test foreground service.
		 *
		 * @param notification The speed test notification to use as the foreground notification.
		 */
		public final void start(Context context, SpeedNotification notification) {
			Intrinsics.checkNotNullParameter(context, "context");
			Intrinsics.checkNotNullParameter(notification, "notification");
			// This must be set before startService, because onStartCommand reads it.
			setNotification(notification);
			context.startService(new Intent(context, BackgroundSpeedService.class));
		}

		/**
		 * Stops the background speed test foreground service.
		 */
		public final void stop(Context context) {
			Intrinsics.checkNotNullParameter(context, "context");
			// Cleared before stopping, so a later start cannot pick up the old notification.
			setNotification(null);
			context.stopService(new Intent(context, BackgroundSpeedService.class));
		}
	}

	/** The notification to use as the foreground notification; set before starting the service. */
	private static SpeedNotification pendingNotification;

}
