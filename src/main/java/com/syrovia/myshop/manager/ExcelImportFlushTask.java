/*
 * Runnable that writes the Excel import config map to disk by calling
 * ExcelImportManager.flushRecords.
 */
package com.syrovia.myshop.manager;

/**
 * Runnable form of ExcelImportManager.flushRecords.
 */
public final class ExcelImportFlushTask implements Runnable {
    public ExcelImportFlushTask() {
    }

    @Override
    public final void run() {
        ExcelImportManager.flushRecords();
    }
}
