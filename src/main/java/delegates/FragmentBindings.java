package delegates;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

/**
 * Holds a fragment's view binding for as long as the fragment's view lives: the value set in
 * onCreateView is dropped when the view is destroyed, and reading it then throws.
 */
public final class FragmentBindings {
    private FragmentBindings() {
    }

    public static <T> ReadWriteProperty<Fragment, T> autoCleared(final Fragment fragment) {
        return new ReadWriteProperty<Fragment, T>() {
            private T value;

            @Override
            public T getValue(Fragment thisRef, KProperty<?> property) {
                if (value == null) {
                    throw new IllegalStateException("Binding " + property.getName() + " is read outside the fragment's view lifecycle");
                }
                return value;
            }

            @Override
            public void setValue(Fragment thisRef, KProperty<?> property, T newValue) {
                value = newValue;
                fragment.getViewLifecycleOwner().getLifecycle().addObserver(new DefaultLifecycleObserver() {
                    @Override
                    public void onDestroy(LifecycleOwner owner) {
                        value = null;
                    }
                });
            }
        };
    }
}
