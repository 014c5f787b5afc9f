/*
 * Three constants, No, Yes and Triple, with no fields or behavior.
 */
package com.syrovia.common;

public enum DzConfig$TripleState {

    No,
    Yes,
    Triple
}
