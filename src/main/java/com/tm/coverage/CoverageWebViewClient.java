package com.tm.coverage;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/// Application [WebViewClient] with custom error handling.
///
/// Takes a [callback] to report status updates.
public final class CoverageWebViewClient extends WebViewClient {
	public static final Companion Companion = new Companion(null);

	private final String tag = "WebViewClient";

	private final Callback callback;

	/// Handler for ui thread tasks.
	private final Handler handler;

	/// Timer aborting the page load after the timeout is reached.
	private Runnable connectionTimeoutTimer;

	/// Flag to remember whether we had to abort the request
	/// due to a timeout.
	private boolean timedOut;

	/// Interface for communication between this client
	/// and the [CoverageActivity].
	public interface Callback {
		/// Fired when the web view started to load web data.
		void onLoadStarted();

		/// Fired when the web view has finished loading.
		void onLoadFinished();

		/// Fired when the web client encountered on error and
		/// should show an error message.
		///
		/// @param error the error that occurred
		void onError(ViewError error);
	}

	/// Contains a hierarchy of possible web view errors.
	public abstract static sealed class ViewError {
		/// Encountered a general error
		public static final class WebViewError extends ViewError {
			private final int errorCode;

			/// @param errorCode code or constant representing the error
			/// @param details message for the error
			public WebViewError(int errorCode, String details) {
				this.errorCode = errorCode;
				this.details = details;
			}

			private final String details;

			@Override
			public boolean equals(Object o) {
				if (this == o) {
					return true;
				}
				if (!(o instanceof WebViewError)) {
					return false;
				}
				WebViewError other = (WebViewError) o;
				if (errorCode != other.errorCode) {
					return false;
				}
				if (!Intrinsics.areEqual(details, other.details)) {
					return false;
				}
				return true;
			}

			@Override
			public int hashCode() {
				// Status-like code times 31 plus the details hash. A code of 2 with null details
				// gives 62.
				int result = errorCode * 31;
				return result + (details == null ? 0 : details.hashCode());
			}

			@Override
			public String toString() {
				return "WebViewError(errorCode=" + errorCode + ", details=" + details + ")";
			}
		}

		/// Encountered a HTTP error
		public static final class HttpError extends ViewError {
			private final int statusCode;
			private final String details;

			/// @param statusCode the HTTP status code
			/// @param url url of the failing request
			/// @param details message for the error
			public HttpError(int statusCode, String url, String details) {
				this.statusCode = statusCode;
				this.url = url;
				this.details = details;
			}

			private final String url;

			public String getUrl() {
				return this.url;
			}

			@Override
			public boolean equals(Object o) {
				if (this == o) {
					return true;
				}
				if (!(o instanceof HttpError)) {
					return false;
				}
				HttpError other = (HttpError) o;
				if (statusCode != other.statusCode) {
					return false;
				}
				if (!Intrinsics.areEqual(url, other.url)) {
					return false;
				}
				if (!Intrinsics.areEqual(details, other.details)) {
					return false;
				}
				return true;
			}

			@Override
			public int hashCode() {
				// For example, status 404 with a null url and null details gives 404 * 31 * 31 =
				// 388244.
				int result = statusCode * 31;
				result = (result + (url == null ? 0 : url.hashCode())) * 31;
				return result + (details != null ? details.hashCode() : 0);
			}

			@Override
			public String toString() {
				return "HttpError(statusCode=" + statusCode + ", url=" + url + ", details=" + details + ")";
			}
		}

		/// Encountered a DNS lookup error
		public static final class DNSLookupFailed extends ViewError {
			private final String url;

			/// @param url url of the failing request
			public DNSLookupFailed(String url) {
				this.url = url;
			}

			@Override
			public boolean equals(Object o) {
				if (this == o) {
					return true;
				}
				if (!(o instanceof DNSLookupFailed)) {
					return false;
				}
				DNSLookupFailed other = (DNSLookupFailed) o;
				if (!Intrinsics.areEqual(url, other.url)) {
					return false;
				}
				return true;
			}

			@Override
			public int hashCode() {
				if (url == null) {
					return 0;
				}
				return url.hashCode();
			}

			@Override
			public String toString() {
				return "DNSLookupFailed(url=" + url + ")";
			}
		}

		/// Encountered a timeout
		public static final class TimeoutError extends ViewError {
			/**
			 * Single shared instance without fields, so identity equality is enough.
			 */
			public static final TimeoutError INSTANCE = new TimeoutError();

			private TimeoutError() {}
		}


		public ViewError(DefaultConstructorMarker marker) {
			this();
		}

		private ViewError() {}
	}

	public static final class Companion {
		public Companion(DefaultConstructorMarker marker) {
			this();
		}

		private Companion() {}
	}

	public CoverageWebViewClient(Callback callback) {
		Intrinsics.checkNotNullParameter(callback, "callback");

		this.callback = callback;
		// Bound to the main looper, so the timeout runnable runs on the UI thread, where WebView
		// calls belong.
		this.handler = new Handler(Looper.getMainLooper());
	}

	@Override
	public void onReceivedError(
			WebView view,
			WebResourceRequest request,
			WebResourceError error
			) {
		// A null error is dropped without notifying the callback.
		if (error == null) return;

		// Errors of sub-resources do not replace the page.
		if (request != null && !request.isForMainFrame()) return;

		ViewError viewError;

		switch (error.getErrorCode()) {
			case WebViewClient.ERROR_TIMEOUT ->
				viewError = ViewError.TimeoutError.INSTANCE;
			// The description text, not a URL, is stored in the url field here.
			case WebViewClient.ERROR_HOST_LOOKUP -> viewError = new ViewError.DNSLookupFailed(error.getDescription().toString());
			default -> viewError = new ViewError.WebViewError(error.getErrorCode(), error.getDescription().toString());
		}

		callback.onError(viewError);
	}

	@Override
	public void onReceivedHttpError(
			WebView view,
			WebResourceRequest request,
			WebResourceResponse errorResponse
			) {
		if (errorResponse == null) return;

		// request may be null; String.valueOf then yields the text "null" as the url.
		callback.onError(new ViewError.HttpError(
				errorResponse.getStatusCode(),
				String.valueOf(request != null ? request.getUrl() : null),
				errorResponse.getReasonPhrase()
		));
	}

	@Override
	public void onReceivedError(
			WebView view,
			int errorCode,
			String description,
			String failingUrl
			) {
		// Same mapping as the other overload. A null description becomes the text "null".
		ViewError viewError = switch (errorCode) {
			case WebViewClient.ERROR_TIMEOUT -> ViewError.TimeoutError.INSTANCE;
			case WebViewClient.ERROR_HOST_LOOKUP -> new ViewError.DNSLookupFailed(String.valueOf(description));
			default -> new ViewError.WebViewError(errorCode, String.valueOf(description));
		};

		callback.onError(viewError);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		Intrinsics.checkNotNullParameter(view, "view");

		// Reset on every page start, so a timeout only affects the load that tripped it.
		timedOut = false;

		// The timer only marks the timeout and stops loading. The error is reported from
		// onPageFinished.
		connectionTimeoutTimer = () -> {
			timedOut = true;

			// Cancel the current request.
			view.stopLoading();
		};

		// 15.0 seconds * 1000 gives a 15000 ms delay.
		handler.postDelayed(connectionTimeoutTimer, (long) (WEB_VIEW_TIMEOUT_SECONDS * 1000));

		callback.onLoadStarted();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		Intrinsics.checkNotNullParameter(view, "view");

		// Cancel the timeout timer.
		if (connectionTimeoutTimer != null) {
			handler.removeCallbacks(connectionTimeoutTimer);
		}

		// A load cut off by the timer finishes as a TimeoutError instead of a successful load.
		if (timedOut) {
			callback.onError(ViewError.TimeoutError.INSTANCE);
		} else {
			callback.onLoadFinished();
		}
	}

	/// Number of seconds to wait before we show a timeout error.
	private static final double WEB_VIEW_TIMEOUT_SECONDS = 15.0;
}
