/*
 * Declares a final class that has no fields or methods.
 */
package com.syrovia.common;

public final class EmptyHolder {
}
