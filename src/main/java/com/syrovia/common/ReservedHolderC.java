/*
 * Declares an empty final class with no fields, methods or declared constructors.
 */
package com.syrovia.common;

public final class ReservedHolderC {
}
