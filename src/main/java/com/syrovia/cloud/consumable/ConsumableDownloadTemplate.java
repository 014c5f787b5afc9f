/*
 * Data classes for the local list that maps global template IDs to downloaded templates.
 */
package com.syrovia.cloud.consumable;

import com.alibaba.fastjson.annotation.JSONField;
import com.syrovia.cloud.Base;

import java.util.List;

/**
 * The local index of templates downloaded for consumables: which local template stands for which
 * global template ID.
 */
public interface ConsumableDownloadTemplate {

    class ConsumableDownloadTemplateInfo extends Base {
        @JSONField
        public String globalID;
        @JSONField
        public String templateID;
    }

    /**
     * Wrapper that carries the whole list of mappings.
     */
    class ConsumableDownloadTemplateInfos extends Base {
        @JSONField
        public List<ConsumableDownloadTemplateInfo> items;
    }
}
