/*
 * Gives a short vibration whenever a value in a bar chart is selected. attachChart registers this
 * object as the chart's selection listener, and each selection then builds a vibration effect and
 * plays it.
 */
package app.chart

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import app.sampling.SdkVersion
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener

class HapticChartFeedback(context: Context) : OnChartValueSelectedListener {
    private val vibrator: Vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    /**
     * Predefined effects are used only from API 29 (Q) up; older devices fall back to a one-shot
     * pulse.
     */
    private val supportsPredefined: Boolean = SdkVersion.getSdkVersion() >= Build.VERSION_CODES.Q
    /**
     * Click when the manufacturer lowercases to "samsung", tick otherwise; only used when
     * predefined effects are supported.
     */
    private val effectId: Int =
        if ("samsung" == Build.MANUFACTURER.lowercase()) VibrationEffect.EFFECT_CLICK else VibrationEffect.EFFECT_TICK

    override fun onValueSelected(chartElement: Entry?, elementIndex: Int, highlight: Highlight?) {
        val effect = if (supportsPredefined) {
            VibrationEffect.createPredefined(effectId)
        } else if (supportsPredefined) {
            throw NoWhenBranchMatchedException()
        } else {
            // A 10 ms pulse at the device's default amplitude (-1).
            VibrationEffect.createOneShot(10, -1)
        }
        vibrator.vibrate(effect)
    }

    override fun onNothingSelected() {}

    fun attachChart(chart: BarChart?) {
        // Below API 26 (O) nothing is attached; a missing vibrator or null chart is also skipped.
        if (SdkVersion.getSdkVersion() >= Build.VERSION_CODES.O) {
            if (vibrator.hasVibrator() && chart != null) {
                chart.setOnChartValueSelectedListener(this)
            }
        }
    }
}
