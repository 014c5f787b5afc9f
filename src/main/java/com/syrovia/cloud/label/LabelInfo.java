/*
 * Holds one cloud label record mapped to JSON through fastjson field annotations, plus helpers to
 * order lists of such records and to pick the name shown for one. getLabelInfoComparator chooses a
 * comparator class by list order type. The static compareBy functions order records by name,
 * width, height or modification time, each placing null records at one end. compareTo reports
 * whether content and version differ from an earlier local label or template record, and
 * getShownLabelName picks a translated name for the current language.
 */
package com.syrovia.cloud.label;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.syrovia.cloud.Base;
import com.syrovia.common.AppContext;
import com.syrovia.common.StringUtils;
import com.syrovia.common.BitmapUtils;
import com.syrovia.editor.label.control.LabelControlBase;

import java.util.Comparator;

/**
 * 云打印标签
 */
public class LabelInfo extends Base.CBase {
    @JSONField
    public String fileName;// 文件名称
    @JSONField
    public long lastModified;// 最后修改时间
    @JSONField
    public long fileSize;// 文件大小

    @JSONField
    public LabelControlBase.LabelType labelType;// 标签类型
    @JSONField
    public LabelControlBase.GapType gapType;// 分隔间隙类型
    @JSONField
    public String labelName;// 模板名
    @JSONField
    public String labelVersion;// 模板版本
    @JSONField
    public String labelVersionL;// 模板版本(L)
    @JSONField
    public float labelWidth;// 模板宽度
    @JSONField
    public float labelHeight;// 模板高度
    @JSONField
    public String dataFile;// 数据文件
    @JSONField
    public int userTemplateFlag;// 用户模板标记
    @JSONField
    public int labelFlag;// 模板标记
    @JSONField
    public int labelState;// 模板状态
    @JSONField
    public BitmapUtils.Rotation orientation;// 模板方向
    @JSONField
    public String internationalName;
    @JSONField
    public int printDarkness;// 打印浓度
    @JSONField
    public boolean isSelect;

    /**
     * Compared with a template's templateID in compareTo.
     */
    @JSONField
    public String template;

    /**
     * 文件名降序排列比较函数
     */
    static int compareByLabelNameDescending(LabelInfo info1, LabelInfo info2) {
        if (info1 == null) {
            return (info2 == null) ? 0 : -1;
        } else {
            if (info2 == null) {
                return 1;
            }
        }
        return StringUtils.compareText(info2.labelName, info1.labelName);
    }

    /**
     * 文件名升序排列比较函数
     */
    static int compareByLabelNameAscending(LabelInfo info1, LabelInfo info2) {
        if (info1 == null) {
            return (info2 == null) ? 0 : 1;
        } else {
            if (info2 == null) {
                return -1;
            }
        }
        return StringUtils.compareText(info1.labelName, info2.labelName);
    }

    /**
     * 模板宽度降序排列比较函数
     */
    static int compareByLabelWidthDescending(LabelInfo info1, LabelInfo info2) {
        // Nulls sort last here, whereas compareByLabelWidthAscending puts them first.
        if (info1 == null) {
            return (info2 == null) ? 0 : 1;
        } else {
            if (info2 == null) {
                return -1;
            }
        }
        return Float.compare(info2.labelWidth, info1.labelWidth);
    }

    /**
     * 最后修改时间升序排列比较函数
     */
    static int compareByLastModifiedAscending(LabelInfo info1, LabelInfo info2) {
        // Nulls come first here and last in the descending version.
        if (info1 == null) {
            return (info2 == null) ? 0 : -1;
        } else {
            if (info2 == null) {
                return 1;
            }
        }
        return Long.compare(info1.lastModified, info2.lastModified);

    }

    /**
     * 最后修改时间降序排列比较函数
     */
    static int compareByLastModifiedDescending(LabelInfo tb1, LabelInfo tb2) {
        if (tb1 == null) {
            return (tb2 == null) ? 0 : 1;
        } else {
            if (tb2 == null) {
                return -1;
            }
        }
        return Long.compare(tb2.lastModified, tb1.lastModified);
    }


    /**
     * 模板高度降序排列比较函数
     */
    static int compareByLabelHeightDescending(LabelInfo tb1, LabelInfo tb2) {
        if (tb1 == null) {
            return (tb2 == null) ? 0 : 1;
        } else {
            if (tb2 == null) {
                return -1;
            }
        }
        return Float.compare(tb2.labelHeight, tb1.labelHeight);
    }


    /**
     * 模板高度升序排列比较函数
     */
    static int compareByLabelHeightAscending(LabelInfo tb1, LabelInfo tb2) {
        if (tb1 == null) {
            return (tb2 == null) ? 0 : -1;
        } else {
            if (tb2 == null) {
                return 1;
            }
        }
        return Float.compare(tb1.labelHeight, tb2.labelHeight);
    }

    /**
     * 模板宽度升序排列比较函数
     */
    static int compareByLabelWidthAscending(LabelInfo tb1, LabelInfo tb2) {
        if (tb1 == null) {
            return (tb2 == null) ? 0 : -1;
        } else {
            if (tb2 == null) {
                return 1;
            }
        }
        return Float.compare(tb1.labelWidth, tb2.labelWidth);
    }

    /**
     * 根据排列方式获取对应的比较器
     */
    @JSONField(serialize = false)
    public static Comparator<LabelInfo> getLabelInfoComparator(int listOrderType) {
        // Types 0 and 2 to 7 each get their own comparator; 1 and any other value fall back to
        // LabelRankComparator.
        switch (listOrderType) {
            case 0:
                return new LabelOrderComparator();
            case 2:
                return new LabelSourceComparator();
            case 3:
                return new LabelTimeComparator();
            case 4:
                return new LabelDateComparator();
            case 5:
                return new LabelTypeComparator();
            case 6:
                return new LabelNameComparator();
            case 7:
                return new LabelSizeComparator();
            default:
                return new LabelRankComparator();
        }
    }

    @Override
    public Base.CResult compareTo(Base.CBase oldInfo) {
        // Against a local label, content is judged by comparing toString(false) of both records
        // and the version by labelVersion; union merges the two results.
        if (oldInfo instanceof LabelsManager.LabelInfo) {
            return Base.CBase.union(
                    TextUtils.equals(toString(false), oldInfo.toString(false)) ? Base.CResult.Equal : Base.CResult.ContentChanged,
                    TextUtils.equals(labelVersion, ((LabelsManager.LabelInfo) oldInfo).labelVersion) ? Base.CResult.Equal : Base.CResult.VersionChanged
            );
        } else if (oldInfo instanceof Template.TemplateInfo) {
            // Against a template, content counts as equal only when flag, state, name,
            // international name and template ID all match; labelVersion is checked against
            // templateVersion separately.
            Template.TemplateInfo ti = (Template.TemplateInfo) oldInfo;
            return Base.CBase.union(
                    labelFlag == ti.templateFlag
                            && labelState == ti.templateState
                            && TextUtils.equals(labelName, ti.templateName)
                            && TextUtils.equals(internationalName, ti.internationalName)
                            && TextUtils.equals(template, ti.templateID)
                            ? Base.CResult.Equal : Base.CResult.ContentChanged,
                    TextUtils.equals(labelVersion, ti.templateVersion) ? Base.CResult.Equal : Base.CResult.VersionChanged
            );
        }
        // Any other type, null included, is reported as BothChanged.
        return Base.CResult.BothChanged;
    }

    @JSONField(serialize = false)
    public String getFileName() {
        return this.fileName;
    }

    @JSONField(serialize = false)
    public String getShownLabelName() {
        // internationalName holds entries such as en=Box|=|de=Kiste, separated by the literal
        // "|=|" (the brackets make each '|' literal in the regex); with langID de this returns
        // Kiste.
        if (!StringUtils.isEmpty(internationalName)) {
            String langID = AppContext.getLanguageConfig().langID;
            for (String lang : internationalName.split("[|]=[|]")) {
                // Entries without '=' are skipped, and the first entry whose language matches
                // case-insensitively wins.
                if (StringUtils.contains(lang, "=")) {
                    String[] v = StringUtils.split(lang, "=");
                    if (StringUtils.equalsIgnoreCase(v[0], langID)) {
                        return v[1];
                    }
                }
            }
        }
        // Falls back to labelName when there is no translation text or no entry matches the
        // current language.
        return labelName;
    }

}
