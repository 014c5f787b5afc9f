/*
 * Builds the rows of the store-selection list for locally uploaded goods. createItems turns each
 * ShopInfo into a ShopSelectItem through createItem and buckets the items by group key. It then
 * emits one row per group: a lone store passes through unchanged. Several stores sharing a key are
 * sorted with getComparator and folded into one new ShopSelectItem whose text fields hold the
 * members' values joined by a comma and two spaces. Stores whose group key is null or empty
 * produce no row at all.
 */
package com.syrovia.myshop.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import app.base.list.item.ListItem;
import app.base.shop.data.model.entity.ShopInfo;
import app.base.shop.data.view.item.ShopSelectItem;
import app.base.shop.data.view.item.ShopSelectRecord;
import app.base.text.StringUtils;
import app.support.util.list.ListHelper;

import com.syrovia.common.DzArrays;
import com.syrovia.lib.view.component.DzBindingRecyclerViewAdapter;
import com.syrovia.myshop.view.component.MYShopLocalUploadGoodsShopSelectRecyclerViewAdapter;
import com.syrovia.myshop.viewmodel.base.MYShopShopSelectBaseViewModel;
import com.syrovia.myshop.viewmodel.base.MYShopViewModel;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 本地上传商品 - 门店选择页 ViewModel
 */
public class MYShopLocalUploadGoodsShopSelectViewModel extends MYShopShopSelectBaseViewModel<MYShopLocalUploadGoodsShopSelectRecyclerViewAdapter> {

    public <T extends Application> MYShopLocalUploadGoodsShopSelectViewModel(@NonNull T application) {
        super(application);
    }

    @Override
    public int getDefaultLayoutId() {
        return 5053;
    }

    @Override
    public int getDefaultEmptyLayoutId() {
        return 5054;
    }

    /**
     * Returns a new comparator on each call; createItems uses it to order the stores inside a
     * group before joining them, so it fixes the order of names within a merged row.
     */
    @Override
    public Comparator<ListItem> getComparator() {
        return new ShopSelectItem.ShopSelectItemComparator();
    }

    @Override
    public List<ListItem> createItems(Collection<ShopInfo> list) {
        // 按分组键归类门店
        Map<String, List<ShopSelectRecord>> groups = new HashMap<>();

        // A null or empty collection leaves groups empty, and the method then returns an empty
        // list.
        if (!DzArrays.isCollectionEmpty(list)) {
            for (ShopInfo shop : list) {
                if (shop == null) continue;

                // This class's createItem never returns null, because it substitutes a blank item;
                // the next check only matters for an override that does return null.
                ShopSelectRecord item = createItem(this, shop);

                if (item == null) continue;

                // Items whose group key is null or empty are skipped here and never reach the
                // result.
                String key = item.groupKey.getValue();

                if (!StringUtils.isEmpty(key)) {
                    // Each key maps to its records in input order; the list for a key is created
                    // when the first record with that key is seen.
                    List<ShopSelectRecord> ss = groups.get(key);
                    if (ss == null) {
                        groups.put(key, ss = new LinkedList<>());
                    }
                    ss.add(item);
                }
            }
        }

        List<ListItem> items = new LinkedList<>();

        if (!DzArrays.isMapEmpty(groups)) {
            // Groups are visited in HashMap iteration order, so this method sets no order between
            // rows; only the stores inside a merged row are sorted.
            Set<Map.Entry<String, List<ShopSelectRecord>>> entrySet = groups.entrySet();

            if (!DzArrays.isCollectionEmpty(entrySet)) {
                for (Map.Entry<String, List<ShopSelectRecord>> entry : entrySet) {
                    if (entry == null) continue;

                    List<ShopSelectRecord> ss = entry.getValue();
                    String key = entry.getKey();

                    if (!DzArrays.isCollectionEmpty(ss)) {
                        // Two or more stores under one key become a single merged row; a group of
                        // one is added as its own record in the else branch.
                        if (DzArrays.sizeOfCollection(ss) > 1) {
                            // The sort is done in place on the group list before merging, so the
                            // joined strings follow comparator order rather than input order.
                            Collections.sort(ss, getComparator());

                            // 同组有多个门店时合并为一项，各字段以逗号拼接
                            ShopSelectRecord item = new ShopSelectItem(this, key, 8);

                            // The merged item starts from the group key alone; the loop copies
                            // eight text fields, and the members' shopId and count are not read.
                            if (!DzArrays.isCollectionEmpty(ss)) {
                                for (ShopSelectRecord s : ss) {
                                    if (s == null) continue;

                                    // For each field, the first non-empty value is set as is and
                                    // every later value is appended after a comma and two spaces.
                                    // Example: shop names "", "B", "C" leave "" after the first
                                    // store, "B" after the second and "B,  C" after the third.
                                    String v = item.shopDisplayName.getValue();
                                    if (StringUtils.isEmpty(v)) {
                                        item.shopDisplayName.setValue(StringUtils.nullToEmpty(s.shopDisplayName.getValue()));
                                    } else {
                                        item.shopDisplayName.setValue(ListHelper.builderOf(v).append(StringUtils.nullToEmpty(",  ")).append(StringUtils.nullToEmpty(s.shopDisplayName.getValue())).toString());
                                    }
                                    v = item.shopName.getValue();
                                    if (StringUtils.isEmpty(v)) {
                                        item.shopName.setValue(StringUtils.nullToEmpty(s.shopName.getValue()));
                                    } else {
                                        item.shopName.setValue(ListHelper.builderOf(v).append(StringUtils.nullToEmpty(",  ")).append(StringUtils.nullToEmpty(s.shopName.getValue())).toString());
                                    }
                                    v = item.phone.getValue();
                                    if (StringUtils.isEmpty(v)) {
                                        item.phone.setValue(StringUtils.nullToEmpty(s.phone.getValue()));
                                    } else {
                                        item.phone.setValue(ListHelper.builderOf(v).append(StringUtils.nullToEmpty(",  ")).append(StringUtils.nullToEmpty(s.phone.getValue())).toString());
                                    }
                                    v = item.contact.getValue();
                                    if (StringUtils.isEmpty(v)) {
                                        item.contact.setValue(StringUtils.nullToEmpty(s.contact.getValue()));
                                    } else {
                                        item.contact.setValue(ListHelper.builderOf(v).append(StringUtils.nullToEmpty(",  ")).append(StringUtils.nullToEmpty(s.contact.getValue())).toString());
                                    }
                                    v = item.province.getValue();
                                    if (StringUtils.isEmpty(v)) {
                                        item.province.setValue(StringUtils.nullToEmpty(s.province.getValue()));
                                    } else {
                                        item.province.setValue(ListHelper.builderOf(v).append(StringUtils.nullToEmpty(",  ")).append(StringUtils.nullToEmpty(s.province.getValue())).toString());
                                    }
                                    v = item.city.getValue();
                                    if (StringUtils.isEmpty(v)) {
                                        item.city.setValue(StringUtils.nullToEmpty(s.city.getValue()));
                                    } else {
                                        item.city.setValue(ListHelper.builderOf(v).append(StringUtils.nullToEmpty(",  ")).append(StringUtils.nullToEmpty(s.city.getValue())).toString());
                                    }
                                    v = item.district.getValue();
                                    if (StringUtils.isEmpty(v)) {
                                        item.district.setValue(StringUtils.nullToEmpty(s.district.getValue()));
                                    } else {
                                        item.district.setValue(ListHelper.builderOf(v).append(StringUtils.nullToEmpty(",  ")).append(StringUtils.nullToEmpty(s.district.getValue())).toString());
                                    }
                                    v = item.detail.getValue();
                                    if (StringUtils.isEmpty(v)) {
                                        item.detail.setValue(StringUtils.nullToEmpty(s.detail.getValue()));
                                    } else {
                                        item.detail.setValue(ListHelper.builderOf(v).append(StringUtils.nullToEmpty(",  ")).append(StringUtils.nullToEmpty(s.detail.getValue())).toString());
                                    }
                                }
                            }

                            // The merged row stands in for all of its members; none of the
                            // original records is added.
                            items.add(item);
                        } else {
                            // A single-store group keeps the record produced by createItem
                            // unchanged.
                            items.add(ss.get(0));
                        }
                    }
                }
            }
        }

        // The rows are copied into a new LinkedList for the caller; it is empty when no store had
        // a usable group key.
        List<ListItem> result = new LinkedList<>();

        if (!DzArrays.isCollectionEmpty(items)) {
            result.addAll(items);
        }

        return result;
    }

    @Override
    public MYShopLocalUploadGoodsShopSelectRecyclerViewAdapter createAdapter() {
        return new MYShopLocalUploadGoodsShopSelectRecyclerViewAdapter();
    }

    /**
     * Converts a ShopInfo through ShopInfo.createRecord, then rebuilds it as a ShopSelectItem
     * carrying the id, names, group key, phone, contact, address parts and count, so createItems
     * works only with ShopSelectItem instances.
     */
    @Override
    public ShopSelectRecord createItem(MYShopViewModel<? extends DzBindingRecyclerViewAdapter> model, ShopInfo info) {
        ShopSelectRecord temp = ShopInfo.createRecord(model, info);

        // When createRecord gives null, a blank ShopSelectItem is returned rather than null.
        if (temp == null) return new ShopSelectItem();

        return new ShopSelectItem(temp.shopId, temp.shopName.getValue(),
                temp.shopDisplayName.getValue(), temp.groupKey.getValue(), temp.phone.getValue(), temp.contact.getValue(),
                temp.province.getValue(), temp.city.getValue(), temp.district.getValue(), temp.detail.getValue(),
                temp.count.getValue());
    }
}
