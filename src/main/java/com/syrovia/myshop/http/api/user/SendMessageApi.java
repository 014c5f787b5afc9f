/*
 * Describes a request carrying a phone number, a message template mark and an int token, sent to
 * the "/api/Login" path; all three are set through setters that return the object.
 */
package com.syrovia.myshop.http.api.user;

import androidx.annotation.IntDef;

import request.CoAsiaScanner;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class SendMessageApi implements CoAsiaScanner {
    @Override
    public String getApi() {
        return "/api/Login";
    }

    /**
     * The four marks are 8, 64, 128 and 256, each a distinct single bit; with SOURCE retention the
     * limit is only a lint check, so setTemplateMark stores any int at runtime.
     */
    @IntDef({MSG_TEMPLATE_MARK.EDIT_USER_PHONE, MSG_TEMPLATE_MARK.LOG_IN_VERIFY, MSG_TEMPLATE_MARK.EDIT_USER_PHONE_INTERNATIONAL,
            MSG_TEMPLATE_MARK.LOG_IN_VERIFY_INTERNATIONAL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MSG_TEMPLATE_MARK {
        /**
         * 修改用户手机号
         */
        int EDIT_USER_PHONE = 8;

        /**
         * 国际修改用户手机号
         */
        int EDIT_USER_PHONE_INTERNATIONAL = 64;

        /**
         * 登录验证码验证
         */
        int LOG_IN_VERIFY = 128;

        /**
         * 国际登录验证码验证
         */
        int LOG_IN_VERIFY_INTERNATIONAL = 256;
    }

    private String phoneNumber;
    /**
     * Left unset, this stays 0, which matches none of the four marks.
     */
    private int templateMark;
    private int token;

    public SendMessageApi setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    public SendMessageApi setTemplateMark(@MSG_TEMPLATE_MARK int templateMark) {
        this.templateMark = templateMark;
        return this;
    }

    public SendMessageApi setToken(int token) {
        this.token = token;
        return this;
    }
}
