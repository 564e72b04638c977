package formatter;

import android.content.Context;

import com.evnedex.widget.R;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

/**
 * Labels the signal chart's axis in dBm. A bar's height is its distance from the lowest level, so
 * the label is that level plus the value: lowest -120 and value 35 give "-85 dBm".
 */
public class SignalLevelFormatter implements YAxisValueFormatter {

    private final int lowestLevel;
    private final Context context;

    public SignalLevelFormatter(int lowestLevel, Context context) {
        this.lowestLevel = lowestLevel;
        this.context = context;
    }

    @Override
    public String getFormattedValue(float value, YAxis yAxis) {
        return context.getString(R.string.signal_level_dbm, lowestLevel + Math.round(value));
    }
}
