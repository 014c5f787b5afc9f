/*
 * Form-field entities for print reporting. fastjson annotations mark the fields that are sent.
 * TemplateInfo carries the owner of a template, and PrintInfo extends it so every report includes
 * the owner along with template, app, login, client, printer and page data.
 */
package com.syrovia.cloud.print;

import com.alibaba.fastjson.annotation.JSONField;
import com.syrovia.cloud.Base;

/**
 * Entities of the print report (/api/print): which cloud factory and user a template belongs to,
 * and the pages printed with it.
 */
public interface Print {

    /** Owner of a cloud template; filled by LabelsManager/LoginManager.getCloudTemplateInfo. */
    class TemplateInfo extends Base {
        /**
         * These two fields are filled as a pair, and PrintInfo inherits both.
         */
        @JSONField
        public String factoryID;
        @JSONField
        public String userID;
    }

    /** One print report; the annotated fields are posted as form fields. */
    class PrintInfo extends TemplateInfo {
        @JSONField
        public String templateID;
        @JSONField
        public String appName;
        @JSONField
        public String appVersion;
        @JSONField
        public String loginID;
        @JSONField
        public String clientID;
        @JSONField
        public String printerSerialNo;
        @JSONField
        public int pages;
        @JSONField
        public int labelWidth;
        @JSONField
        public int totalLength;
    }
}
