/*
 * Describes a request to the "/api/Login" path with a phone number, a login type and a city id,
 * each set through a setter that returns the object.
 */
package com.syrovia.myshop.http.api.user;

import androidx.annotation.IntDef;

import request.CoAsiaScanner;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class LoginApi implements CoAsiaScanner {

    @Override
    public String getApi() {
        return "/api/Login";
    }

    /**
     * SOURCE retention drops the annotation after compilation, so only lint checks that callers
     * pass 0 or 1, and at runtime any int is stored.
     */
    @IntDef({LOG_IN_TYPE.NORMAL, LOG_IN_TYPE.JIN_SLI_LI})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LOG_IN_TYPE {
        /**
         * 普通登录
         */
        int NORMAL = 0;
        int JIN_SLI_LI = 1;
    }

    private String phoneNumber;
    /**
     * Defaults to 0, which equals NORMAL, when setType is never called.
     */
    private int type;
    private String cityID;

    public LoginApi setCityID(String cityID) {
        this.cityID = cityID;
        return this;
    }

    public LoginApi setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    public LoginApi setType(@LOG_IN_TYPE int type) {
        this.type = type;
        return this;
    }
}
