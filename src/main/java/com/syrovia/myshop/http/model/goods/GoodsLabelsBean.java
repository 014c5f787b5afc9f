/*
 * Holds a list of LabelsManager.LabelInfo entries with three version strings, fileVersion, version
 * and versionL, each stored and returned unchanged; this class does not compare or relate them.
 */
package com.syrovia.myshop.http.model.goods;

import com.syrovia.cloud.Base;
import com.syrovia.cloud.label.LabelsManager;

import java.util.List;

/**
 * 货品标签数据
 */
public class GoodsLabelsBean extends Base {
    private String fileVersion;
    /**
     * Kept by reference: getItems returns the same list passed to setItems, or null if it was
     * never set.
     */
    private List<LabelsManager.LabelInfo> items;
    private String version;
    private String versionL;

    public String getFileVersion() {
        return fileVersion;
    }

    public List<LabelsManager.LabelInfo> getItems() {
        return items;
    }

    public String getVersion() {
        return version;
    }

    public String getVersionL() {
        return versionL;
    }

    public void setFileVersion(String fileVersion) {
        this.fileVersion = fileVersion;
    }

    public void setItems(List<LabelsManager.LabelInfo> items) {
        this.items = items;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionL(String versionL) {
        this.versionL = versionL;
    }
}
