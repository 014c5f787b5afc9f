package app.config;

import com.syrovia.myshop.R;

/** Resource ids of the generated R under the names the callers use. */
public final class ResourceIds {

    private ResourceIds() {
    }

    public static final class ArrayIds {
        private ArrayIds() {
        }

        public static final int clear_print_queue_array = R.array.clear_print_queue_array;
        public static final int remove_print_queue_array = R.array.remove_print_queue_array;
    }

    public static final class ArrayResources {
        private ArrayResources() {
        }

        public static final int print_setting_darkness_array = R.array.print_setting_darkness_array;
        public static final int print_setting_discharge_direction_array = R.array.print_setting_discharge_direction_array;
        public static final int print_setting_gap_type_array = R.array.print_setting_gap_type_array;
    }

    public static final class ColorResources {
        private ColorResources() {
        }

        public static final int common_gray_color = R.color.common_gray_color;
        public static final int common_red_color = R.color.common_red_color;
        public static final int common_theme_color = R.color.common_theme_color;
        public static final int common_white_color = R.color.common_white_color;
        public static final int image_place_holder_color = R.color.image_place_holder_color;
    }

    public static final class DimenResources {
        private DimenResources() {
        }

        public static final int sw_dp_240 = R.dimen.sw_dp_240;
        public static final int sw_dp_80 = R.dimen.sw_dp_80;
    }

    public static final class DrawableResources {
        private DrawableResources() {
        }

        public static final int app_icon = R.drawable.app_icon;
        public static final int home_collection_selector = R.drawable.home_collection_selector;
        public static final int home_history_selector = R.drawable.home_history_selector;
        public static final int home_index_selector = R.drawable.home_index_selector;
        public static final int home_setting_selector = R.drawable.home_setting_selector;
        public static final int load_image_default = R.drawable.load_image_default;
    }

    public static final class IdResources {
        private IdResources() {
        }

        public static final int account_logout_stv = R.id.account_logout_stv;
        public static final int add_shop_assistant_stv = R.id.add_shop_assistant_stv;
        public static final int add_shop_assistant_tip_tv = R.id.add_shop_assistant_tip_tv;
        public static final int change_phone_btn = R.id.change_phone_btn;
        public static final int change_phone_et = R.id.change_phone_et;
        public static final int change_phone_send_code_cv = R.id.change_phone_send_code_cv;
        public static final int change_phone_verify_code_et = R.id.change_phone_verify_code_et;
        public static final int clear_print_queue_btn = R.id.clear_print_queue_btn;
        public static final int commodity_goods_collect_btn = R.id.commodity_goods_collect_btn;
        public static final int commodity_goods_collect_container = R.id.commodity_goods_collect_container;
        public static final int commodity_goods_edit_btn = R.id.commodity_goods_edit_btn;
        public static final int commodity_goods_print_btn = R.id.commodity_goods_print_btn;
        public static final int commodity_goods_temporary_print_btn = R.id.commodity_goods_temporary_print_btn;
        public static final int confirm_logoff_btn = R.id.confirm_logoff_btn;
        public static final int delete_shop_stv = R.id.delete_shop_stv;
        public static final int gap_type_container = R.id.gap_type_container;
        public static final int goods_content_container = R.id.goods_content_container;
        public static final int goods_info_source_view = R.id.goods_info_source_view;
        public static final int goods_operate_container = R.id.goods_operate_container;
        public static final int goods_print_btn = R.id.goods_print_btn;
        public static final int goods_print_content_container = R.id.goods_print_content_container;
        public static final int goods_print_empty_container = R.id.goods_print_empty_container;
        public static final int history_print_control_view = R.id.history_print_control_view;
        public static final int history_print_image = R.id.history_print_image;
        public static final int input_first_et = R.id.input_first_et;
        public static final int input_second_et = R.id.input_second_et;
        public static final int item_goods_car_btn = R.id.item_goods_car_btn;
        public static final int item_goods_collect_btn = R.id.item_goods_collect_btn;
        public static final int item_goods_image = R.id.item_goods_image;
        public static final int item_goods_name = R.id.item_goods_name;
        public static final int item_goods_operation_image = R.id.item_goods_operation_image;
        public static final int item_goods_operation_name = R.id.item_goods_operation_name;
        public static final int item_goods_operation_price = R.id.item_goods_operation_price;
        public static final int item_goods_price = R.id.item_goods_price;
        public static final int item_goods_print_btn = R.id.item_goods_print_btn;
        public static final int item_goods_select_btn = R.id.item_goods_select_btn;
        public static final int item_history_label_name = R.id.item_history_label_name;
        public static final int item_history_label_size = R.id.item_history_label_size;
        public static final int item_history_preview = R.id.item_history_preview;
        public static final int item_history_print_time = R.id.item_history_print_time;
        public static final int item_import_preview_content = R.id.item_import_preview_content;
        public static final int item_import_preview_name = R.id.item_import_preview_name;
        public static final int item_print_code_props = R.id.item_print_code_props;
        public static final int item_print_code_scan = R.id.item_print_code_scan;
        public static final int item_print_label_props = R.id.item_print_label_props;
        public static final int item_print_queue_goods_name = R.id.item_print_queue_goods_name;
        public static final int item_print_queue_goods_price = R.id.item_print_queue_goods_price;
        public static final int item_print_queue_image = R.id.item_print_queue_image;
        public static final int item_shop_assistant_info_stv = R.id.item_shop_assistant_info_stv;
        public static final int item_shop_assistant_remove_stv = R.id.item_shop_assistant_remove_stv;
        public static final int item_shop_modify = R.id.item_shop_modify;
        public static final int item_switch_btn = R.id.item_switch_btn;
        public static final int item_switch_container = R.id.item_switch_container;
        public static final int iv_home_navigation_icon = R.id.iv_home_navigation_icon;
        public static final int label_operation_down = R.id.label_operation_down;
        public static final int label_operation_left = R.id.label_operation_left;
        public static final int label_operation_lessen = R.id.label_operation_lessen;
        public static final int label_operation_magnify = R.id.label_operation_magnify;
        public static final int label_operation_right = R.id.label_operation_right;
        public static final int label_operation_up = R.id.label_operation_up;
        public static final int label_setting_container = R.id.label_setting_container;
        public static final int label_view_editor = R.id.label_view_editor;
        public static final int label_view_operation_container = R.id.label_view_operation_container;
        public static final int local_shop_tip_tv = R.id.local_shop_tip_tv;
        public static final int log_off_stb = R.id.log_off_stb;
        public static final int login_agreement = R.id.login_agreement;
        public static final int login_agreement_select_btn = R.id.login_agreement_select_btn;
        public static final int login_btn = R.id.login_btn;
        public static final int login_organization_et = R.id.login_organization_et;
        public static final int login_phone_et = R.id.login_phone_et;
        public static final int login_send_code_cv = R.id.login_send_code_cv;
        public static final int login_verify_code_et = R.id.login_verify_code_et;
        public static final int nick_name_stb = R.id.nick_name_stb;
        public static final int page_direction_container = R.id.page_direction_container;
        public static final int phone_number_stb = R.id.phone_number_stb;
        public static final int print_collection_btn = R.id.print_collection_btn;
        public static final int print_collection_container = R.id.print_collection_container;
        public static final int print_collection_empty_container = R.id.print_collection_empty_container;
        public static final int print_content_container = R.id.print_content_container;
        public static final int print_content_rv = R.id.print_content_rv;
        public static final int print_control_view = R.id.print_control_view;
        public static final int print_darkness_slv = R.id.print_darkness_slv;
        public static final int print_history_btn = R.id.print_history_btn;
        public static final int print_label_name_slv = R.id.print_label_name_slv;
        public static final int print_label_next_btn = R.id.print_label_next_btn;
        public static final int print_label_prev_btn = R.id.print_label_prev_btn;
        public static final int print_label_size_slv = R.id.print_label_size_slv;
        public static final int print_label_view = R.id.print_label_view;
        public static final int print_queue_rcv = R.id.print_queue_rcv;
        public static final int print_queue_stl = R.id.print_queue_stl;
        public static final int printer_status_view = R.id.printer_status_view;
        public static final int queue_print_btn = R.id.queue_print_btn;
        public static final int rv_home_navigation = R.id.rv_home_navigation;
        public static final int rv_select_template_group = R.id.rv_select_template_group;
        public static final int scan_container = R.id.scan_container;
        public static final int scan_request_template_btn = R.id.scan_request_template_btn;
        public static final int select_shop_city_view = R.id.select_shop_city_view;
        public static final int select_shop_rcv = R.id.select_shop_rcv;
        public static final int set_commodity_goods_content_rv = R.id.set_commodity_goods_content_rv;
        public static final int shop_address_stb = R.id.shop_address_stb;
        public static final int shop_assistant_rcv = R.id.shop_assistant_rcv;
        public static final int shop_login_btn = R.id.shop_login_btn;
        public static final int shop_name_stb = R.id.shop_name_stb;
        public static final int shop_phone_stb = R.id.shop_phone_stb;
        public static final int third_login_btn = R.id.third_login_btn;
        public static final int tv_home_navigation_title = R.id.tv_home_navigation_title;
        public static final int tv_ui_cancel = R.id.tv_ui_cancel;
        public static final int tv_ui_confirm = R.id.tv_ui_confirm;
        public static final int vp_home_pager = R.id.vp_home_pager;
        public static final int vp_select_template = R.id.vp_select_template;
    }

    public static final class LayoutIds {
        private LayoutIds() {
        }

        public static final int activity_account_info = R.layout.activity_account_info;
        public static final int activity_adjust_template = R.layout.activity_adjust_template;
        public static final int activity_change_phone = R.layout.activity_change_phone;
        public static final int activity_city_shop_login = R.layout.activity_city_shop_login;
        public static final int activity_goods_print = R.layout.activity_goods_print;
        public static final int activity_history_print = R.layout.activity_history_print;
        public static final int activity_home = R.layout.activity_home;
        public static final int activity_log_off = R.layout.activity_log_off;
        public static final int activity_login = R.layout.activity_login;
        public static final int activity_modify_shop = R.layout.activity_modify_shop;
        public static final int activity_print_queue = R.layout.activity_print_queue;
        public static final int activity_scan_bar_code = R.layout.activity_scan_bar_code;
        public static final int activity_select_shop = R.layout.activity_select_shop;
        public static final int activity_select_template = R.layout.activity_select_template;
        public static final int activity_splash = R.layout.activity_splash;
        public static final int add_shop_assistant_dialog = R.layout.add_shop_assistant_dialog;
        public static final int collection_fragment = R.layout.collection_fragment;
        public static final int home_navigation_item = R.layout.home_navigation_item;
        public static final int item_excel_import_preview = R.layout.item_excel_import_preview;
        public static final int item_goods_print_queue = R.layout.item_goods_print_queue;
        public static final int item_print_history = R.layout.item_print_history;
        public static final int item_print_normal_view = R.layout.item_print_normal_view;
        public static final int item_scan_code_view = R.layout.item_scan_code_view;
        public static final int item_shop_goods = R.layout.item_shop_goods;
        public static final int item_shop_goods_operation = R.layout.item_shop_goods_operation;
        public static final int item_switch_view = R.layout.item_switch_view;
        public static final int print_setting_tag = R.layout.print_setting_tag;
    }

    public static final class StringIds {
        private StringIds() {
        }

        public static final int CURRENT_BOSS_ID_SP_KEY = R.string.CURRENT_BOSS_ID_SP_KEY;
        public static final int DzCommon_setting = R.string.DzCommon_setting;
        public static final int IS_FIRST_START = R.string.IS_FIRST_START;
        public static final int MY_SHOP_CACHE_OLD_PATH = R.string.MY_SHOP_CACHE_OLD_PATH;
        public static final int MY_SHOP_CACHE_PATH = R.string.MY_SHOP_CACHE_PATH;
        public static final int add_goods_collect = R.string.add_goods_collect;
        public static final int add_print_queue_tip = R.string.add_print_queue_tip;
        public static final int cloud_commodity_data = R.string.cloud_commodity_data;
        public static final int commodity_center_cloud_url = R.string.commodity_center_cloud_url;
        public static final int common_cancel = R.string.common_cancel;
        public static final int common_confirm = R.string.common_confirm;
        public static final int common_delete_pop_menu_title = R.string.common_delete_pop_menu_title;
        public static final int common_exit_hint = R.string.common_exit_hint;
        public static final int common_step_create = R.string.common_step_create;
        public static final int common_step_modify = R.string.common_step_modify;
        public static final int common_step_remove = R.string.common_step_remove;
        public static final int common_step_save = R.string.common_step_save;
        public static final int common_yes_status = R.string.common_yes_status;
        public static final int create_and_save = R.string.create_and_save;
        public static final int current_shop = R.string.current_shop;
        public static final int default_cloudUserId = R.string.default_cloudUserId;
        public static final int default_local_shop_name = R.string.default_local_shop_name;
        public static final int delete_shop = R.string.delete_shop;
        public static final int delete_shop_assistant_tip = R.string.delete_shop_assistant_tip;
        public static final int delete_success_tip = R.string.delete_success_tip;
        public static final int exit = R.string.exit;
        public static final int exit_dialog_title = R.string.exit_dialog_title;
        public static final int factory_user_local = R.string.factory_user_local;
        public static final int goods_artNo = R.string.goods_artNo;
        public static final int goods_batch = R.string.goods_batch;
        public static final int goods_chs = R.string.goods_chs;
        public static final int goods_code = R.string.goods_code;
        public static final int goods_code1 = R.string.goods_code1;
        public static final int goods_code2 = R.string.goods_code2;
        public static final int goods_code3 = R.string.goods_code3;
        public static final int goods_exp = R.string.goods_exp;
        public static final int goods_goodsName = R.string.goods_goodsName;
        public static final int goods_goodsName1 = R.string.goods_goodsName1;
        public static final int goods_goodsName2 = R.string.goods_goodsName2;
        public static final int goods_goodsName3 = R.string.goods_goodsName3;
        public static final int goods_goodsName4 = R.string.goods_goodsName4;
        public static final int goods_goodsName5 = R.string.goods_goodsName5;
        public static final int goods_goodsPrice = R.string.goods_goodsPrice;
        public static final int goods_goodsPrice1 = R.string.goods_goodsPrice1;
        public static final int goods_goodsPrice2 = R.string.goods_goodsPrice2;
        public static final int goods_goodsSpec = R.string.goods_goodsSpec;
        public static final int goods_goodsSpec1 = R.string.goods_goodsSpec1;
        public static final int goods_goodsSpec2 = R.string.goods_goodsSpec2;
        public static final int goods_level = R.string.goods_level;
        public static final int goods_level1 = R.string.goods_level1;
        public static final int goods_manuAddress = R.string.goods_manuAddress;
        public static final int goods_manuAddress1 = R.string.goods_manuAddress1;
        public static final int goods_manuName = R.string.goods_manuName;
        public static final int goods_manuName1 = R.string.goods_manuName1;
        public static final int goods_priceOfficer = R.string.goods_priceOfficer;
        public static final int goods_proPlace = R.string.goods_proPlace;
        public static final int goods_promotionPrice = R.string.goods_promotionPrice;
        public static final int goods_promotionPrice1 = R.string.goods_promotionPrice1;
        public static final int goods_shopName = R.string.goods_shopName;
        public static final int goods_shopName1 = R.string.goods_shopName1;
        public static final int goods_shopName2 = R.string.goods_shopName2;
        public static final int goods_shownGoodsType = R.string.goods_shownGoodsType;
        public static final int goods_shownGoodsType1 = R.string.goods_shownGoodsType1;
        public static final int goods_shownGoodsType2 = R.string.goods_shownGoodsType2;
        public static final int goods_trademark = R.string.goods_trademark;
        public static final int goods_type = R.string.goods_type;
        public static final int goods_type1 = R.string.goods_type1;
        public static final int goods_type2 = R.string.goods_type2;
        public static final int goods_unit = R.string.goods_unit;
        public static final int goods_unit1 = R.string.goods_unit1;
        public static final int goods_use = R.string.goods_use;
        public static final int goods_vipPrice = R.string.goods_vipPrice;
        public static final int goods_vipPrice1 = R.string.goods_vipPrice1;
        public static final int goods_weight = R.string.goods_weight;
        public static final int has_goods_collect = R.string.has_goods_collect;
        public static final int home_nav_collection = R.string.home_nav_collection;
        public static final int home_nav_history = R.string.home_nav_history;
        public static final int home_nav_index = R.string.home_nav_index;
        public static final int input_hint = R.string.input_hint;
        public static final int load_template_file_error = R.string.load_template_file_error;
        public static final int log_off = R.string.log_off;
        public static final int log_off_dialog_title = R.string.log_off_dialog_title;
        public static final int login_agreement_content = R.string.login_agreement_content;
        public static final int myshop_cloud_url = R.string.myshop_cloud_url;
        public static final int no_print_queue = R.string.no_print_queue;
        public static final int not_goods_collect = R.string.not_goods_collect;
        public static final int not_need = R.string.not_need;
        public static final int not_valid_goods_data = R.string.not_valid_goods_data;
        public static final int not_valid_print_data = R.string.not_valid_print_data;
        public static final int please_connect_printer = R.string.please_connect_printer;
        public static final int please_input_assistant_name = R.string.please_input_assistant_name;
        public static final int please_input_assistant_phone = R.string.please_input_assistant_phone;
        public static final int please_input_code_tip = R.string.please_input_code_tip;
        public static final int please_input_goods_name = R.string.please_input_goods_name;
        public static final int please_input_name = R.string.please_input_name;
        public static final int please_input_nick_name = R.string.please_input_nick_name;
        public static final int please_input_organization_tip = R.string.please_input_organization_tip;
        public static final int please_input_phone_tip = R.string.please_input_phone_tip;
        public static final int please_input_shop_name = R.string.please_input_shop_name;
        public static final int please_select_city_tip = R.string.please_select_city_tip;
        public static final int please_select_upload_shop = R.string.please_select_upload_shop;
        public static final int print = R.string.print;
        public static final int print_darkness = R.string.print_darkness;
        public static final int print_pages = R.string.print_pages;
        public static final int print_queue_empty = R.string.print_queue_empty;
        public static final int remove_goods_collect = R.string.remove_goods_collect;
        public static final int save_fail_tip = R.string.save_fail_tip;
        public static final int save_print = R.string.save_print;
        public static final int save_success_tip = R.string.save_success_tip;
        public static final int search_commodify_center_fail_tip = R.string.search_commodify_center_fail_tip;
        public static final int search_commodify_center_success = R.string.search_commodify_center_success;
        public static final int send_msg_code_success = R.string.send_msg_code_success;
        public static final int shop_assistant = R.string.shop_assistant;
        public static final int shown_price_high_to_low = R.string.shown_price_high_to_low;
        public static final int shown_price_low_to_high = R.string.shown_price_low_to_high;
        public static final int sort_by_goods_bar_code = R.string.sort_by_goods_bar_code;
        public static final int sort_by_goods_name = R.string.sort_by_goods_name;
        public static final int sort_by_goods_type = R.string.sort_by_goods_type;
        public static final int sort_goods_bar_code_key = R.string.sort_goods_bar_code_key;
        public static final int sort_goods_name_key = R.string.sort_goods_name_key;
        public static final int sort_goods_type_key = R.string.sort_goods_type_key;
        public static final int sort_shown_price_key = R.string.sort_shown_price_key;
        public static final int sort_update_time_key = R.string.sort_update_time_key;
        public static final int str_empty = R.string.str_empty;
        public static final int update_time_far_to_near = R.string.update_time_far_to_near;
        public static final int update_time_near_to_far = R.string.update_time_near_to_far;
        public static final int upload = R.string.upload;
        public static final int upload_local_goods_tip = R.string.upload_local_goods_tip;
        public static final int weida_cloud_url = R.string.weida_cloud_url;
    }
}
