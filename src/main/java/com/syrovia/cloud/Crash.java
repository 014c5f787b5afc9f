/*
 * Defines the crash report sent to the crash server. It is one flat data class of string fields
 * plus an int flag.
 */
package com.syrovia.cloud;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Entities of the crash report server (/api/crash).
 */
public interface Crash {

    /** One crash report; the annotated fields are posted as form fields. */
    class CrashRequest extends Base {
        @JSONField
        public String loginID;
        @JSONField
        public String clientID;
        @JSONField
        public String clientType;
        @JSONField
        public String clientVersion;
        @JSONField
        public String appName;
        @JSONField
        public String appVersion;
        @JSONField
        public String printerSerialNo;
        @JSONField
        public String detailInfo;
        @JSONField
        public int flag;
    }
}
