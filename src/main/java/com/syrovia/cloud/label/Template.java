/*
 * Data classes exchanged with the template cloud: the versioned template list, a single template
 * with its content, and the upload and delete bodies. TemplateInfo.compareTo checks two list
 * entries and reports whether their descriptive fields or their version differ, which lets a list
 * sync tell metadata updates from content updates. The other classes are plain data carriers with
 * no logic.
 */
package com.syrovia.cloud.label;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.syrovia.cloud.ApiResult;
import com.syrovia.cloud.Base;

/**
 * Entities of the template cloud: /api/version/template (TemplateInfos), /api/template (TemplateResult,
 * upload and delete).
 */
public interface Template {

    /** One template of a cloud user's list. */
    class TemplateInfo extends Base.CBase {
        @JSONField
        public String templateID;
        @JSONField
        public String templateName;
        @JSONField
        public String templateNameF;
        @JSONField
        public String internationalName;
        @JSONField
        public int templateFlag;
        @JSONField
        public int templateState;
        @JSONField
        public String templateVersion;
        @JSONField
        public int userTemplateFlag;

        @Override
        public CResult compareTo(Base.CBase d) {
            // An entry of any other type counts as changed in both respects.
            if (!(d instanceof TemplateInfo)) return CResult.BothChanged;
            TemplateInfo o = (TemplateInfo) d;
            // The first flag covers the three int flags, the ID and the three names, and the
            // second covers only templateVersion. Two entries that differ only in version pass
            // (false, true).
            return union(templateFlag != o.templateFlag || templateState != o.templateState
                            || userTemplateFlag != o.userTemplateFlag
                            || !TextUtils.equals(templateID, o.templateID)
                            || !TextUtils.equals(templateName, o.templateName)
                            || !TextUtils.equals(templateNameF, o.templateNameF)
                            || !TextUtils.equals(internationalName, o.internationalName),
                    !TextUtils.equals(templateVersion, o.templateVersion));
        }
    }

    /** The versioned template list of a cloud user. */
    class TemplateInfos extends ApiResult.VersionItems<TemplateInfo> {
    }

    /** One template with its content. */
    class TemplateResult extends Base {
        @JSONField
        public String templateID;
        @JSONField
        public String templateName;
        @JSONField
        public String templateVersion;
        /**
         * The template body itself; TemplateInfo list entries don't carry it.
         */
        @JSONField
        public String templateContent;
        @JSONField
        public String infos;
    }

    /** Sent to /api/template to upload a template to the given users. */
    class UploadTemplateInfo extends Base {
        @JSONField
        public String templateID;
        @JSONField
        public String templateName;
        @JSONField
        public String templateContent;
        /**
         * All target users go in one string field.
         */
        @JSONField
        public String userIDs;
    }

    /** Answer of a template delete. */
    class DeleteTemplateInfo extends Base {
        /**
         * The only field of the answer is the ID of the template that was deleted.
         */
        @JSONField
        public String templateID;
    }
}
