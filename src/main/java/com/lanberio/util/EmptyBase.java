/*
 * Declares an abstract class with no members, usable only as a base type.
 */
package com.lanberio.util;

public abstract class EmptyBase {
}
