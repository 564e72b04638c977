package gb;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/** A divider line between the rows of a vertical list, in the theme's list divider. */
public class ListDividerDecoration extends DividerItemDecoration {

	public ListDividerDecoration(Context context) {
		super(context, VERTICAL);
	}
}
