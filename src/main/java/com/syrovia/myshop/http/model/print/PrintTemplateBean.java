/*
 * Ties a user identifier to a chosen LabelsManager.LabelInfo and a show-all-price flag. It extends
 * nothing, and its setters return void rather than this.
 */
package com.syrovia.myshop.http.model.print;

import com.syrovia.cloud.label.LabelsManager;

public class PrintTemplateBean {
    /**
     * Defaults to false until setEnableShowAllPrice is called.
     */
    private boolean enableShowAllPrice;
    private LabelsManager.LabelInfo labelInfo;
    private String userId;

    public LabelsManager.LabelInfo getLabelInfo() {
        return this.labelInfo;
    }

    public String getUserId() {
        return this.userId;
    }

    public boolean isEnableShowAllPrice() {
        return this.enableShowAllPrice;
    }

    public void setEnableShowAllPrice(boolean enableShowAllPrice) {
        this.enableShowAllPrice = enableShowAllPrice;
    }

    public void setLabelInfo(LabelsManager.LabelInfo labelInfo) {
        this.labelInfo = labelInfo;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
