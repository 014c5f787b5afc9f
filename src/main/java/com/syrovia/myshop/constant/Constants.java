/*
 * Holds app-wide constants: server base addresses read from preferences, a print-date pattern,
 * groups of int and String codes nested in source-retained annotations, and lists of localized
 * goods-field labels. Each field that is not a literal is built once, during class initialization,
 * through PreferenceUtils, StringUtils and ResourceUtils. Those utilities must therefore be ready
 * before such a field is first read, and preference changes made after that point never reach
 * these fields. Each label list gathers the labels for one goods field; GOODS_IMPORT_KEY_LIST
 * takes one label from most of those lists, and PRINT_PARAMS_SET gathers every label in a fixed
 * order.
 */
package com.syrovia.myshop.constant;

import com.syrovia.common.PreferenceUtils;
import com.syrovia.common.StringUtils;
import com.syrovia.view.ResourceUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.syrovia.myshop.R;

/**
 * description: 常量字段  <br>
 */
public final class Constants {

    /**
     * A fixed literal identifier, unlike the addresses below, which come from stored preferences.
     */
    public final static String COLLECTION_USER_ID = "DAC8A0A5-FFEB-479D-9179-0A33A7D5420A";
    /**
     * 服务器地址
     */
    public final static String HOST_URL = StringUtils.normalize(PreferenceUtils.getString(R.string.myshop_cloud_url, ""));
    /**
     * Each base address is looked up once: the preference keyed by the string resource is read
     * with an empty default, and the result is passed through StringUtils.normalize. Because the
     * field is static final, a new address saved later is seen only after the process restarts and
     * the class loads again.
     */
    public final static String WD_HOST_URL = StringUtils.normalize(PreferenceUtils.getString(R.string.weida_cloud_url, ""));
    public final static String COMMODITY_CENTER_HOST_URL = StringUtils.normalize(PreferenceUtils.getString(R.string.commodity_center_cloud_url, ""));
    /**
     * Anchored at both ends, so it accepts exactly eight ASCII digits and nothing else. For
     * example, 12345678 matches, while 1234567, 123456789 and 1234-5678 do not. It checks form
     * only, not whether the digits make a valid calendar value.
     */
    public final static String PRINT_DATE_REGEX = "^[0-9]{8}$";

    /**
     * 店员等级
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SHOP_ASSISTANT_LEVEL {
        /**
         * With SOURCE retention, the annotation leaves no trace in compiled classes. Its nested
         * fields are implicitly public static final, so they act as plain int constants grouped
         * under the annotation's name. The level codes are 2 and 4 rather than a contiguous range,
         * so comparisons must use these constants and not assume an order or step.
         */
        int SHOP_ASSISTANT = 2; //店员
        int SHOP_MANAGER = 4;  //店长
    }

    /**
     * 业务模式
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FACTORY_GROUP_TYPE_ENUMS {
        /**
         * Fields in an annotation body are implicitly public static final, so these mode values
         * are ordinary String constants. SELECT_GOODS_TEMPLATE below is a third value in the same
         * group.
         */
        String GOODS = "goods";
        String COLLECTION = "collection";
        /**
         * 带商品的模版选择
         */
        String SELECT_GOODS_TEMPLATE = "selectGoodsTemplate";
    }

    /**
     * 列表类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ITEM_SHOP_TYPE_ENUMS {
        /**
         * The values run contiguously from 0 to 3. The same numbers recur in the other int groups
         * below (NORMAL in ITEM_GOODS_TYPE_ENUMS is also 0), and the source-only annotations give
         * no check at runtime. Only the constant used in the code tells the groups apart.
         */
        int EXCHANGE_SHOP = 0; //转换操作
        int GOODS_UPLOAD_SHOP = 1; //商品上传
        int GOODS_IMPORT_SHOP = 2;//商品导入
        int PRINT_STATISTICS = 3;//打印量统计
    }

    /**
     * 商品列表展示类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ITEM_GOODS_TYPE_ENUMS {
        /**
         * Contiguous codes 0 to 3; a new display type would take the next free value, 4, to keep
         * the group distinct.
         */
        int NORMAL = 0; //普通
        int SELECT = 1; //选择
        int OPERATION = 2;//操作
        int UPLOAD = 3;//上传
    }

    /**
     * 打印内容展示类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ITEM_PRINT_CONTENT_TYPE_ENUMS {
        /**
         * Also contiguous from 0 to 3, matching the numeric range of the two groups above but
         * unrelated to them.
         */
        int DEFAULT = 0; //普通
        int SCAN_CODE_MODE = 1; //扫码模式
        int SWITCH_MODE = 2;//切换模式
        int PRICE_MODE = 3; //价格模式
    }

    /**
     * 批量打印类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BATCH_PRINT_TYPE_ENUMS {
        /**
         * Only two codes, 0 and 1. Code that stores a batch type as an int has exactly these two
         * values to tell apart.
         */
        int NORMAL = 0; //普通
        int PRINT_QUEUE = 1; //打印队列
    }

    /**
     * 商品字段名称
     */
    public final static List<String> SHOP_NAME_KEY_LIST = new ArrayList<String>() {
        {
            // Each label list is an anonymous ArrayList subclass, filled by an instance
            // initializer that resolves string resources when the class initializes. The lists are
            // shared static mutable objects, so an add or remove by any caller changes them for
            // the whole process. Entries keep insertion order; this list holds three shop-name
            // labels.
            add(ResourceUtils.getString(R.string.goods_shopName));
            add(ResourceUtils.getString(R.string.goods_shopName1));
            add(ResourceUtils.getString(R.string.goods_shopName2));
        }
    };
    /**
     * Four bar-code labels, in the same order in which they appear in PRINT_PARAMS_SET.
     */
    public final static List<String> GOODS_BAR_CODE_KEY_LIST = new ArrayList<String>() {
        {
            add(ResourceUtils.getString(R.string.goods_code));
            add(ResourceUtils.getString(R.string.goods_code1));
            add(ResourceUtils.getString(R.string.goods_code2));
            add(ResourceUtils.getString(R.string.goods_code3));
        }
    };
    /**
     * Six labels, the longest of the field lists. PRINT_PARAMS_SET places these six before the
     * bar-code labels, although this list is declared after the bar-code list.
     */
    public final static List<String> GOODS_NAME_KEY_LIST = new ArrayList<String>() {
        {
            add(ResourceUtils.getString(R.string.goods_goodsName));
            add(ResourceUtils.getString(R.string.goods_goodsName1));
            add(ResourceUtils.getString(R.string.goods_goodsName2));
            add(ResourceUtils.getString(R.string.goods_goodsName3));
            add(ResourceUtils.getString(R.string.goods_goodsName4));
            add(ResourceUtils.getString(R.string.goods_goodsName5));
        }
    };
    public final static List<String> GOODS_PRICE_KEY_LIST = new ArrayList<String>() {
        {
            add(ResourceUtils.getString(R.string.goods_goodsPrice));
            add(ResourceUtils.getString(R.string.goods_goodsPrice1));
            add(ResourceUtils.getString(R.string.goods_goodsPrice2));
        }
    };

    public final static List<String> GOODS_ARTNO_KEY_LIST = new ArrayList<String>() {
        {
            add(ResourceUtils.getString(R.string.goods_artNo));
        }
    };

    /**
     * Besides the two VIP-price labels, this list also holds the two promotion-price labels. A
     * match against it therefore also succeeds for promotion-price text.
     */
    public final static List<String> GOODS_VIP_PRICE_KEY_LIST = new ArrayList<String>() {
        {
            add(ResourceUtils.getString(R.string.goods_vipPrice));
            add(ResourceUtils.getString(R.string.goods_vipPrice1));
            add(ResourceUtils.getString(R.string.goods_promotionPrice));
            add(ResourceUtils.getString(R.string.goods_promotionPrice1));
        }
    };
    /**
     * Shown goods type and goods type are kept in two separate lists, each with three labels. A
     * label found in one is not found in the other, unless two resources resolve to the same text.
     */
    public final static List<String> SHOWN_GOODS_TYPE_KEY_LIST = new ArrayList<String>() {
        {
            add(ResourceUtils.getString(R.string.goods_shownGoodsType));
            add(ResourceUtils.getString(R.string.goods_shownGoodsType1));
            add(ResourceUtils.getString(R.string.goods_shownGoodsType2));
        }
    };
    public final static List<String> GOODS_TYPE_KEY_LIST = new ArrayList<String>() {
        {
            add(ResourceUtils.getString(R.string.goods_type));
            add(ResourceUtils.getString(R.string.goods_type1));
            add(ResourceUtils.getString(R.string.goods_type2));
        }
    };
    public final static List<String> GOODS_SPEC_KEY_LIST = new ArrayList<String>() {
        {
            add(ResourceUtils.getString(R.string.goods_goodsSpec));
            add(ResourceUtils.getString(R.string.goods_goodsSpec1));
            add(ResourceUtils.getString(R.string.goods_goodsSpec2));
        }
    };
    public final static List<String> GOODS_UNIT_KEY_LIST = new ArrayList<String>() {
        {
            add(ResourceUtils.getString(R.string.goods_unit));
            add(ResourceUtils.getString(R.string.goods_unit1));
        }
    };
    public final static List<String> GOODS_LEVEL_KEY_LIST = new ArrayList<String>() {
        {
            add(ResourceUtils.getString(R.string.goods_level));
            add(ResourceUtils.getString(R.string.goods_level1));
        }
    };
    public final static List<String> GOODS_PRO_PLACE_KEY_LIST = new ArrayList<String>() {
        {
            add(ResourceUtils.getString(R.string.goods_proPlace));
        }
    };
    public final static List<String> GOODS_MANU_NAME_KEY_LIST = new ArrayList<String>() {
        {
            add(ResourceUtils.getString(R.string.goods_manuName));
            add(ResourceUtils.getString(R.string.goods_manuName1));
        }
    };
    public final static List<String> GOODS_MANU_ADDRESS_KEY_LIST = new ArrayList<String>() {
        {
            add(ResourceUtils.getString(R.string.goods_manuAddress));
            add(ResourceUtils.getString(R.string.goods_manuAddress1));
        }
    };
    public final static List<String> GOODS_TRADE_MARK_KEY_LIST = new ArrayList<String>() {
        {
            add(ResourceUtils.getString(R.string.goods_trademark));
        }
    };
    public final static List<String> GOODS_EXP_KEY_LIST = new ArrayList<String>() {
        {
            add(ResourceUtils.getString(R.string.goods_exp));
        }
    };
    public final static List<String> GOODS_USE_KEY_LIST = new ArrayList<String>() {
        {
            add(ResourceUtils.getString(R.string.goods_use));
        }
    };
    public final static List<String> GOODS_WEIGHT_KEY_LIST = new ArrayList<String>() {
        {
            add(ResourceUtils.getString(R.string.goods_weight));
        }
    };
    public final static List<String> GOODS_BATCH_KEY_LIST = new ArrayList<String>() {
        {
            add(ResourceUtils.getString(R.string.goods_batch));
        }
    };
    public final static List<String> GOODS_PRICE_OFFICER_KEY_LIST = new ArrayList<String>() {
        {
            add(ResourceUtils.getString(R.string.goods_priceOfficer));
        }
    };
    public final static List<String> GOODS_CHS_KEY_LIST = new ArrayList<String>() {
        {
            add(ResourceUtils.getString(R.string.goods_chs));
        }
    };

    /**
     * Nineteen labels, covering every field list except the shop-name and goods-type lists. For
     * most fields it takes that list's first label, but for shown goods type it takes the second,
     * goods_shownGoodsType1. Its order also differs from the declaration order above: goods name
     * comes before bar code.
     */
    public final static List<String> GOODS_IMPORT_KEY_LIST = new ArrayList<String>() {
        {
            add(ResourceUtils.getString(R.string.goods_goodsName));
            add(ResourceUtils.getString(R.string.goods_code));
            add(ResourceUtils.getString(R.string.goods_goodsPrice));
            add(ResourceUtils.getString(R.string.goods_artNo));
            add(ResourceUtils.getString(R.string.goods_vipPrice));
            add(ResourceUtils.getString(R.string.goods_shownGoodsType1));
            add(ResourceUtils.getString(R.string.goods_goodsSpec));
            add(ResourceUtils.getString(R.string.goods_unit));
            add(ResourceUtils.getString(R.string.goods_level));
            add(ResourceUtils.getString(R.string.goods_proPlace));
            add(ResourceUtils.getString(R.string.goods_manuName));
            add(ResourceUtils.getString(R.string.goods_manuAddress));
            add(ResourceUtils.getString(R.string.goods_trademark));
            add(ResourceUtils.getString(R.string.goods_exp));
            add(ResourceUtils.getString(R.string.goods_use));
            add(ResourceUtils.getString(R.string.goods_weight));
            add(ResourceUtils.getString(R.string.goods_batch));
            add(ResourceUtils.getString(R.string.goods_priceOfficer));
            add(ResourceUtils.getString(R.string.goods_chs));
        }
    };

    /**
     * 模版上可使用的条件及顺序
     */
    public final static Set<String> PRINT_PARAMS_SET = new LinkedHashSet<String>() {
        {
            // LinkedHashSet keeps insertion order, so iteration yields the labels in the order
            // added here. That order groups shop names, goods names, bar codes, prices and so on.
            // The set adds the same 46 resources that make up all the field lists above. If two
            // resources resolve to identical text, only the first is kept, so the set then holds
            // fewer than 46 entries.
            add(ResourceUtils.getString(R.string.goods_shopName));
            add(ResourceUtils.getString(R.string.goods_shopName1));
            add(ResourceUtils.getString(R.string.goods_shopName2));
            add(ResourceUtils.getString(R.string.goods_goodsName));
            add(ResourceUtils.getString(R.string.goods_goodsName1));
            add(ResourceUtils.getString(R.string.goods_goodsName2));
            add(ResourceUtils.getString(R.string.goods_goodsName3));
            add(ResourceUtils.getString(R.string.goods_goodsName4));
            add(ResourceUtils.getString(R.string.goods_goodsName5));
            add(ResourceUtils.getString(R.string.goods_code));
            add(ResourceUtils.getString(R.string.goods_code1));
            add(ResourceUtils.getString(R.string.goods_code2));
            add(ResourceUtils.getString(R.string.goods_code3));
            add(ResourceUtils.getString(R.string.goods_goodsPrice));
            add(ResourceUtils.getString(R.string.goods_goodsPrice1));
            add(ResourceUtils.getString(R.string.goods_goodsPrice2));
            add(ResourceUtils.getString(R.string.goods_artNo));
            add(ResourceUtils.getString(R.string.goods_vipPrice));
            add(ResourceUtils.getString(R.string.goods_vipPrice1));
            add(ResourceUtils.getString(R.string.goods_promotionPrice));
            add(ResourceUtils.getString(R.string.goods_promotionPrice1));
            add(ResourceUtils.getString(R.string.goods_shownGoodsType));
            add(ResourceUtils.getString(R.string.goods_shownGoodsType1));
            add(ResourceUtils.getString(R.string.goods_shownGoodsType2));
            add(ResourceUtils.getString(R.string.goods_type));
            add(ResourceUtils.getString(R.string.goods_type1));
            add(ResourceUtils.getString(R.string.goods_type2));
            add(ResourceUtils.getString(R.string.goods_goodsSpec));
            add(ResourceUtils.getString(R.string.goods_goodsSpec1));
            add(ResourceUtils.getString(R.string.goods_goodsSpec2));
            add(ResourceUtils.getString(R.string.goods_unit));
            add(ResourceUtils.getString(R.string.goods_unit1));
            add(ResourceUtils.getString(R.string.goods_level));
            add(ResourceUtils.getString(R.string.goods_level1));
            add(ResourceUtils.getString(R.string.goods_proPlace));
            add(ResourceUtils.getString(R.string.goods_manuName));
            add(ResourceUtils.getString(R.string.goods_manuName1));
            add(ResourceUtils.getString(R.string.goods_manuAddress));
            add(ResourceUtils.getString(R.string.goods_manuAddress1));
            // The single-label fields from trademark to chs follow in the same order as at the end
            // of GOODS_IMPORT_KEY_LIST.
            add(ResourceUtils.getString(R.string.goods_trademark));
            add(ResourceUtils.getString(R.string.goods_exp));
            add(ResourceUtils.getString(R.string.goods_use));
            add(ResourceUtils.getString(R.string.goods_weight));
            add(ResourceUtils.getString(R.string.goods_batch));
            add(ResourceUtils.getString(R.string.goods_priceOfficer));
            add(ResourceUtils.getString(R.string.goods_chs));
        }
    };

}
