/*
 * Describes a request to the "/api/Login/Register" path that pairs a phone number with a
 * verification code, both set through setters that return the object for chaining.
 */
package com.syrovia.myshop.http.api.user;

import request.CoAsiaScanner;

public final class LoginAndRegisterApi implements CoAsiaScanner {
    @Override
    public String getApi() {
        return "/api/Login/Register";
    }

    private String phoneNumber;
    private String verificationCode;

    public LoginAndRegisterApi setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    public LoginAndRegisterApi setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
        return this;
    }
}
