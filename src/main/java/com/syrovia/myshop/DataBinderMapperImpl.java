/*
 * Maps the app's layout resources to their data binding classes and to string tags in both
 * directions. Two static tables are filled when the class loads: layoutIdMap turns a layout
 * resource id into a local index from 1 to 33, and InnerLayoutIdLookup turns a tag string back
 * into a resource id. getDataBinder finds the index, checks that the root view's tag matches the
 * expected string, and then builds that layout's binding. convertBrIdToString names binding
 * variable ids, and collectDependencies hands back the library mapper that sits next to this one.
 */
package com.syrovia.myshop;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.syrovia.myshop.databinding.ActivityExcelFileViewBindingImpl;
import com.syrovia.myshop.databinding.ActivityExcelImportPreviewViewBindingImpl;
import com.syrovia.myshop.databinding.ActivityExcelImportSelectDataViewBindingImpl;
import com.syrovia.myshop.databinding.ActivityLocalUploadGoodsSearchSelectViewBindingImpl;
import com.syrovia.myshop.databinding.ActivityMainBindingImpl;
import com.syrovia.myshop.databinding.ActivityPrintStatisticsAllSelectViewBindingImpl;
import com.syrovia.myshop.databinding.ActivityScannedGoodsinfoViewBindingImpl;
import com.syrovia.myshop.databinding.ActivityShopDetailBindingImpl;
import com.syrovia.myshop.databinding.DetailGoodsRecyclerviewItemBindingImpl;
import com.syrovia.myshop.databinding.DetailGoodsSearchRecyclerviewItemBindingImpl;
import com.syrovia.myshop.databinding.DetailShopRecyclerviewItemBindingImpl;
import com.syrovia.myshop.databinding.ExcelFileRecyclerviewItemBindingImpl;
import com.syrovia.myshop.databinding.ExcelImportGoodsRecyclerviewItemBindingImpl;
import com.syrovia.myshop.databinding.LibLayoutActivityRecyclerviewBgGraywhiteBindingImpl;
import com.syrovia.myshop.databinding.LibLayoutActivityRecyclerviewBgWhiteBindingImpl;
import com.syrovia.myshop.databinding.LibLayoutActivitySearchToolRecyclerviewBindingImpl;
import com.syrovia.myshop.databinding.LibLayoutActivityVerificationBindingImpl;
import com.syrovia.myshop.databinding.LibLayoutItemDividerBindingBindingImpl;
import com.syrovia.myshop.databinding.LibLayoutItemFooterBindingBindingImpl;
import com.syrovia.myshop.databinding.LibLayoutItemHeaderBindingBindingImpl;
import com.syrovia.myshop.databinding.LibLayoutItemImageBindingBindingImpl;
import com.syrovia.myshop.databinding.LibLayoutItemImageModifierBindingBindingImpl;
import com.syrovia.myshop.databinding.LibLayoutItemMarginBindingBindingImpl;
import com.syrovia.myshop.databinding.LibLayoutItemNamevalueBindingBindingImpl;
import com.syrovia.myshop.databinding.LibLayoutItemNamevaluePercentbarBindingBindingImpl;
import com.syrovia.myshop.databinding.LibLayoutItemTextbuttonBindingBindingImpl;
import com.syrovia.myshop.databinding.LibLayoutTitleBindingBindingImpl;
import com.syrovia.myshop.databinding.LibLayoutTwoRowSearchToolBindingBindingImpl;
import com.syrovia.myshop.databinding.LocalUploadGoodsShopSelectRecyclerviewItemBindingImpl;
import com.syrovia.myshop.databinding.PrintStatisticsGoodsSearchRecyclerviewItemBindingImpl;
import com.syrovia.myshop.databinding.PrintStatisticsGoodsSelectRecyclerviewItemBindingImpl;
import com.syrovia.myshop.databinding.SelectableGoodsRecyclerviewItemBindingImpl;
import com.syrovia.myshop.databinding.ShopSelectRecyclerviewItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state. Every lookup reads static tables that are filled once during class
 * initialization, so one instance behaves the same as any other.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  // Maps layout resource ids to the local indices used in getDataBinder
  public static final SparseIntArray layoutIdMap = new SparseIntArray(33);

  static {
    // The indices start at 1 because SparseIntArray.get returns 0 for a key it does not hold. A
    // result of 0 therefore means the layout is not handled here. The 33 entries match the
    // capacity given to the array, and each index must equal a case label in getDataBinder.
    layoutIdMap.put(R.layout.activity_excel_file_view, 1);
    layoutIdMap.put(R.layout.activity_excel_import_preview_view, 2);
    layoutIdMap.put(R.layout.activity_excel_import_select_data_view, 3);
    layoutIdMap.put(R.layout.activity_local_upload_goods_search_select_view, 4);
    layoutIdMap.put(R.layout.activity_main, 5);
    layoutIdMap.put(R.layout.activity_print_statistics_all_select_view, 6);
    layoutIdMap.put(R.layout.activity_scanned_goodsinfo_view, 7);
    layoutIdMap.put(R.layout.activity_shop_detail, 8);
    layoutIdMap.put(R.layout.detail_goods_recyclerview_item, 9);
    layoutIdMap.put(R.layout.detail_goods_search_recyclerview_item, 10);
    layoutIdMap.put(R.layout.detail_shop_recyclerview_item, 11);
    layoutIdMap.put(R.layout.excel_file_recyclerview_item, 12);
    layoutIdMap.put(R.layout.excel_import_goods_recyclerview_item, 13);
    layoutIdMap.put(R.layout.lib_layout_activity_recyclerview_bg_graywhite, 14);
    layoutIdMap.put(R.layout.lib_layout_activity_recyclerview_bg_white, 15);
    layoutIdMap.put(R.layout.lib_layout_activity_search_tool_recyclerview, 16);
    layoutIdMap.put(R.layout.lib_layout_activity_verification, 17);
    layoutIdMap.put(R.layout.lib_layout_item_divider_binding, 18);
    layoutIdMap.put(R.layout.lib_layout_item_footer_binding, 19);
    layoutIdMap.put(R.layout.lib_layout_item_header_binding, 20);
    layoutIdMap.put(R.layout.lib_layout_item_image_binding, 21);
    layoutIdMap.put(R.layout.lib_layout_item_image_modifier_binding, 22);
    layoutIdMap.put(R.layout.lib_layout_item_margin_binding, 23);
    layoutIdMap.put(R.layout.lib_layout_item_namevalue_binding, 24);
    layoutIdMap.put(R.layout.lib_layout_item_namevalue_percentbar_binding, 25);
    layoutIdMap.put(R.layout.lib_layout_item_textbutton_binding, 26);
    layoutIdMap.put(R.layout.lib_layout_title_binding, 27);
    layoutIdMap.put(R.layout.lib_layout_two_row_search_tool_binding, 28);
    layoutIdMap.put(R.layout.local_upload_goods_shop_select_recyclerview_item, 29);
    layoutIdMap.put(R.layout.print_statistics_goods_search_recyclerview_item, 30);
    layoutIdMap.put(R.layout.print_statistics_goods_select_recyclerview_item, 31);
    layoutIdMap.put(R.layout.selectable_goods_recyclerview_item, 32);
    layoutIdMap.put(R.layout.shop_select_recyclerview_item, 33);
  }

  /**
   * Builds a new list on each call. It holds one new instance of the androidx baseAdapters mapper,
   * so lookups that this mapper does not cover can be passed to that one.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * The lookup goes through the lazily loaded InnerBrLookup table. For example, 14 gives
   * "viewModel" and 0 gives "_all". Any id outside 0 to 23 returns null, because SparseArray.get
   * gives null for a missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    return InnerBrLookup.sKeys.get(localId);
  }

  /**
   * Resolves one root view in two steps. The resource id is first turned into a local index, and
   * then that index's expected tag is checked. For example, R.layout.activity_main maps to 5, the
   * tag must equal "layout/activity_main_0", and the result is an ActivityMainBindingImpl.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // A layout id that is not in the table yields 0. In that case the method skips the tag check
    // and returns null at the end, so the view is never read.
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to belong to this mapper. As a result, a
      // missing tag is an error only for these 33 layouts.
      final Object tag = view.getTag();
      if(tag == null) {
        // A known layout whose root carries no tag fails here with a RuntimeException. It never
        // falls through to the null return.
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares the whole tag with a fixed string. Calling equals on the literal means
      // a tag that is not a String simply fails the match instead of throwing a cast error. A
      // mismatch throws IllegalArgumentException with the layout name and the tag that was
      // received.
      switch(localizedLayoutId) {
        case  1: {
          // This literal must stay identical to the key for the same layout in
          // InnerLayoutIdLookup. Otherwise getLayoutId and this check would disagree about which
          // tag is valid.
          if("layout/activity_excel_file_view_0".equals(tag)) {
            return new ActivityExcelFileViewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_excel_file_view is invalid. Received: " + tag);
        }
        case  2: {
          if("layout/activity_excel_import_preview_view_0".equals(tag)) {
            return new ActivityExcelImportPreviewViewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_excel_import_preview_view is invalid. Received: " + tag);
        }
        case  3: {
          if("layout/activity_excel_import_select_data_view_0".equals(tag)) {
            return new ActivityExcelImportSelectDataViewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_excel_import_select_data_view is invalid. Received: " + tag);
        }
        case  4: {
          if("layout/activity_local_upload_goods_search_select_view_0".equals(tag)) {
            return new ActivityLocalUploadGoodsSearchSelectViewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_local_upload_goods_search_select_view is invalid. Received: " + tag);
        }
        // Index 5 is the case the worked example in this method reaches. Any tag other than
        // "layout/activity_main_0" on that root ends in the exception two lines below.
        case  5: {
          if("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  6: {
          if("layout/activity_print_statistics_all_select_view_0".equals(tag)) {
            return new ActivityPrintStatisticsAllSelectViewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_print_statistics_all_select_view is invalid. Received: " + tag);
        }
        case  7: {
          if("layout/activity_scanned_goodsinfo_view_0".equals(tag)) {
            return new ActivityScannedGoodsinfoViewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_scanned_goodsinfo_view is invalid. Received: " + tag);
        }
        case  8: {
          if("layout/activity_shop_detail_0".equals(tag)) {
            return new ActivityShopDetailBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_shop_detail is invalid. Received: " + tag);
        }
        case  9: {
          if("layout/detail_goods_recyclerview_item_0".equals(tag)) {
            return new DetailGoodsRecyclerviewItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for detail_goods_recyclerview_item is invalid. Received: " + tag);
        }
        case  10: {
          if("layout/detail_goods_search_recyclerview_item_0".equals(tag)) {
            return new DetailGoodsSearchRecyclerviewItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for detail_goods_search_recyclerview_item is invalid. Received: " + tag);
        }
        case  11: {
          if("layout/detail_shop_recyclerview_item_0".equals(tag)) {
            return new DetailShopRecyclerviewItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for detail_shop_recyclerview_item is invalid. Received: " + tag);
        }
        case  12: {
          if("layout/excel_file_recyclerview_item_0".equals(tag)) {
            return new ExcelFileRecyclerviewItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for excel_file_recyclerview_item is invalid. Received: " + tag);
        }
        case  13: {
          if("layout/excel_import_goods_recyclerview_item_0".equals(tag)) {
            return new ExcelImportGoodsRecyclerviewItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for excel_import_goods_recyclerview_item is invalid. Received: " + tag);
        }
        case  14: {
          if("layout/lib_layout_activity_recyclerview_bg_graywhite_0".equals(tag)) {
            return new LibLayoutActivityRecyclerviewBgGraywhiteBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for lib_layout_activity_recyclerview_bg_graywhite is invalid. Received: " + tag);
        }
        case  15: {
          if("layout/lib_layout_activity_recyclerview_bg_white_0".equals(tag)) {
            return new LibLayoutActivityRecyclerviewBgWhiteBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for lib_layout_activity_recyclerview_bg_white is invalid. Received: " + tag);
        }
        case  16: {
          if("layout/lib_layout_activity_search_tool_recyclerview_0".equals(tag)) {
            return new LibLayoutActivitySearchToolRecyclerviewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for lib_layout_activity_search_tool_recyclerview is invalid. Received: " + tag);
        }
        case  17: {
          if("layout/lib_layout_activity_verification_0".equals(tag)) {
            return new LibLayoutActivityVerificationBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for lib_layout_activity_verification is invalid. Received: " + tag);
        }
        // The cases from 14 through 28 cover the lib_layout resources. They follow the same rule:
        // exact tag match, then a new binding for that root view.
        case  18: {
          if("layout/lib_layout_item_divider_binding_0".equals(tag)) {
            return new LibLayoutItemDividerBindingBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for lib_layout_item_divider_binding is invalid. Received: " + tag);
        }
        case  19: {
          if("layout/lib_layout_item_footer_binding_0".equals(tag)) {
            return new LibLayoutItemFooterBindingBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for lib_layout_item_footer_binding is invalid. Received: " + tag);
        }
        case  20: {
          if("layout/lib_layout_item_header_binding_0".equals(tag)) {
            return new LibLayoutItemHeaderBindingBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for lib_layout_item_header_binding is invalid. Received: " + tag);
        }
        case  21: {
          if("layout/lib_layout_item_image_binding_0".equals(tag)) {
            return new LibLayoutItemImageBindingBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for lib_layout_item_image_binding is invalid. Received: " + tag);
        }
        case  22: {
          if("layout/lib_layout_item_image_modifier_binding_0".equals(tag)) {
            return new LibLayoutItemImageModifierBindingBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for lib_layout_item_image_modifier_binding is invalid. Received: " + tag);
        }
        case  23: {
          if("layout/lib_layout_item_margin_binding_0".equals(tag)) {
            return new LibLayoutItemMarginBindingBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for lib_layout_item_margin_binding is invalid. Received: " + tag);
        }
        case  24: {
          if("layout/lib_layout_item_namevalue_binding_0".equals(tag)) {
            return new LibLayoutItemNamevalueBindingBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for lib_layout_item_namevalue_binding is invalid. Received: " + tag);
        }
        case  25: {
          if("layout/lib_layout_item_namevalue_percentbar_binding_0".equals(tag)) {
            return new LibLayoutItemNamevaluePercentbarBindingBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for lib_layout_item_namevalue_percentbar_binding is invalid. Received: " + tag);
        }
        case  26: {
          if("layout/lib_layout_item_textbutton_binding_0".equals(tag)) {
            return new LibLayoutItemTextbuttonBindingBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for lib_layout_item_textbutton_binding is invalid. Received: " + tag);
        }
        case  27: {
          if("layout/lib_layout_title_binding_0".equals(tag)) {
            return new LibLayoutTitleBindingBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for lib_layout_title_binding is invalid. Received: " + tag);
        }
        case  28: {
          if("layout/lib_layout_two_row_search_tool_binding_0".equals(tag)) {
            return new LibLayoutTwoRowSearchToolBindingBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for lib_layout_two_row_search_tool_binding is invalid. Received: " + tag);
        }
        case  29: {
          if("layout/local_upload_goods_shop_select_recyclerview_item_0".equals(tag)) {
            return new LocalUploadGoodsShopSelectRecyclerviewItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for local_upload_goods_shop_select_recyclerview_item is invalid. Received: " + tag);
        }
        case  30: {
          if("layout/print_statistics_goods_search_recyclerview_item_0".equals(tag)) {
            return new PrintStatisticsGoodsSearchRecyclerviewItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for print_statistics_goods_search_recyclerview_item is invalid. Received: " + tag);
        }
        case  31: {
          if("layout/print_statistics_goods_select_recyclerview_item_0".equals(tag)) {
            return new PrintStatisticsGoodsSelectRecyclerviewItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for print_statistics_goods_select_recyclerview_item is invalid. Received: " + tag);
        }
        case  32: {
          if("layout/selectable_goods_recyclerview_item_0".equals(tag)) {
            return new SelectableGoodsRecyclerviewItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for selectable_goods_recyclerview_item is invalid. Received: " + tag);
        }
        // Index 33 is the highest value put into layoutIdMap, so no localized id can reach the end
        // of the switch without matching a case.
        case  33: {
          if("layout/shop_select_recyclerview_item_0".equals(tag)) {
            return new ShopSelectRecyclerviewItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for shop_select_recyclerview_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutIdMap has no entry for the id. Every known layout either returns a
    // binding or throws above.
    return null;
  }

  /**
   * Turns a root view tag back into its layout resource id. It uses 0 as the "not found" value,
   * just as layoutIdMap does. For example, "layout/shop_select_recyclerview_item_0" gives
   * R.layout.shop_select_recyclerview_item, and an unknown or null tag gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag is rejected before the map lookup, so it returns 0 without touching the table.
    if (tag == null) {
      return 0;
    }
    // HashMap.get returns null for a missing key. The ternary avoids unboxing that null, which
    // would throw a NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Handles layouts whose binding spans several root views. A null or empty array gives null at
   * once. For a known layout, only the first view's tag is checked, and a null tag throws. Every
   * other path returns null, because no layout in this table builds a binding from several roots.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only views[0] is looked at. Tags on the other views in the array are never read here.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Reached both for unknown layouts and for known layouts whose first view has a tag. In either
    // case no binding is built from the array.
    return null;
  }

  /**
   * Holder class for binding variable names. The JVM initializes a nested class on first use, so
   * this table is filled only when convertBrIdToString is first called.
   */
  private static class InnerBrLookup {
    /**
     * Holds 24 entries, keyed 0 to 23, with one slot of spare capacity. The keys must match the
     * variable ids that convertBrIdToString is called with.
     */
    public static final SparseArray<String> sKeys = new SparseArray<String>(25);

    static {
      // Id 0 is reserved for "_all". The remaining ids name one variable each used by the bindings
      // built in getDataBinder.
      sKeys.put(0, "_all");
      sKeys.put(1, "itemHeaderBindingInfo");
      sKeys.put(2, "itemNameValuePercentBarBindingInfo");
      sKeys.put(3, "shopInfo");
      sKeys.put(4, "itemDividerBindingInfo");
      sKeys.put(5, "twoRowSearchToolInfo");
      sKeys.put(6, "printStatisticsGoodsInfo");
      sKeys.put(7, "titleInfo");
      sKeys.put(8, "itemFooterBindingInfo");
      sKeys.put(9, "shopSelectInfo");
      sKeys.put(10, "printStatisticsGoodsSearchSelectInfo");
      sKeys.put(11, "itemNameValueBindingInfo");
      sKeys.put(12, "itemTextButtonBindingInfo");
      sKeys.put(13, "localUploadShopSelectInfo");
      sKeys.put(14, "viewModel");
      sKeys.put(15, "goodsSearchInfo");
      sKeys.put(16, "verificationActivityInfo");
      sKeys.put(17, "itemImageBindingInfo");
      sKeys.put(18, "excelImportGoodsInfo");
      sKeys.put(19, "goodsInfo");
      sKeys.put(20, "selectableGoodsInfo");
      sKeys.put(21, "excelFileInfo");
      sKeys.put(22, "itemMarginBindingInfo");
      sKeys.put(23, "itemImageModifierBindingInfo");
    }
  }

  /**
   * Holder class for the reverse table used by getLayoutId, filled the first time that method
   * looks up a non-null tag. A tag makes a full round trip: getLayoutId gives the resource id,
   * layoutIdMap turns it into the index, and that index's case in getDataBinder checks the very
   * same tag.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Holds one entry for each of the 33 layouts in layoutIdMap. Each key is the exact tag string
     * checked in getDataBinder, and each value is the resource id stored as a key there.
     */
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(33);

    static {
      // If a layout is added here, it also needs an entry in layoutIdMap and a case in
      // getDataBinder. Otherwise getLayoutId would return an id that getDataBinder turns into
      // null.
      sKeys.put("layout/activity_excel_file_view_0", R.layout.activity_excel_file_view);
      sKeys.put("layout/activity_excel_import_preview_view_0", R.layout.activity_excel_import_preview_view);
      sKeys.put("layout/activity_excel_import_select_data_view_0", R.layout.activity_excel_import_select_data_view);
      sKeys.put("layout/activity_local_upload_goods_search_select_view_0", R.layout.activity_local_upload_goods_search_select_view);
      sKeys.put("layout/activity_main_0", R.layout.activity_main);
      sKeys.put("layout/activity_print_statistics_all_select_view_0", R.layout.activity_print_statistics_all_select_view);
      sKeys.put("layout/activity_scanned_goodsinfo_view_0", R.layout.activity_scanned_goodsinfo_view);
      sKeys.put("layout/activity_shop_detail_0", R.layout.activity_shop_detail);
      sKeys.put("layout/detail_goods_recyclerview_item_0", R.layout.detail_goods_recyclerview_item);
      sKeys.put("layout/detail_goods_search_recyclerview_item_0", R.layout.detail_goods_search_recyclerview_item);
      sKeys.put("layout/detail_shop_recyclerview_item_0", R.layout.detail_shop_recyclerview_item);
      sKeys.put("layout/excel_file_recyclerview_item_0", R.layout.excel_file_recyclerview_item);
      sKeys.put("layout/excel_import_goods_recyclerview_item_0", R.layout.excel_import_goods_recyclerview_item);
      sKeys.put("layout/lib_layout_activity_recyclerview_bg_graywhite_0", R.layout.lib_layout_activity_recyclerview_bg_graywhite);
      sKeys.put("layout/lib_layout_activity_recyclerview_bg_white_0", R.layout.lib_layout_activity_recyclerview_bg_white);
      sKeys.put("layout/lib_layout_activity_search_tool_recyclerview_0", R.layout.lib_layout_activity_search_tool_recyclerview);
      sKeys.put("layout/lib_layout_activity_verification_0", R.layout.lib_layout_activity_verification);
      sKeys.put("layout/lib_layout_item_divider_binding_0", R.layout.lib_layout_item_divider_binding);
      sKeys.put("layout/lib_layout_item_footer_binding_0", R.layout.lib_layout_item_footer_binding);
      sKeys.put("layout/lib_layout_item_header_binding_0", R.layout.lib_layout_item_header_binding);
      sKeys.put("layout/lib_layout_item_image_binding_0", R.layout.lib_layout_item_image_binding);
      sKeys.put("layout/lib_layout_item_image_modifier_binding_0", R.layout.lib_layout_item_image_modifier_binding);
      sKeys.put("layout/lib_layout_item_margin_binding_0", R.layout.lib_layout_item_margin_binding);
      sKeys.put("layout/lib_layout_item_namevalue_binding_0", R.layout.lib_layout_item_namevalue_binding);
      sKeys.put("layout/lib_layout_item_namevalue_percentbar_binding_0", R.layout.lib_layout_item_namevalue_percentbar_binding);
      sKeys.put("layout/lib_layout_item_textbutton_binding_0", R.layout.lib_layout_item_textbutton_binding);
      sKeys.put("layout/lib_layout_title_binding_0", R.layout.lib_layout_title_binding);
      sKeys.put("layout/lib_layout_two_row_search_tool_binding_0", R.layout.lib_layout_two_row_search_tool_binding);
      sKeys.put("layout/local_upload_goods_shop_select_recyclerview_item_0", R.layout.local_upload_goods_shop_select_recyclerview_item);
      sKeys.put("layout/print_statistics_goods_search_recyclerview_item_0", R.layout.print_statistics_goods_search_recyclerview_item);
      sKeys.put("layout/print_statistics_goods_select_recyclerview_item_0", R.layout.print_statistics_goods_select_recyclerview_item);
      sKeys.put("layout/selectable_goods_recyclerview_item_0", R.layout.selectable_goods_recyclerview_item);
      // This is the last of the 33 entries, in the same order as layoutIdMap. The order does not
      // matter for lookups, but it keeps the two tables easy to compare.
      sKeys.put("layout/shop_select_recyclerview_item_0", R.layout.shop_select_recyclerview_item);
    }
  }
}
