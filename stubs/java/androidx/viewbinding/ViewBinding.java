// Stand-in for androidx.viewbinding:viewbinding (Android Gradle plugin's view binding runtime),
// which Maven Central does not serve: the interface generated bindings implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
