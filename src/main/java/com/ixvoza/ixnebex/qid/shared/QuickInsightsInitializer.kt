/*
 * Lets androidx.startup run QuickInsights.initialize with a Context and return the QuickInsights
 * object, with no initializers required first.
 */
package com.ixvoza.ixnebex.qid.shared

import android.content.Context
import androidx.startup.Initializer

class QuickInsightsInitializer : Initializer<QuickInsights> {
    override fun create(context: Context): QuickInsights {
        QuickInsights.initialize(context)
        return QuickInsights
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
