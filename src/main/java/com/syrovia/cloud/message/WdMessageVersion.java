/*
 * fastjson-mapped holder for the message list version string that the server returns.
 */
package com.syrovia.cloud.message;

import com.alibaba.fastjson.annotation.JSONField;
import com.syrovia.cloud.Base;

/**
 * Version of a user's message list as /api/message answers it.
 */
public class WdMessageVersion extends Base {
    @JSONField
    public String version;
}
