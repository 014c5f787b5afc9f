/*
 * Declares data holders mapped to JSON by fastjson field annotations for scan login and template
 * lookup results. As classes nested in an interface they are implicitly public and static, so they
 * are referred to as Scan.ScanLoginInfo and so on.
 */
package com.syrovia.cloud.scan;

import com.alibaba.fastjson.annotation.JSONField;
import com.syrovia.cloud.Base;
import com.syrovia.common.StringUtils;

public interface Scan {
    class ScanLoginInfo extends Base {
        @JSONField
        public String app;

        @JSONField
        public String slID;

        @JSONField
        public String loginID;

        @JSONField
        public String scanURL;

        @JSONField
        public String reqApp;

        @JSONField
        public String apvApp;

        @JSONField
        public String timeout;
    }

    class TemplateResult extends Base.CBase {
        @JSONField
        public String globalID;

        @JSONField
        public String infos;

        /**
         * Returns Equal only for another TemplateResult whose globalID and infos both match by
         * StringUtils.equals; any other object, even another CBase subtype, is ContentChanged.
         */
        @Override
        public Base.CResult compareTo(Base.CBase other) {
            return (other instanceof TemplateResult && StringUtils.equals(globalID, (((TemplateResult)other).globalID))
                    && StringUtils.equals(infos, (((TemplateResult)other).infos))) ? Base.CResult.Equal : Base.CResult.ContentChanged;
        }
    }

    /**
     * One template entry described by its identifiers, series, version, flag and name, all kept as
     * strings.
     */
    class TemplateResultInfo extends Base {
        @JSONField
        public String baseID;

        @JSONField
        public String globalID;

        @JSONField
        public String templateID;

        @JSONField
        public String series;

        @JSONField
        public String version;

        @JSONField
        public String flag;

        @JSONField
        public String name;
    }
}
