/*
 * Describes a request for user data on the host in Constants.WD_HOST_URL at the path /api/user,
 * together with the shape of the data that goes with it. A caller sets language and loginID
 * through setters that return the same object, so the calls can be chained in any order, and a
 * field never set stays null. The nested Bean holds a version string and a list of ItemBean
 * entries. Each entry is a plain record of group and user details with getters and setters.
 */
package com.syrovia.myshop.http.api;

import androidx.annotation.NonNull;

import com.syrovia.myshop.constant.Constants;

import request.CoAsiaScanner;
import request.KeyboardDecoder;

import java.util.List;

/**
 * WdCloud用户数据
 */
public final class WdCloudUserApi implements CoAsiaScanner, KeyboardDecoder {

    private String language;
    private String loginID;

    /**
     * Host and path are returned separately, and the path is a fixed string with no query part, so
     * language and loginID are not placed in the URL here.
     */
    @NonNull
    @Override
    public String getHost() {
        return Constants.WD_HOST_URL;
    }

    @Override
    public String getApi() {
        return "/api/user";
    }

    public WdCloudUserApi setLanguage(String language) {
        this.language = language;
        return this;
    }

    public WdCloudUserApi setLoginID(String loginID) {
        this.loginID = loginID;
        return this;
    }

    /**
     * Every field starts as null until its setter runs, so getItems returns null rather than an
     * empty list when no items were set.
     */
    public static final class Bean {

        private String version;
        private List<ItemBean> items;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public List<ItemBean> getItems() {
            return items;
        }

        public void setItems(List<ItemBean> items) {
            this.items = items;
        }

        public static class ItemBean {

            private String groupName;
            private String groupNameF;
            private boolean hasManagePassword;
            private int userFlag;
            private String userID;
            private String username;
            private String usernameF;

            public String getGroupName() {
                return groupName;
            }

            public void setGroupName(String groupName) {
                this.groupName = groupName;
            }

            public String getGroupNameF() {
                return groupNameF;
            }

            public void setGroupNameF(String groupNameF) {
                this.groupNameF = groupNameF;
            }

            /**
             * The getter takes the is prefix used for boolean bean getters, so the bean property
             * it exposes is named hasManagePassword.
             */
            public boolean isHasManagePassword() {
                return hasManagePassword;
            }

            public void setHasManagePassword(boolean hasManagePassword) {
                this.hasManagePassword = hasManagePassword;
            }

            public int getUserFlag() {
                return userFlag;
            }

            public void setUserFlag(int userFlag) {
                this.userFlag = userFlag;
            }

            public String getUserID() {
                return userID;
            }

            public void setUserID(String userID) {
                this.userID = userID;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getUsernameF() {
                return usernameF;
            }

            public void setUsernameF(String usernameF) {
                this.usernameF = usernameF;
            }
        }
    }
}
