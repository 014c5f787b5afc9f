/*
 * Data holders for the login exchange, mapped to JSON through fastjson annotations. LoginStatus
 * keeps the last typed factory, user name and password together with a LoginResult. The password
 * is left out of serialization, so it stays only in memory. LoginResult adds login type codes, the
 * login ID and library versions to the factory user info. It reads flag bits from inherited fields
 * to answer public-visit and self-registration questions. LoginRequest and HelloRequest carry
 * client and printer details to the server, and HelloResult carries the hello reply along with the
 * version fields it inherits.
 */
package com.syrovia.cloud.login;

import com.alibaba.fastjson.annotation.JSONField;
import com.syrovia.cloud.Base;
import com.syrovia.cloud.user.User;

/**
 * Classes nested in an interface are implicitly public and static, so each can be built or parsed
 * without an outer instance.
 */
public interface Login {

    /**
     * 登录实体
     */
    class LoginStatus extends Base {
        /**
         * 登录状态描述
         */
        @JSONField
        public LoginResult loginResult = new LoginResult();

        /**
         * 上次有效填写的工厂名称(上次成功/失败都记录)
         */
        @JSONField
        public String inputFactory;
        /**
         * 上次有效填写的用户名(上次成功/失败都记录)
         */
        @JSONField
        public String inputUserName;
        /**
         * 上次有效填写的密码(上次成功/失败都记录，只在内存中，不写入状态文件)
         */
        @JSONField(serialize = false)
        public String inputPassword;

        /**
         * The copy gets its own clone of loginResult, so changing the copy's result does not
         * change the original's.
         */
        @Override
        public Base clone() {
            LoginStatus retValue = (LoginStatus) super.clone();
            // super.clone() may yield null; that null is returned as is.
            if (retValue != null) {
                retValue.loginResult = (LoginResult) retValue.loginResult.clone();
            }
            return retValue;
        }
    }

    /**
     * 用户版本实体
     */
    public class UserVersion extends Base {
        /**
         * 模板版本号
         */
        @JSONField
        public String templateVersion;
        /**
         * 用户版本号
         */
        @JSONField
        public String userVersion;
        /**
         * 模板部分版本号
         */
        @JSONField
        public String modelVersion;
    }

    /**
     * 登录结果实体
     */
    public class LoginResult extends User.FactoryUserInfo {

        /**
         * 未登录
         */
        public static final int LoginType_LoginNone = 0;
        /**
         * 工厂名成功
         */
        public static final int LoginType_FactoryName = 1;
        /**
         * 工厂口令成功
         */
        public static final int LoginType_FactoryPassword = 2;
        /**
         * 工厂管理口令成功
         */
        public static final int LoginType_ManagePassword = 3;
        /**
         * 用户口令成功
         */
        public static final int LoginType_UserPassword = 4;
        /**
         * 工厂公共账号成功
         */
        public static final int LoginType_FactoryPublic = 5;
        /**
         * 个人公共账号成功
         */
        public static final int LoginType_UserPublic = 6;
        /**
         * 过程中(登录或注册)
         */
        public static final int LoginType_LoginOngoing = 90;
        /**
         * 需要指定工厂名称
         */
        public static final int LoginType_NeedFactory = 91;
        /**
         * 登录成功后返回用户ID
         */
        @JSONField
        public String loginID;
        /**
         * 登录类型
         */
        @JSONField
        public int loginType = LoginType_LoginNone;
        /**
         * 最近登录时间
         */
        @JSONField
        public String loginTime;

        /**
         * 登录成功后当前用户库的模板版本号
         */
        @JSONField
        public String templateVersion;
        /**
         * 登录成功后当前用户库的用户版本号
         */
        @JSONField
        public String userVersion;
        /**
         * 登录成功后当前用户库的模板部分版本号
         */
        @JSONField
        public String modelVersion;

        /**
         * 是否有个人公共账号
         */
        @Override
        @JSONField(serialize = false)
        public boolean hasPublicVisit() {
            // Tests bit 0 of the inherited factoryFlag. For example, factoryFlag 5 gives 5 & 1 =
            // 1, so true; factoryFlag 4 gives false.
            return (factoryFlag & 1) != 0;
        }

        /**
         * 是否用户自己注册的
         */
        @JSONField(serialize = false)
        public boolean isSelfRegister() {
            // Tests bit 0x40 of the inherited userFlag. For example, 0x41 gives true and 0x01
            // gives false.
            return (userFlag & 0x40) != 0;
        }

        /**
         * serialize = false keeps these derived values out of the written JSON.
         */
        @JSONField(serialize = false)
        public boolean isSuccessLogin() {
            // Codes 1 to 6 count as logged in. LoginNone (0) fails here, and Ongoing (90) and
            // NeedFactory (91) fail the test below because they are not under 90.
            if (loginType == LoginType_LoginNone) {
                return false;
            }
            return loginType < LoginType_LoginOngoing;
        }
    }

    /**
     * 登录时请求实体
     */
    class LoginRequest extends Base {
        /**
         * 正常登录(需要用户输入用户名/密码)
         */
        public static final int LoginMode_Normal = 0;
        /**
         * 自动登录
         */
        public static final int LoginMode_Auto = 1;
        /**
         * 试用登录 -> Hello
         */
        public static final int LoginMode_Hello = 9;

        /**
         * 登录工厂
         */
        @JSONField
        public String factoryName;

        /**
         * 登录用户名
         */
        @JSONField
        public String username;

        /**
         * 登录密码
         */
        @JSONField
        public String password;

        /**
         * 客户端ID
         */
        @JSONField
        public String clientID;

        /**
         * 客户端类型
         */
        @JSONField
        public String clientType;

        /**
         * 客户端操作系统类型、版本
         */
        @JSONField
        public String clientOS;

        /**
         * 客户端应用名
         */
        @JSONField
        public String appName;

        /**
         * 客户端应用版本
         */
        @JSONField
        public String appVersion;

        /**
         * 当前打印机序列号
         */
        @JSONField
        public String printerSerialNo;

        /**
         * 当前打印机ID
         */
        @JSONField
        public String uniDevID;
        /**
         * true 为自动登录
         */
        @JSONField
        public boolean loginAuto;
    }

    /**
     * Extending UserVersion lets the hello reply carry the template, user and model version
     * strings as well.
     */
    class HelloResult extends UserVersion {
        @JSONField
        public String helloToken;

        @JSONField
        public String helloTime;

        @JSONField
        public String loginToken;

        @JSONField
        public String loginID;

        @JSONField
        public String clientIp;

        @JSONField
        public String clientArea;

        @JSONField
        public String locateAreaName; //	打印机上报的地区

        @JSONField
        public String grayInfo;

        @JSONField
        public String laAllowPattern;

        @JSONField
        public String biaoQianCaiZhiLieBiaoVersion;

        @JSONField
        public String consumableInfoVersion;
    }

    /**
     * Shares the client and printer fields with LoginRequest but carries no credentials, only an
     * optional loginID.
     */
    class HelloRequest extends Base {

        @JSONField
        public String clientID;

        @JSONField
        public String clientType;

        @JSONField
        public String clientOS;

        @JSONField
        public String appName;

        @JSONField
        public String appVersion;

        @JSONField
        public String printerSerialNo;

        @JSONField
        public String locateAreaName; //	打印机上报的地区

        @JSONField
        public String loginID;
    }
}
