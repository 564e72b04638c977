/*
 * Prefetches the in-app review request as soon as the task is built. When execute runs later, it
 * awaits that prefetched result on the activity's lifecycle scope and launches the review flow.
 * Both steps are skipped unless the activity reports isBackNavigationEnabled.
 */
package com.lanberio.util

import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.google.android.play.core.ktx.launchReview
import com.google.android.play.core.ktx.requestReview
import com.google.android.play.core.review.ReviewManagerFactory
import com.tm.activities.BaseActivity
import app.eventengine.Monitor
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class AppRatingPrompt(activity: BaseActivity) : ActivityTask(activity) {

    private var reviewManager = ReviewManagerFactory.create(activity)

    private val eligible = activity.isBackNavigationEnabled

    //prefetch review data
    private var reviewRequest = activity.lifecycleScope.async {
        // This starts at construction, so the request has usually finished before execute awaits
        // it.
        if (eligible) {
            reviewManager.requestReview()
        } else null
    }

    companion object {}

    override fun execute() {
        if (eligible) {
            activity.lifecycleScope.launch {
                try {
                    val flow = reviewRequest.await()
                    if (flow == null) {
                        return@launch
                    }
                    reviewManager.launchReview(activity, flow)
                } catch (e: Exception) {
                    Monitor.report(e)
                    Log.e("PlayAppRating", "app rating flow failed: " + e.message, e)
                }
            }
        }
    }
}
