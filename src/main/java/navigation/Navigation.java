package navigation;

import android.view.View;

/**
 * Click listener of a list row: hands the row's position to the screen's Destination.
 */
public class Navigation implements View.OnClickListener {
    private final int position;
    private final Destination destination;

    public Navigation(int position, Destination destination) {
        this.position = position;
        this.destination = destination;
    }

    @Override
    public void onClick(View view) {
        if (this.destination != null) {
            this.destination.onItemClick(view, this.position);
        }
    }

    public interface Destination {
        void onItemClick(View view, int position);
    }
}
