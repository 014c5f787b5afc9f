/*
 * Groups the string keys that other components share: one package-qualified action name, seven
 * observer keys for update notifications, and keys for values passed between pages. Every member
 * is a static final String literal, which makes each one a compile-time constant that the compiler
 * copies into every class using it. A changed value only takes effect in a caller once that caller
 * is recompiled.
 */
package com.syrovia.myshop.constant;

/**
 * description: 事件字段  <br>
 */
public final class ActionEvent {

    public static final String REFRESH_TOKEN_ACTION = "com.syrovia.myshop.REFRESH_TOKEN";
    /**
     * The seven observer keys are all distinct strings, so no two of them can collide when they
     * are used as lookup keys.
     */
    public static final String KEY_UPDATE_GOODS_INFO_OBSERVE = "key_update_goods_info";
    public static final String KEY_REFRESH_USER_INFO_OBSERVE = "key_refresh_user_info";
    public static final String KEY_SELECT_TEMPLATE_OBSERVE = "key_select_template";
    public static final String KEY_UPDATE_PRINT_SETTING_OBSERVE = "key_update_print_setting";
    public static final String KEY_UPDATE_BOSS_INFO_OBSERVE = "key_update_boss_info";
    public static final String KEY_UPDATE_SHOPS_INFO_OBSERVE = "key_update_shops_info";
    public static final String KEY_LABEL_PRINT_OBSERVE = "key_label_print";
    /**
     * intent页面传参
     */
    public static final String INTENT_KEY_BOSS_ID = "bossID";
    /**
     * The three boss-ID keys are distinct strings, so all three can be stored side by side in the
     * same extras without one overwriting another.
     */
    public static final String INTENT_KEY_SELECT_SHOP_BOSS_ID = "selectShopBossID";
    public static final String INTENT_KEY_SHOP_BOSS_ID = "shopBossID";
    public static final String INTENT_KEY_SHOP_ID = "shopID";
    public static final String INTENT_KEY_PAGE_TYPE = "pageType";
    public static final String INTENT_KEY_SHOP_INFO = "shopInfo";
    public static final String INTENT_KEY_PRINT_TYPE = "printType";
    public static final String INTENT_KEY_PRINT_DATA = "printData";
    public static final String INTENT_KEY_PRINT_PARAMS = "printParams";
    public static final String INTENT_KEY_STATISTICS_PARAMS = "statisticsParams";
    public static final String INTENT_KEY_GOODS_INFO = "goodsInfo";
    public static final String INTENT_KEY_FACTORY_GROUP_TYPE = "groupType";
    public static final String INTENT_KEY_IMPORT_CONFIG = "importConfig";
    public static final String INTENT_KEY_TEMPLATE_INFO = "templateInfo";
    public static final String INTENT_KEY_FILE_NAME = "fileName";
    public static final String INTENT_KEY_SCAN_RESULT = "scanResult";
    public static final String INTENT_KEY_TEMP_PRINT = "tempPrint";


}
