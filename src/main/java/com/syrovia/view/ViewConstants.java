/*
 * Declares a final, memberless class that cannot be subclassed.
 */
package com.syrovia.view;

public final class ViewConstants {

}
