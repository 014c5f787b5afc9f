/*
 * Bundles a show-all-price flag, an integer login type and a chosen LabelsManager.LabelInfo on top
 * of Base, and every setter returns this so a bean can be filled in one chained expression.
 */
package com.syrovia.myshop.http.model.old;

import com.syrovia.cloud.Base;
import com.syrovia.cloud.label.LabelsManager;

public class OldPrintTemplateBean extends Base {
    private boolean enableShowAllPrice;
    /**
     * Defaults to 0 until setLoginType is called, and no range is checked here.
     */
    private int loginType;
    /**
     * Stays null until setUserChooseTemplate is called, and the getter hands back the same
     * reference that was stored.
     */
    private LabelsManager.LabelInfo userChooseTemplate;

    public int getLoginType() {
        return this.loginType;
    }

    public LabelsManager.LabelInfo getUserChooseTemplate() {
        return this.userChooseTemplate;
    }

    public boolean isEnableShowAllPrice() {
        return this.enableShowAllPrice;
    }

    public OldPrintTemplateBean setEnableShowAllPrice(boolean enableShowAllPrice) {
        this.enableShowAllPrice = enableShowAllPrice;
        return this;
    }

    public OldPrintTemplateBean setLoginType(int loginType) {
        this.loginType = loginType;
        return this;
    }

    public OldPrintTemplateBean setUserChooseTemplate(LabelsManager.LabelInfo userChooseTemplate) {
        this.userChooseTemplate = userChooseTemplate;
        return this;
    }
}
