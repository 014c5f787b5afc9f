/*
 * Exception carrying an OCR failure. The message-only constructor records error code 0, meaning
 * the code is unknown.
 */
package com.syrovia.cloud.ocr.model;

/**
 * A failed OCR request: an error code (0 when none is known) and a message.
 */
public class OcrError extends Exception {
    private final int errorCode;

    public OcrError(String message) {
        this(0, message);
    }

    public OcrError(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
