/*
 * Holds an access token and its expiry as an absolute millisecond time; isValid reads only that
 * time, not the deserialized expires_in, so setExpiresOut or setExpiresTime must be called first.
 */
package com.syrovia.cloud.ocr.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.syrovia.cloud.Base;

public class AccessToken extends Base {
    @JSONField(name = "access_token")
    private String accessToken;
    @JSONField(name = "expires_in")
    private int expiresIn;
    /**
     * -1 marks an expiry that was never set, and isValid reports false for it.
     */
    private volatile long expiresTime = -1;

    // A token is treated as expired three days before its real expiry
    private static final long PREFETCH = 3 * 24 * 60 * 60 * 1000;

    public AccessToken() {
        super();
    }

    public String getAccessToken() {
        return accessToken;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    /**
     * With setExpiresOut(2592000), thirty days ahead, this returns true for about the first 27
     * days; a lifetime of three days or less is never valid.
     */
    public boolean isValid() {
        long now = System.currentTimeMillis();
        return expiresTime != -1L && expiresTime - PREFETCH - now > 0;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    /**
     * Converts a lifetime in seconds to an absolute expiry counted from the current clock.
     */
    public void setExpiresOut(int durationSecond) {
        this.expiresTime = System.currentTimeMillis() + 1000L * durationSecond;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }
}
