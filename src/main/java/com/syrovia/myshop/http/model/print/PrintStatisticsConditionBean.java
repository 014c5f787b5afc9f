/*
 * Extends the print statistics fields with a begin and an end print date, so one object can carry
 * a date range alongside the identifiers.
 */
package com.syrovia.myshop.http.model.print;

public class PrintStatisticsConditionBean extends PrintStatisticsBean {
    /**
     * Plain strings; neither bound is parsed, nor compared with the other or with printDate here.
     */
    private String beginPrintDate;
    private String endPrintDate;

    public String getBeginPrintDate() {
        return this.beginPrintDate;
    }

    public String getEndPrintDate() {
        return this.endPrintDate;
    }

    public void setBeginPrintDate(String beginPrintDate) {
        this.beginPrintDate = beginPrintDate;
    }

    public void setEndPrintDate(String endPrintDate) {
        this.endPrintDate = endPrintDate;
    }
}
