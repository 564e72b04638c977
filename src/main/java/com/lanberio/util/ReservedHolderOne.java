package com.lanberio.util;

/**
 * Declares an empty abstract class with no members of its own.
 */
public abstract class ReservedHolderOne {
}
