/*
 * An empty final class with no members, and it cannot be subclassed.
 */
package com.syrovia.common;

public final class UtilityHolder
{
}
