/*
 * Contract: collect string items from a Context, and report whether enabled.
 */
package app.permission2;

import android.content.Context;

import java.util.List;

public interface ContextProvider {
  List<String> collectItems(Context context);
  boolean isEnabled(Context context);
}
