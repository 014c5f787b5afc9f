/*
 * Models the cloud logo catalogue. LogoInfos holds the item list from ApiResult.VersionItems plus
 * a fileVersion stamp, and each LogoInfo describes one downloadable logo with its group path,
 * download URL and flags. LogoInfo.compareTo separates content changes from version changes, and
 * getLogoFullName gives the local file that the manager downloads to and deletes.
 */
package com.syrovia.cloud.logoTemplate;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.syrovia.cloud.ApiResult;
import com.syrovia.cloud.Base;

import o4.c_2;

public interface WdLogoTemplate {

    /**
     * WdLogoTemplateManager checks fileVersion against its FileVersion when loading a stored file,
     * and overwrites it when it installs a set.
     */
    class LogoInfos extends ApiResult.VersionItems<LogoInfo> {
        /** 文件版本 */
        @JSONField
        public String fileVersion;
    }

    class LogoInfo extends Base.CBase {

        /**
         * 名称
         */
        @JSONField
        public String logoName;

        /**名称第二语言*/
        @JSONField
        public String logoNameF;
        /** 分组名称（1级分组名/2级分组名） */
        @JSONField
        public String groupName;

        /**分组名称第二语言*/
        @JSONField
        public String groupNameF;

        /**
         * Relative cloud path. The manager appends it to the cloud URL to download the file, and
         * also derives the local file name and its map key from it.
         */
        @JSONField
        public String downloadURL;

        @JSONField
        public String logoVersion;

        @JSONField
        public String logoVersionL;

        /** 排序索引 */
        @JSONField
        public int sortIndex;

        /**
         * 标志位
         */
        @JSONField
        public int logoFlag;

        /** 背景图 */
        public static final int Flag_Background = 0x00000001;

        /**
         * The content fields (names, groups, downloadURL, logoFlag) feed bcc, and logoVersion
         * alone feeds bcv; Base.CBase.union combines the two flags. sortIndex and logoVersionL are
         * part of neither comparison.
         */
        @Override
        public Base.CResult compareTo(Base.CBase paramCBase) {
            boolean bcc = true;
            boolean bcv = true;

            if (paramCBase instanceof LogoInfo) {
                LogoInfo logoInfo = (LogoInfo) paramCBase;
                bcc = !TextUtils.equals(logoName, logoInfo.logoName) ||
                        !TextUtils.equals(logoNameF, logoInfo.logoNameF) ||
                        !TextUtils.equals(groupName, logoInfo.groupName) ||
                        !TextUtils.equals(groupNameF, logoInfo.groupNameF) ||
                        !TextUtils.equals(downloadURL, logoInfo.downloadURL) ||
                        logoFlag != logoInfo.logoFlag;
                bcv = !TextUtils.equals(logoVersion, logoInfo.logoVersion);
                return Base.CBase.union(bcc, bcv);
            } else {
                // 类型不同无法比较，视为全部改变
                return Base.CResult.BothChanged;
            }
        }

        /**
         * Flattens the URL path into a single name: downloadURL "brand/a.png" gives c_2.f +
         * "brand_a.png_dtmp". A null or empty URL yields null, which toString then returns too.
         */
        public String getLogoFullName() {
            if (TextUtils.isEmpty(downloadURL)) {
                return null;
            } else {
                return c_2.f + downloadURL.replace('/', '_') + "_dtmp";
            }
        }

        /**
         * True if any bit of flag is set: logoFlag 3 with Flag_Background (1) gives true, while
         * logoFlag 2 gives false.
         */
        public boolean hasFlag(int flag) {
            return (logoFlag & flag) != 0;
        }

        @Override
        public String toString() {
            return getLogoFullName();
        }
    }
}
