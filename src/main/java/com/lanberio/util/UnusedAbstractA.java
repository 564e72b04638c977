/*
 * Declares an abstract class that has no fields or methods.
 */
package com.lanberio.util;

public abstract class UnusedAbstractA {
}
