/*
 * A raw, untyped ArrayList subclass that adds no members of its own.
 */
package appdata;

import java.util.ArrayList;

public class ItemList extends ArrayList {
}
