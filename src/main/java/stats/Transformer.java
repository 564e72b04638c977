/*
 * Single-method contract for turning one data object into another; each implementation casts its
 * input to a List.
 */
package stats;

public interface Transformer {

    Object transform(Object data);

}
