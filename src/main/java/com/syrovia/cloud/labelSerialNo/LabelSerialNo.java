/*
 * Carries one consumable's serial-number answer. fastjson fills the annotated public fields by
 * their names, next to whatever Base adds.
 */
package com.syrovia.cloud.labelSerialNo;

import com.alibaba.fastjson.annotation.JSONField;
import com.syrovia.cloud.Base;

/**
 * Serial number record of a consumable (label roll or ribbon) as the cloud answers /api/labelSerialNo.
 */
public class LabelSerialNo extends Base {
    @JSONField
    public String product;
    @JSONField
    public int serialNo;
    @JSONField
    public int leftLength;
    @JSONField
    public int leftPages;
    @JSONField
    public String templateID;
    @JSONField
    public String createTime;
}
