/*
 * One-method callback run when a cloud request ends.
 */
package com.syrovia.cloud;

/**
 * Called once a cloud request ends: with the result object on success, or with the ApiResult of the
 * failure.
 */
public interface OnCompleteCallback {
    void onComplete(Object result);
}
