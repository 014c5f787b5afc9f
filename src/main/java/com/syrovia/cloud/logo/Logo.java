/*
 * Models the logo list. LogoInfo describes one downloadable logo, and compareTo reports separately
 * whether its descriptive fields or its version changed. getLogoFile maps the download URL to a
 * local cache path; no cached file there means the logo is not downloaded. LogoInfos wraps the
 * versioned list and adds a file-format version for the saved copy.
 */
package com.syrovia.cloud.logo;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.syrovia.cloud.ApiResult;
import com.syrovia.cloud.Base;

import app.label.EditorPaths;

/**
 * Nested classes are implicitly public and static, so each can be parsed on its own.
 */
public interface Logo {
    public static class LogoInfo extends Base.CBase {
        /**
         * Logo名称
         */
        @JSONField
        public String logoName;
        /**
         * Logo名称的繁体字
         */
        @JSONField
        public String logoNameF;
        /**
         * Logo的分组名称
         */
        @JSONField
        public String groupName;
        /**
         * Logo的分组名称的繁体字
         */
        @JSONField
        public String groupNameF;
        /**
         * Logo下载地址
         */
        @JSONField
        public String downloadURL;
        /**
         * Logo的标记 详见 Flag_???
         */
        @JSONField
        public int logoFlag;

        /**
         * Logo版本号
         */
        @JSONField
        public String logoVersion;
        /**
         * Logo序号
         */
        @JSONField
        public int sortIndex;

        @Override
        public Base.CResult compareTo(Base.CBase another) {
            // Any object that is not a LogoInfo counts as changed in both respects.
            if (another instanceof LogoInfo) {
                LogoInfo anotherInfo = (LogoInfo) another;
                // The info check covers names, group names, URL and flag but not sortIndex, so a
                // change in order alone counts as no change.
                boolean infoChanged = !(TextUtils.equals(logoName, anotherInfo.logoName)
                        && TextUtils.equals(logoNameF, anotherInfo.logoNameF)
                        && TextUtils.equals(groupName, anotherInfo.groupName)
                        && TextUtils.equals(groupNameF, anotherInfo.groupNameF)
                        && TextUtils.equals(downloadURL, anotherInfo.downloadURL)
                        && logoFlag == anotherInfo.logoFlag);
                boolean versionChanged = !TextUtils.equals(logoVersion, anotherInfo.logoVersion);
                // union, inherited from CBase, turns the two change flags into one CResult.
                return union(infoChanged, versionChanged);
            }
            return Base.CResult.BothChanged;
        }

        @NonNull
        @Override
        public String toString() {
            // Yields the local cache path, or null when there is no download URL.
            return getLogoFile();
        }

        /**
         * 如果此值为空或者文件不存在则为没有下载
         */
        public String getLogoFile() {
            // Slashes become underscores so the whole URL forms one file name in logoDir. For
            // example, "logo/a.png" maps to logoDir + "logo_a.png_dtmp".
            if (TextUtils.isEmpty(downloadURL)) return null;
            return EditorPaths.logoDir + downloadURL.replace('/', '_') + "_dtmp";
        }

        public static final int Flag_Background = 0x0001;

        public boolean hasFlag(int flag) {
            // True when any bit of flag is set. For example, logoFlag 3 with Flag_Background (1)
            // gives true.
            return (logoFlag & flag) != 0;
        }
    }

    /**
     * Logo 信息列表
     */
    public class LogoInfos extends ApiResult.VersionItems<LogoInfo> {
        /**
         * LogoManager stamps this on each accepted list, and on load it discards saved files whose
         * fileVersion is older.
         */
        @JSONField
        public String fileVersion;
    }
}
