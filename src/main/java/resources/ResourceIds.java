/*
 * Holds one style resource id as a compile-time int constant.
 */
package resources;

public abstract class ResourceIds {
    public static final int styleRes = 2131230872;
}
