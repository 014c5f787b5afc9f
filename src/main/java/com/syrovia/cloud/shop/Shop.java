/*
 * Declares the shop and introduction data models and the two requests that fetch them. Both
 * requests send loginID, category and language as GET parameters to the same /api/shop path under
 * LoginManager.sCloudURL. They differ only in category and in the result class, ShopInfos or
 * IntroductionInfos. Both item types inherit BaseShopInfo's fields and report through compareTo
 * whether content or version differs. ShopManager relies on that to decide on re-downloads, and
 * each type's toString returns its local image path from ShopManager. The one-argument overloads
 * fill in the DEFAULT_ constants.
 */
package com.syrovia.cloud.shop;

import com.alibaba.fastjson.annotation.JSONField;
import com.syrovia.cloud.ApiResult;
import com.syrovia.cloud.Base;
import com.syrovia.cloud.OnCompleteCallback;
import com.syrovia.cloud.login.LoginManager;
import com.syrovia.common.StringUtils;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.HashMap;

import ui.PathJoiner;

/**
 * 商店接口声明
 */
public interface Shop {
    /**
     * Defaults used by the one-argument request overloads. The two category values are also what
     * ShopManager sends for each kind.
     */
    String DEFAULT_LOGIN_ID = "DeTong";
    String SHOP_CATEGORY = "Shop";
    String INTRODUCTION_CATEGORY = "Introduction";
    String DEFAULT_LANGUAGE = "zh";

    /**
     * 商店信息结构
     */
    class ShopInfos extends ApiResult.VersionItems<ShopInfo> {
        // 文件版本
        @JSONField
        public String fileVersion;
    }

    /**
     * 单个商店信息结构
     */
    class ShopInfo extends BaseShopInfo {

        /**
         * Content and version changes are reported separately and merged by union. Any argument
         * that is not a ShopInfo, including an IntroductionInfo, counts as BothChanged. Example:
         * identical fields except shopVersion "1" against "2" gives union(false, true).
         */
        @Override
        public Base.CResult compareTo(Base.CBase obj) {
            if (obj instanceof ShopInfo) {
                ShopInfo info = (ShopInfo) obj;
                return union(isContentChanged(info), isVersionChanged(info));
            }
            return Base.CResult.BothChanged;
        }

        /**
         * Returns a file path, not a rendering of the fields. It is null when shopNameF is empty
         * or when the joined path falls outside the shop directory.
         */
        @Override
        public String toString() {
            // 获取图片文件路径
            return ShopManager.getShopFile(this);
        }
    }

    /**
     * 帮助信息结构
     */
    class IntroductionInfos extends ApiResult.VersionItems<IntroductionInfo> {
        // 文件版本
        @JSONField
        public String fileVersion;
    }

    /**
     * 单个帮助信息结构
     */
    class IntroductionInfo extends BaseShopInfo {

        @Override
        public Base.CResult compareTo(Base.CBase obj) {
            // A ShopInfo never compares as equal to an IntroductionInfo, even with identical
            // fields.
            if (obj instanceof IntroductionInfo) {
                IntroductionInfo info = (IntroductionInfo) obj;
                return union(isContentChanged(info), isVersionChanged(info));
            }
            return Base.CResult.BothChanged;
        }

        /**
         * The path ends in the "_introduction" suffix, so it never collides with a shop item of
         * the same name.
         */
        @Override
        public String toString() {
            // 获取图片文件路径
            return ShopManager.getIntroductionFile(this);
        }
    }

    /**
     * 商店及介绍共有属性
     */
    abstract class BaseShopInfo extends Base.CBase {
        // 商店所属分类名称
        @JSONField
        public String groupNameF;
        // 商店文件名称
        @JSONField
        public String shopNameF;
        // 商店说明
        @JSONField
        public String describe;
        // 商店文件下载地址
        @JSONField
        public String shopURL;
        // 商店图片下载地址
        @JSONField
        public String imageURL;
        // 商店版本（用于判定版本更新）
        @JSONField
        public String shopVersion;
        // 商店标识符
        @JSONField
        public int shopFlag;

        /**
         * 判断二进制标识
         */
        public boolean hasFlag(int flag) {
            // True if any bit of flag is also set in shopFlag. Example: shopFlag 0b0101 with flag
            // 0b0110 gives true through the shared 0b0100 bit. A flag of 0 always gives false.
            return (flag & shopFlag) != 0;
        }

        /**
         * 判断两个帮助信息的内容是否不一致
         *
         * @param info 帮助信息
         */
        public boolean isContentChanged(BaseShopInfo info) {
            // 比较其他项
            return !StringUtils.equals(groupNameF, info.groupNameF)
                    || !StringUtils.equals(shopNameF, info.shopNameF)
                    || !StringUtils.equals(describe, info.describe)
                    || !StringUtils.equals(shopURL, info.shopURL)
                    || !StringUtils.equals(imageURL, info.imageURL)
                    || shopFlag != info.shopFlag;
        }

        /**
         * 判断两个帮助信息的版本是否不一致
         *
         * @param info 帮助信息
         */
        public boolean isVersionChanged(BaseShopInfo info) {
            // shopVersion is left out of isContentChanged and checked only here, so compareTo can
            // tell a version bump from a content edit.
            return !StringUtils.equals(shopVersion, info.shopVersion);
        }
    }

    /**
     * 商店信息请求
     */
    class ShopRequest {
        /**
         * 请求商店信息
         *
         * @param callback 商店信息回调，如果有错误回调ApiResult，否则回调为ShopInfos
         */
        public static void getShopInfos(OnCompleteCallback callback) {
            // The no-argument form requests shop data as DEFAULT_LOGIN_ID, in category Shop and
            // language zh.
            getShopInfos(DEFAULT_LOGIN_ID, SHOP_CATEGORY, DEFAULT_LANGUAGE, callback);
        }

        /**
         * 请求商店信息
         *
         * @param loginID  登录用户名
         * @param category 类别(Shop)
         * @param callback 商店信息回调，如果有错误回调ApiResult，否则回调为ShopInfos
         */
        public static void getShopInfos(String loginID, String category, String language, OnCompleteCallback callback) {
            // 设置请求参数
            HashMap<String, String> map = new HashMap<>();
            // The parameters go in a map sent with RequestMethod.GET, unlike Share, which builds
            // the query string by hand.
            map.put("loginID", loginID);
            map.put("category", category);
            map.put("language", language);

            // The callback receives ShopInfos on success and the ApiResult on failure. A null
            // callback drops both.
            ApiResult.request(PathJoiner.join(new StringBuilder(), LoginManager.sCloudURL, "/api/shop"), map, RequestMethod.GET, ShopInfos.class, new ApiResult.Listener<ShopInfos>() {
                @Override
                public void onFailed(ApiResult error) {
                    super.onFailed(error);
                    if (callback != null) {
                        callback.onComplete(error);
                    }
                }

                @Override
                public void onSucceed(ShopInfos result) {
                    super.onSucceed(result);
                    if (callback != null) {
                        callback.onComplete(result);
                    }
                }
            });
        }
    }

    /**
     * 帮助信息请求
     */
    class IntroductionRequest {
        /**
         * 请求帮助信息
         *
         * @param callback 帮助信息回调
         */
        public static void getIntroductionInfos(OnCompleteCallback callback) {
            // Same endpoint as the shop request; only the category Introduction differs.
            getIntroductionInfos(DEFAULT_LOGIN_ID, INTRODUCTION_CATEGORY, DEFAULT_LANGUAGE, callback);
        }

        /**
         * 请求帮助信息
         *
         * @param loginID  登录用户名
         * @param category 类别(介绍)
         * @param callback 帮助信息回调
         */
        public static void getIntroductionInfos(String loginID, String category, String language, OnCompleteCallback callback) {
            // 设置请求参数
            HashMap<String, String> map = new HashMap<>();
            map.put("loginID", loginID);
            map.put("category", category);
            map.put("language", language);

            // The response is parsed as IntroductionInfos, which otherwise has the same shape as
            // ShopInfos.
            ApiResult.request(PathJoiner.join(new StringBuilder(), LoginManager.sCloudURL, "/api/shop"), map, RequestMethod.GET, IntroductionInfos.class, new ApiResult.Listener<IntroductionInfos>() {
                @Override
                public void onFailed(ApiResult error) {
                    super.onFailed(error);
                    if (callback != null) {
                        callback.onComplete(error);
                    }
                }

                @Override
                public void onSucceed(IntroductionInfos result) {
                    super.onSucceed(result);
                    if (callback != null) {
                        callback.onComplete(result);
                    }
                }
            });
        }
    }
}
