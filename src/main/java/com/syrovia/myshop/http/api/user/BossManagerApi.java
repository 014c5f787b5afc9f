/*
 * Describes a request to the "/api/Boss" path carrying a record id, boss id, phone, name and
 * verification code; each setter stores its value and returns the object so calls chain.
 */
package com.syrovia.myshop.http.api.user;

import request.CoAsiaScanner;

public final class BossManagerApi implements CoAsiaScanner {
    @Override
    public String getApi() {
        return "/api/Boss";
    }

    /**
     * Both id and bossID are kept, and each is set on its own; neither setter touches the other
     * field.
     */
    private String id;
    private String bossID;
    private String bossPhone;
    private String bossName;
    private String verificationCode;

    public BossManagerApi setBossID(String bossID) {
        this.bossID = bossID;
        return this;
    }

    public BossManagerApi setBossName(String bossName) {
        this.bossName = bossName;
        return this;
    }

    public BossManagerApi setBossPhone(String bossPhone) {
        this.bossPhone = bossPhone;
        return this;
    }

    public BossManagerApi setId(String id) {
        this.id = id;
        return this;
    }

    public BossManagerApi setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
        return this;
    }
}
