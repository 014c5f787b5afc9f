/*
 * Describes one downloadable border template and the list that holds them, as fields mapped to and
 * from JSON through fastjson annotations. Each template derives three local part-file names from
 * its download URL, compares itself with another copy field by field, and tests bits in its flag
 * mask.
 */
package com.syrovia.cloud.borderTemplate;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.syrovia.cloud.ApiResult;
import com.syrovia.cloud.Base;
import com.syrovia.common.l0_2;

import java.util.ArrayList;
import java.util.List;

import o4.c_2;

public interface WdBorderTemplate {

    class BorderInfo extends Base.CBase {
        // 标记
        public static final int Flag_Background = 1;    // 该模板中包含了背景图片

        @JSONField
        public String borderName;  // 模板名称
        @JSONField
        public String borderNameF;  // 模板名称 file
        @JSONField
        public String groupName;  // 所属类别
        @JSONField
        public String groupNameF;  // 所属类别 file
        @JSONField
        public int borderFlag;    // 标记
        @JSONField
        public String borderVersion;    // 版本号
        @JSONField
        public String borderVersionL;    // 版本号
        @JSONField
        public String downloadURL; // 下载地址
        @JSONField
        public int sortIndex;    // 排序字段

        /**
         * Passes union two separate facts: whether any descriptive field (names, groups, URL,
         * flag) differs, and whether borderVersion differs. sortIndex and borderVersionL take no
         * part in the comparison. Any object that is not a BorderInfo counts as BothChanged.
         */
        @Override
        public Base.CResult compareTo(Base.CBase other) {
            if (other instanceof BorderInfo) {
                BorderInfo bi = (BorderInfo)other;
                return union(
                        !TextUtils.equals(borderName, bi.borderName)
                        || !TextUtils.equals(borderNameF, bi.borderNameF)
                        || !TextUtils.equals(groupName, bi.groupName)
                        || !TextUtils.equals(groupNameF, bi.groupNameF)
                        || !TextUtils.equals(downloadURL, bi.downloadURL)
                        || borderFlag != bi.borderFlag,
                        !TextUtils.equals(borderVersion, bi.borderVersion)
                );
            }

            return Base.CResult.BothChanged;
        }

        /**
         * Builds three names from the same URL pieces, differing only in the #1, #2 or #3 marker.
         * Every slash becomes an underscore (x/y becomes x_y), and each name gets the c_2.g prefix
         * and a _dtmp suffix. Returns null when downloadURL is null or empty.
         */
        public List<String> getBorderFullName() {
            if (TextUtils.isEmpty(downloadURL)) return null;
            String fn1 = l0_2.G(downloadURL)+l0_2.A(downloadURL)+"#1"+l0_2.C(downloadURL);
            String fn2 = l0_2.G(downloadURL)+l0_2.A(downloadURL)+"#2"+l0_2.C(downloadURL);
            String fn3 = l0_2.G(downloadURL)+l0_2.A(downloadURL)+"#3"+l0_2.C(downloadURL);
            List<String> ls = new ArrayList<>();
            ls.add(c_2.g +fn1.replace('/','_')+"_dtmp");
            ls.add(c_2.g +fn2.replace('/','_')+"_dtmp");
            ls.add(c_2.g +fn3.replace('/','_')+"_dtmp");
            return ls;
        }
        /**
         * True when any bit of flag is set in borderFlag: borderFlag 3 with Flag_Background (1)
         * gives 3 & 1 = 1, so true; borderFlag 2 gives 2 & 1 = 0, so false.
         */
        public boolean hasFlag(int flag) { return (borderFlag & flag) != 0; }

        @Override
        public String toString() {
            List<String> fns = getBorderFullName();
            // Joins the three part names with a comma and space between them, or gives an empty
            // string when there is no URL.
            if (fns==null) return "";
            String result = "";
            for (int i = 0; i < fns.size(); i++) {
                String fn = fns.get(i);
                if (i == 0)
                    result = fn;
                else
                    result += ", "+fn;
            }
            return result;
        }
    }

    class BorderInfos extends ApiResult.VersionItems<BorderInfo> {
        @JSONField
        public String fileVersion;    // 文件版本号
    }
}
