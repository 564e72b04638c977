/*
 * Exposes the alpha of a ViewGroup's children as one animatable Float property. Setting it stores
 * the value as a view tag and applies it to each current child, and reading it returns that tag.
 */
package animation;

import android.util.Property;
import android.view.ViewGroup;

import com.evnedex.widget.R;

public class ChildrenAlphaProperty extends Property<ViewGroup, Float> {
    /**
     * Shared instance; the constructor is private, so this is the only one.
     */
    public static final Property<ViewGroup, Float> CHILDREN_ALPHA = new ChildrenAlphaProperty("childrenAlpha");

    private ChildrenAlphaProperty(String name) {
        super(Float.class, name);
    }

    public Float getChildrenAlpha(ViewGroup viewGroup) {
        Float tag = (Float) viewGroup.getTag(R.id.childrenAlphaTag);
        // When no tag has been stored yet, it reports full opacity.
        return tag != null ? tag : Float.valueOf(1.0f);
    }

    public void setChildrenAlpha(ViewGroup viewGroup, Float alpha) {
        // Unboxing happens before the tag is written, so a null alpha throws without changing
        // anything.
        float value = alpha;
        viewGroup.setTag(R.id.childrenAlphaTag, alpha);
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            viewGroup.getChildAt(i).setAlpha(value);
        }
    }

    @Override
    public Float get(ViewGroup viewGroup) {
        return getChildrenAlpha(viewGroup);
    }

    @Override
    public void set(ViewGroup viewGroup, Float alpha) {
        setChildrenAlpha(viewGroup, alpha);
    }
}
