/*
 * Data classes for the font list returned by the font cloud. FontInfo.compareTo checks a local
 * entry against the cloud entry and reports separately whether the descriptive fields or the
 * version differ.
 */
package com.syrovia.cloud.font;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.syrovia.cloud.ApiResult;
import com.syrovia.cloud.Base;

/**
 * Entities of the font cloud (/api/font): the versioned font list and its fonts.
 */
public interface Font {

    /** One font; fontVersion is the cloud version, fontVersionL the installed one. */
    class FontInfo extends Base.CBase {
        @JSONField
        public String fontName;
        @JSONField
        public String fontNameF;
        @JSONField
        public String fontNameL;
        @JSONField
        public String groupName;
        @JSONField
        public String fontVersion;
        @JSONField
        public String fontVersionL;
        @JSONField
        public String downloadURL;

        @Override
        public CResult compareTo(Base.CBase d) {
            // An entry of any other type counts as changed in both respects.
            if (!(d instanceof FontInfo)) return CResult.BothChanged;
            FontInfo o = (FontInfo) d;
            // The first flag covers name, display name, group and download URL, and the second
            // covers the cloud version. fontNameL and fontVersionL are left out, so local-only
            // fields never count as changes.
            return union(!TextUtils.equals(fontName, o.fontName)
                            || !TextUtils.equals(fontNameF, o.fontNameF)
                            || !TextUtils.equals(groupName, o.groupName)
                            || !TextUtils.equals(downloadURL, o.downloadURL),
                    !TextUtils.equals(fontVersion, o.fontVersion));
        }
    }

    /** The font list with its version and default font name. */
    class FontInfos extends ApiResult.VersionItems<FontInfo> {
    }
}
