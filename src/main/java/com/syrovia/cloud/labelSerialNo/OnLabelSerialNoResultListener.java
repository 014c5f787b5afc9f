/*
 * The result is an Object, so receivers tell success from failure by its type.
 */
package com.syrovia.cloud.labelSerialNo;

/**
 * Receives the LabelSerialNo of a serial-number request, or the ApiResult of its failure.
 */
public interface OnLabelSerialNoResultListener {
    void onResult(Object result);
}
