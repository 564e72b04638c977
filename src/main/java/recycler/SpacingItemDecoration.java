package recycler;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps in a list or grid: half the given dimension on every side of each item, so
 * neighbouring items sit one full gap apart.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpace;

    public SpacingItemDecoration(Context context, int spacingDimenRes) {
        this.halfSpace = context.getResources().getDimensionPixelSize(spacingDimenRes) / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(this.halfSpace, this.halfSpace, this.halfSpace, this.halfSpace);
    }
}
