/*
 * Models the downloadable borders listed by the cloud and cached locally: one entry per border,
 * plus a list type that records the cache format version. An entry compares itself with another to
 * separate content changes from version changes. It also derives from its download path the local
 * file names of its #1 to #3 variants under the border directory.
 */
package com.syrovia.cloud.border;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.syrovia.cloud.ApiResult;
import com.syrovia.cloud.Base;
import com.syrovia.common.FileUtils;

import java.util.ArrayList;
import java.util.List;

import app.label.EditorPaths;

public interface Border {
    /**
     * 边框信息
     */
    class BorderInfo extends Base.CBase {
        @JSONField
        public String borderName;// 边框名称
        @JSONField
        public String borderNameF;
        @JSONField
        public String borderVersion;// 边框版本
        /**
         * BorderManager treats a non-empty value as meaning the border is available locally.
         */
        @JSONField
        public String borderVersionL;// 本地版本
        @JSONField
        public String groupName;
        @JSONField
        public String groupNameF;
        @JSONField
        public String downloadURL;// 文件下载地址
        @JSONField
        public int sortIndex;// 排序
        @JSONField
        public int borderFlag;// 边框标志

        @Override
        public Base.CResult compareTo(Base.CBase d) {
            if (d instanceof BorderInfo) {
                // Content covers names, group names, download path and flag, but not sortIndex or
                // borderVersionL, so a reordering alone reports Equal. The version side checks
                // borderVersion only. A null or non-BorderInfo argument gives BothChanged.
                return Base.CBase.union(!(TextUtils.equals(borderName, ((BorderInfo) d).borderName)
                                && TextUtils.equals(borderNameF, ((BorderInfo) d).borderNameF)
                                && TextUtils.equals(groupName, ((BorderInfo) d).groupName)
                                && TextUtils.equals(groupNameF, ((BorderInfo) d).groupNameF)
                                && TextUtils.equals(downloadURL, ((BorderInfo) d).downloadURL)
                                && borderFlag == ((BorderInfo) d).borderFlag),
                        !TextUtils.equals(borderVersion, ((BorderInfo) d).borderVersion));
            }
            return Base.CResult.BothChanged;
        }

        public List<String> getBorderFullName() {
            if (TextUtils.isEmpty(downloadURL)) {
                return null;
            }

            // 在扩展名前分别插入 #1、#2、#3
            String fullName1 = FileUtils.getDirectory(downloadURL) + FileUtils.getBaseName(downloadURL) + "#1" + FileUtils.getExtension(downloadURL, false, true);
            String fullName2 = FileUtils.getDirectory(downloadURL) + FileUtils.getBaseName(downloadURL) + "#2" + FileUtils.getExtension(downloadURL, false, true);
            String fullName3 = FileUtils.getDirectory(downloadURL) + FileUtils.getBaseName(downloadURL) + "#3" + FileUtils.getExtension(downloadURL, false, true);

            List<String> fullNames = new ArrayList<>();
            String path = EditorPaths.borderDir;
            // Slashes become underscores so the remote path flattens into one file name in the
            // border directory. The list order #1, #2, #3 is what BorderManager's download
            // attempts index into.
            fullNames.add(path + fullName1.replace('/', '_') + "_dtmp");
            fullNames.add(path + fullName2.replace('/', '_') + "_dtmp");
            fullNames.add(path + fullName3.replace('/', '_') + "_dtmp");

            return fullNames;
        }

        public boolean hasFlag(int flag) {
            // True when any bit of flag is set, not only when all are; a zero flag gives false.
            return (flag & borderFlag) != 0;
        }

        @NonNull
        @Override
        public String toString() {
            // Replaces Base's JSON text with the comma-separated local file names, or an empty
            // string when there is no download path.
            StringBuilder fullName = new StringBuilder("");

            List<String> fullNames = getBorderFullName();
            if (fullNames == null)
                return fullName.toString();

            for (int i = 0; i < fullNames.size(); i++) {
                String str = fullNames.get(i);
                if (i == 0) {
                    fullName.append(str);
                } else {
                    fullName.append(", ").append(str);
                }
            }

            return fullName.toString();
        }
    }

    /**
     * 边框信息列表
     */
    class BorderInfos extends ApiResult.VersionItems<BorderInfo> {
        /**
         * Stamped by BorderManager when a list is adopted; on load, a cache with an older value is
         * discarded.
         */
        @JSONField
        public String fileVersion;
    }
}
