/*
 * Declares a final class with no fields or methods.
 */
package com.syrovia.common;

public final class EmptyUtils {
}
