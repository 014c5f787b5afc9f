/*
 * Holds a k and v pair with an integer type, a require flag and an optional originalV that falls
 * back to v. Only setOriginalV returns this, while the other setters return void.
 */
package com.syrovia.myshop.http.model.print;

import com.syrovia.common.StringUtils;

public class PrintContentBean {
    private String k;
    private String originalV;
    private boolean require;
    private int type;
    private String v;

    public String getK() {
        return this.k;
    }

    public String getOriginalV() {
        // When StringUtils.isEmpty reports originalV as empty, v is returned instead. A bean with
        // only v set to 12 therefore reads 12 from both getOriginalV and getV, and once originalV
        // is set to 10 the two getters diverge.
        return StringUtils.isEmpty(this.originalV) ? this.v : this.originalV;
    }

    public int getType() {
        return this.type;
    }

    public String getV() {
        return this.v;
    }

    public boolean isRequire() {
        return this.require;
    }

    public void setK(String k) {
        this.k = k;
    }

    /**
     * This is the one chainable setter here; it returns the same bean after storing the value.
     */
    public PrintContentBean setOriginalV(String originalV) {
        this.originalV = originalV;

        return this;
    }

    public void setRequire(boolean require) {
        this.require = require;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setV(String v) {
        this.v = v;
    }
}
