/*
 * Carries the full generic type Map of String to ExcelImportConfigBean so fastjson can parse the
 * stored import records; it also keeps the manager passed in.
 */
package com.syrovia.myshop.manager;

import com.alibaba.fastjson.TypeReference;
import com.syrovia.myshop.http.model.common.ExcelImportConfigBean;

import java.util.Map;

public class ExcelImportConfigTypeRef extends TypeReference<Map<String, ExcelImportConfigBean>> {
    public final ExcelImportManager manager;

    public ExcelImportConfigTypeRef(final ExcelImportManager manager) {
        this.manager = manager;
    }
}
