package typeface;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evnedex.widget.R;

/**
 * Applies the app:typeface attribute of a text view (light, regular, medium, condensed), keeping
 * the view's bold or italic style.
 */
public final class TypefaceHelper {

	private static final String[] FAMILIES = {"sans-serif-light", "sans-serif", "sans-serif-medium", "sans-serif-condensed"};

	private TypefaceHelper() {
	}

	public static void apply(TextView view, Context context, AttributeSet attrs) {
		if (attrs == null) {
			return;
		}
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TypefaceView);
		try {
			int index = array.getInt(R.styleable.TypefaceView_typeface, -1);
			if (index >= 0 && index < FAMILIES.length) {
				Typeface current = view.getTypeface();
				int style = current != null ? current.getStyle() : Typeface.NORMAL;
				view.setTypeface(Typeface.create(FAMILIES[index], style));
			}
		} finally {
			array.recycle();
		}
	}
}
