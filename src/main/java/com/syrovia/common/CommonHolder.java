/*
 * Declares an empty final class with no members of its own.
 */
package com.syrovia.common;

public final class CommonHolder
{
}
