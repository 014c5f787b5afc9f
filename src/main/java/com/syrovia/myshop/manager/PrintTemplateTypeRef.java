/*
 * Gives fastjson the full generic type Map of String to PrintTemplateBean for parsing
 * PrintTemplate.bin; it also keeps the manager passed in.
 */
package com.syrovia.myshop.manager;

import com.alibaba.fastjson.TypeReference;
import com.syrovia.myshop.http.model.print.PrintTemplateBean;

import java.util.Map;

public class PrintTemplateTypeRef extends TypeReference<Map<String, PrintTemplateBean>> {
    public final PrintTemplateManager manager;

    public PrintTemplateTypeRef(final PrintTemplateManager manager) {
        this.manager = manager;
    }
}
