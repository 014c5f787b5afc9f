/*
 * Generic two-way callback: T is the value of the step, while failures arrive as an OcrError with
 * a code and a message.
 */
package com.syrovia.cloud.ocr;

import com.syrovia.cloud.ocr.model.OcrError;

/**
 * Receives the result of an OCR step (access token or recognized JSON) or its error.
 */
public interface OnResultListener<T> {
    void onResult(T result);

    void onError(OcrError error);
}
