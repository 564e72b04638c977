/*
 * Empty abstract base type with no members, for subclasses to extend.
 */
package com.tm.view;

public abstract class AbstractBaseModel {
}
