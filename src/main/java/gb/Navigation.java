package gb;

import android.view.View;

/**
 * Click listener of a list row: passes the clicked view and the row's position to a destination.
 */
public final class Navigation implements View.OnClickListener {

	public interface Destination {
		void onNavigate(View view, int position);
	}

	private final int position;
	private final Destination destination;

	public Navigation(int position, Destination destination) {
		this.position = position;
		this.destination = destination;
	}

	@Override
	public void onClick(View view) {
		if (destination != null) {
			destination.onNavigate(view, position);
		}
	}
}
