/*
 * Defines the cloud user data model as nested classes whose fields are mapped to JSON through
 * fastjson, plus one call that fetches a user list. sCloudURL is read from preferences, with a
 * built-in default, when the interface is first initialized, and every request path is appended to
 * it. UserInfo is the base class for the user fields, flag helpers and change comparison.
 * RegisterUserInfo adds the factory fields and FactoryUserInfo adds loginID; the request and
 * result classes add password and login fields. UserInfos.getUserInfos sends a GET to /api/user
 * and passes the parsed list to an OnComplateRequest callback.
 */
package com.syrovia.cloud.user;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.syrovia.cloud.ApiResult;
import com.syrovia.cloud.Base;
import com.syrovia.common.AppContext;
import com.syrovia.common.PreferenceUtils;
import com.syrovia.common.StringUtils;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.HashMap;

import com.syrovia.myshop.R;

public interface User {
	/**
	 * An interface field is implicitly static final, so the preference is read once, and later
	 * changes to it do not reach requests made in the same process.
	 */
	String sCloudURL = StringUtils.normalize(PreferenceUtils.getString(R.string.cloud_url, StringUtils.normalize("https://api.example:3643")));

	/**
	 * Receives an untyped result; getUserInfos passes a UserInfos instance.
	 */
	interface OnComplateRequest {
		void onComplate(Object result);
	}

	class RegisterCodeResult extends Base {
		@JSONField
		public String mobile;

		@JSONField
		public String signName;

		@JSONField
		public int templateCode;

		@JSONField
		public String verifyCode;

		@JSONField
		public String serverTime;

		@JSONField
		public String timeoutTime;
	}

	/**
	 * Adds nothing, so it carries exactly the FactoryUserInfo fields.
	 */
	class UserResult extends FactoryUserInfo {

	}

	class ResetPasswordResult extends UserInfo {

		@JSONField
		public String loginID;

		@JSONField
		public String userEmail;

		@JSONField
		public String uniDevID;

		@JSONField
		public String userState;

		@JSONField
		public String userToken;
	}

	class UserRequest extends UserInfo {

		/**
		 * 设置密码 密码类型：0：不更新，1：设置工厂访问密码， 2：设置工厂管理密码，3：设置用户登录密码
		 */
		public static final int PwdType_None = 0;
		public static final int PwdType_Factory = 1;
		public static final int PwdType_Manage = 2;
		public static final int PwdType_User = 3;

		@JSONField
		public String loginID;

		@JSONField
		public int passwordType;

		@JSONField
		public String oldPassword;

		@JSONField
		public String newPassword;

		/**
		 * 设置默认登录的用户。
		 */
		@JSONField
		public String defaultUser;

		/**
		 * 添加工厂
		 */
		@JSONField
		public int addFactoryFlag;

		/**
		 * 删除工厂
		 */
		@JSONField
		public int delFactoryFlag;

		/**
		 * 添加用户
		 */
		@JSONField
		public int addUserFlag;

		/**
		 * 删除用户
		 */
		@JSONField
		public int delUserFlag;
	}

	class UserInfo extends Base.CBase {
		/**
		 * 用户权限控制标志。<br>
		 * bit 0，是否可以被“公共访问”权限访问（打印、查看）。<br>
		 */
		@JSONField
		public int userFlag;

		/**
		 * 指示该用户账号是否有管理密码。
		 */
		@JSONField
		public boolean hasManagePassword;

		@JSONField
		public String userID;

		@JSONField
		public String username;

		@JSONField
		public String usernameF;

		@JSONField
		public String userPhone;

		@JSONField
		public String userEmail;

		@JSONField
		public String groupName;

		@JSONField
		public String groupNameF;

		@Override
		public Base.CResult compareTo(Base.CBase another) {
			if (another instanceof UserInfo) {
				UserInfo user = (UserInfo) another;
				return union(userFlag != user.userFlag || hasManagePassword != user.hasManagePassword || !TextUtils.equals(userID, user.userID) || !TextUtils.equals(this.username, user.username) || !TextUtils.equals(userPhone, user.userPhone) || !TextUtils.equals(userEmail, user.userEmail) || !TextUtils.equals(this.groupName, user.groupName) || !TextUtils.equals(this.groupNameF, user.groupNameF), false);
			}

			return Base.CResult.BothChanged;
		}

		/**
		 * 是否可以被“公共访问”权限访问（打印、查看）
		 */
		public static final int Flag_NoPublicVisit = 0x0001;
		/**
		 * 是否可以通过注册接口自主注册加入工厂
		 */
		public static final int Flag_SelfRegister = 0x0040;

		/**
		 * Excluded from serialization so this derived value is never written as a JSON field. Bit
		 * 0 clear means public visit is allowed: userFlag 0x40 gives true and 0x41 gives false.
		 */
		@JSONField(serialize = false)
		public boolean hasPublicVisit() {
			return (userFlag & Flag_NoPublicVisit) == 0;
		}
	}

	class FactoryUserInfo extends RegisterUserInfo {
		@JSONField
		public String loginID;
	}

	class RegisterUserInfo extends UserInfo {

		@JSONField
		public String factoryID;

		@JSONField
		public String factoryName;

		@JSONField
		public String factoryNameF;

		@JSONField
		public String factoryPhone;

		/**
		 * 用户管理工厂标志。
		 */
		@JSONField
		public int factoryFlag;

		@JSONField
		public String defaultUser;
	}

	class UserInfoEx extends UserInfo {

		@JSONField
		public String loginID;

		@JSONField
		public String userPassword;

		@JSONField
		public String managePassword;
	}

	class FactoryInfo extends Base {

		/**
		 * 是否可以被“公共访问”权限访问（打印、查看）
		 */
		public static final int Flag_PublicVisit = 0x0001;

		@JSONField
		public String factoryID;

		@JSONField
		public String factoryName;

		@JSONField
		public String factoryPhone;

		@JSONField
		public int factoryFlag;

		@JSONField
		public String defaultUser;
	}

	class UserInfos extends ApiResult.VersionItems<UserInfo> {

		@JSONField
		public String factoryID;

		/**
		 * Sends loginID and the current app language as GET parameters; only a successful result
		 * is passed on, and a null callback is skipped.
		 */
		public static void getUserInfos(String loginID, final OnComplateRequest request) {
			HashMap<String, String> pms = new HashMap<String, String>();
			pms.put("loginID", loginID);
			pms.put("language", AppContext.getLanguage().langID);

			ApiResult.request(sCloudURL + "/api/user", pms, RequestMethod.GET, UserInfos.class, new ApiResult.Listener<UserInfos>() {
				@Override
				public void onSucceed(UserInfos result) {
					// The Listener's own success handling runs before the caller is notified.
					super.onSucceed(result);
					if (request != null) {
						request.onComplate(result);
					}
				}
			});
		}
	}
}
