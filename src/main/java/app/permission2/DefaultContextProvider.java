package app.permission2;

import android.content.Context;

import ixnebex.IxneBexContext;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The permission gate of the app's screens: enabled when the SDK has every runtime permission it
 * requires; its items are the required permissions not yet granted.
 */
public final class DefaultContextProvider implements ContextProvider {

    @Override
    public List<String> collectItems(Context context) {
        String[] missing = IxneBexContext.Permissions.getMissingPermissions();
        // getMissingPermissions gives null when the SDK could not tell.
        return missing == null ? Collections.<String>emptyList() : Arrays.asList(missing);
    }

    @Override
    public boolean isEnabled(Context context) {
        return IxneBexContext.Permissions.hasRequiredPermissions();
    }
}
