/*
 * Lets the user edit one shop's name, address and phone and its assistant list, then save or
 * delete the shop. initData reads the boss and shop IDs, looks the shop up in ShopInfoManager,
 * binds it into the rows and, for a shop with an ID, loads its assistants from the server. Row and
 * assistant edits only change mCurrentShopInfo and the adapter's items until the title bar's right
 * action saves them. A shop with an empty ID is saved only to ShopInfoManager; any other shop is
 * posted with its assistants as JSON. After a successful save or delete, the cache is updated, the
 * shop ID is posted on the "key_update_shops_info" event bus key, and the screen finishes.
 */
package com.syrovia.myshop.ui.activity;

import android.content.Intent;
import android.text.InputType;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.syrovia.common.ArrayUtils;
import com.syrovia.common.StringUtils;
import com.syrovia.common.ToastUtils;
import com.syrovia.myshop.app.AppActivity;
import com.syrovia.myshop.http.api.shop.ShopAssistantManagerApi;
import com.syrovia.myshop.http.api.shop.ShopManagerApi;
import com.syrovia.myshop.http.model.HttpData;
import com.syrovia.myshop.http.model.shop.ShopAssistantInfoBean;
import com.syrovia.myshop.http.model.shop.ShopInfoBean;
import com.syrovia.myshop.manager.ShopInfoManager;
import com.prirarel.http.listener.HttpCallback;
import com.prirarel.shape.view.ShapeTextView;
import com.prirarel.widget.bar.TitleBar;
import com.prirarel.widget.layout.SelectView;
import com.jeremyliao.liveeventbus.LiveEventBus;

import app.adapter.AssistantAdapter;
import shop.assistant.ShopAssistantDialog;
import base.AdapterListeners;
import base.BaseActivity;
import dialog.InputDialog;
import dialog.ListDialog;
import request.DeleteRequest;
import request.GetRequest;
import request.PostRequest;
import com.syrovia.myshop.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * desc   : 修改门店信息
 */
public final class ModifyShopActivity extends AppActivity implements AdapterListeners.ChildClickListener {

    /**
     * Rows that show the current value as right text; a tap opens an input dialog whose result is
     * written back into the same row.
     */
    private SelectView mShopNameView;
    private SelectView mShopAddressView;
    private SelectView mShopPhoneView;

    /**
     * The local-shop tip is the only one of these views shown when the shop has no ID; the others
     * are hidden then.
     */
    private AppCompatTextView mLocalShopTipView;
    private AppCompatTextView mShopAssistantTipView;
    private ShapeTextView mAddShopAssistantView;

    private ShapeTextView mDeleteShopView;
    private RecyclerView mRecyclerView;

    /**
     * Its items are the exact list serialized and sent by submitShopInfo, so adds, edits and
     * removals made here become the saved assistant list.
     */
    AssistantAdapter mAdapter;

    /**
     * Both come from intent extras; an empty shop ID marks a local shop, which changes visibility,
     * loading and saving.
     */
    private String mBossID;
    private String mCurrentShopID;
    /**
     * Stays null when findShopInfo finds nothing; onClick then ignores every tap and onRightClick
     * only shows the name toast.
     */
    private ShopInfoBean mCurrentShopInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_shop;
    }

    @Override
    public void initData() {
        // Keys must match the ones written by start.
        mBossID = getExtraString("bossID");
        mCurrentShopID = getExtraString("shopID");

        // Both child IDs share this listener; onChildClick treats the remove button specially and
        // any other child as an edit.
        mAdapter = new AssistantAdapter(this, 0);
        mAdapter.setOnChildClickListener(R.id.item_shop_assistant_info_stv, this);
        mAdapter.setOnChildClickListener(R.id.item_shop_assistant_remove_stv, this);

        // Clearing the item animator turns off the RecyclerView's add, remove and change
        // animations for updateItem and removeItem.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setAdapter(mAdapter);

        // initData uses the views looked up in initView, so initView must have run first.
        mCurrentShopInfo = ShopInfoManager.getInstance().findShopInfo(mBossID, mCurrentShopID);
        bindShopData();
        // Returns at once for a local shop, leaving the adapter empty.
        getShopAssistants();
    }

    @Override
    public void initView() {
        mShopNameView = findViewById(R.id.shop_name_stb);
        mShopAddressView = findViewById(R.id.shop_address_stb);
        mShopPhoneView = findViewById(R.id.shop_phone_stb);

        mLocalShopTipView = findViewById(R.id.local_shop_tip_tv);
        mShopAssistantTipView = findViewById(R.id.add_shop_assistant_tip_tv);
        mAddShopAssistantView = findViewById(R.id.add_shop_assistant_stv);
        mDeleteShopView = findViewById(R.id.delete_shop_stv);
        mRecyclerView = findViewById(R.id.shop_assistant_rcv);
        // All five views route to onClick, which decides by view ID.
        setOnClickListeners(this, mShopNameView, mShopAddressView, mShopPhoneView,
                mAddShopAssistantView, mDeleteShopView);
    }

    private void bindShopData() {
        // Visibility is applied even when no shop info was found; the right texts are set only
        // when it exists, with null fields shown as "".
        runOnUiThread(() -> {
            setViewVisible();
            if (mCurrentShopInfo != null) {
                mShopNameView.setRightText(StringUtils.nullToDefault(mCurrentShopInfo.getShopName(), ""));
                mShopAddressView.setRightText(StringUtils.nullToDefault(mCurrentShopInfo.getShopAddress(), ""));
                mShopPhoneView.setRightText(StringUtils.nullToDefault(mCurrentShopInfo.getShopTelephone(), ""));
            }
        });
    }

    /**
     * For a local shop only the name row and the local tip stay visible; address, phone, the
     * assistant section and the delete button are hidden.
     */
    private void setViewVisible() {
        mShopAddressView.setVisibility(isLocalShop() ? View.GONE : View.VISIBLE);
        mShopPhoneView.setVisibility(isLocalShop() ? View.GONE : View.VISIBLE);

        mShopAssistantTipView.setVisibility(isLocalShop() ? View.GONE : View.VISIBLE);
        mAddShopAssistantView.setVisibility(isLocalShop() ? View.GONE : View.VISIBLE);
        mDeleteShopView.setVisibility(isLocalShop() ? View.GONE : View.VISIBLE);
        mLocalShopTipView.setVisibility(isLocalShop() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Without shop info there is nothing to edit, so every click is ignored.
        if (mCurrentShopInfo == null) {
            return;
        }
        int id = v.getId();

        if (id == R.id.shop_name_stb) {
            // Each row's dialog uses the row's left label as its title and prefills the current
            // value. Confirming writes the input into the bean and the row at once, but nothing is
            // sent yet.
            setShopFormData(String.valueOf(mShopNameView.leftTextView.getText()), mCurrentShopInfo.getShopName(), (dialog, input) -> {
                mCurrentShopInfo.setShopName(input);
                mShopNameView.setRightText(input);
            }, InputType.TYPE_CLASS_TEXT);

        } else if (id == R.id.shop_address_stb) {
            setShopFormData(String.valueOf(mShopAddressView.leftTextView.getText()), mCurrentShopInfo.getShopAddress(), (dialog, input) -> {
                mCurrentShopInfo.setShopAddress(input);
                mShopAddressView.setRightText(input);
            }, InputType.TYPE_CLASS_TEXT);

        } else if (id == R.id.shop_phone_stb) {
            setShopFormData(String.valueOf(mShopPhoneView.leftTextView.getText()), mCurrentShopInfo.getShopTelephone(), (dialog, input) -> {
                mCurrentShopInfo.setShopTelephone(input);
                mShopPhoneView.setRightText(input);
            }, InputType.TYPE_CLASS_NUMBER);
        } else if (id == R.id.add_shop_assistant_stv) {
            // The dialog cannot be dismissed by tapping outside; name and phone are checked in
            // addShopAssistant, not here.
            ShopAssistantDialog.AddAssistantDialog builder = new ShopAssistantDialog.AddAssistantDialog(this)
                    .setCancelable(false);
            builder.listener = (dialog, name, phone) -> addShopAssistant(name, phone);
            builder.show();

        } else if (id == R.id.delete_shop_stv) {
            alertDeleteShop();
        }
    }

    /**
     * Shared builder for the three field dialogs: typeName becomes the title, inputInfo the
     * initial text, and listener receives the confirmed text.
     */
    private void setShopFormData(String typeName, String inputInfo, InputDialog.OnTextInputListener listener, int inputType) {
        InputDialog.InputDialogBuilder inputDialogBuilder = new InputDialog.InputDialogBuilder(this);
        inputDialogBuilder.titleView.setText(typeName);
        inputDialogBuilder.setContent(inputInfo);
        inputDialogBuilder.inputView.setHint(getString(R.string.str_empty));
        inputDialogBuilder.setCancelable(false);
        inputDialogBuilder.inputView.setInputType(inputType);
        inputDialogBuilder.listener = listener;
        inputDialogBuilder.show();
    }

    @Override
    public void onRightClick(TitleBar titleBar) {
        // A null shop or a blank name stops the save with the same name-required toast.
        if (mCurrentShopInfo == null || StringUtils.isEmpty(mCurrentShopInfo.getShopName())) {
            ToastUtils.showCustomTextNoContext(getString(R.string.please_input_shop_name));
            return;
        }
        // Local shops never reach the network; their edited bean goes straight to the cache.
        if (isLocalShop()) {
            onShopInfoUpdate(mCurrentShopInfo);
        } else {
            submitShopInfo();
        }
    }

    @Override
    public void onChildClick(RecyclerView recyclerView, View childView, int position) {
        // getItem may give null for the position, in which case the click is dropped.
        ShopAssistantInfoBean item = mAdapter.getItem(position);
        if (item == null) {
            return;
        }
        if (childView.getId() == R.id.item_shop_assistant_remove_stv) {
            alertDeleteShopAssistant(item.getId(), position);
        } else {
            // Opens the add dialog prefilled with the assistant's name and phone. After the same
            // empty-field checks as when adding, the item is changed in place and its row
            // refreshed; the server sees it only on save.
            ShopAssistantDialog.AddAssistantDialog builder = new ShopAssistantDialog.AddAssistantDialog(this)
                    .setFirstText(item.getAssistantName());
            builder.secondInput.setText(item.getAssistantPhone());
            builder.setCancelable(false);
            builder.listener = (dialog, name, phone) -> {
                if (StringUtils.isEmpty(name)) {
                    ToastUtils.showCustomTextNoContext(getString(R.string.please_input_assistant_name));
                    return;
                }
                if (StringUtils.isEmpty(phone)) {
                    ToastUtils.showCustomTextNoContext(getString(R.string.please_input_assistant_phone));
                    return;
                }
                item.setAssistantName(name);
                item.setAssistantPhone(phone);
                mAdapter.updateItem(position, item);
            };
            builder.show();
        }
    }

    /**
     * Decides the local-or-remote branch in visibility, loading and saving.
     */
    private boolean isLocalShop() {
        return StringUtils.isEmpty(mCurrentShopID);
    }

    /**
     * Uses a one-entry list dialog as a confirmation; choosing that entry deletes the shop on the
     * server with no further prompt.
     */
    private void alertDeleteShop() {
        List<String> mDeleteType = new ArrayList<>();
        mDeleteType.add(getString(R.string.delete_shop));

        ListDialog.ListDialogBuilder builder = new ListDialog.ListDialogBuilder(this)
                .setTitle(getString(R.string.common_delete_pop_menu_title))
                .setItems(mDeleteType);
        builder.adapter.textColor = R.color.common_red_color;
        builder.listener = (dialog, position, string) -> deleteShop();
        builder.show();
    }

    private void addShopAssistant(String name, String phone) {
        if (StringUtils.isEmpty(name)) {
            ToastUtils.showCustomTextNoContext(getString(R.string.please_input_assistant_name));
            return;
        }
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.showCustomTextNoContext(getString(R.string.please_input_assistant_phone));
            return;
        }
        ShopAssistantInfoBean bean = new ShopAssistantInfoBean();
        bean.setAssistantName(name);
        bean.setAssistantPhone(phone);
        // No ID is set on the new bean, so deleting it before a save takes the local-only path in
        // deleteShopAssistant.
        bean.setAssistantLevel(2);
        // Appended to the adapter only; it is sent with the whole list on the next save.
        mAdapter.addItem(bean);
    }

    private void alertDeleteShopAssistant(String assistantID, final int position) {
        List<String> mDeleteType = new ArrayList<>();
        mDeleteType.add(getString(R.string.common_step_remove));

        ListDialog.ListDialogBuilder builder = new ListDialog.ListDialogBuilder(this)
                .setTitle(getString(R.string.delete_shop_assistant_tip))
                .setItems(mDeleteType);
        builder.adapter.textColor = R.color.common_red_color;
        // The row position is captured when the dialog opens and reused after the server call.
        builder.listener = (dialog, index, string) -> deleteShopAssistant(assistantID, position);
        builder.show();
    }

    private void getShopAssistants() {
        if (isLocalShop()) {
            return;
        }
        new GetRequest(this, 0)
                .api(new ShopAssistantManagerApi().setShopID(mCurrentShopID))
                .request(new HttpCallback<HttpData<List<ShopAssistantInfoBean>>>(this) {

                    @Override
                    public void onSucceed(HttpData<List<ShopAssistantInfoBean>> result) {
                        List<ShopAssistantInfoBean> infoList = result.getData();
                        // Sorting happens only when the list is non-empty; the result, even null
                        // or empty, replaces the adapter data.
                        if (!ArrayUtils.isEmptyCollection(infoList)) {
                            // 按助手名称排序
                            Collections.sort(infoList, (first, second) ->
                                    StringUtils.compare(first.getAssistantName(), second.getAssistantName()));
                        }
                        mAdapter.setData(infoList);
                    }
                });
    }

    private void submitShopInfo() {
        // The full adapter list, including unsaved adds and edits, is sent as one JSON string,
        // together with the current field values.
        List<ShopAssistantInfoBean> infoList = mAdapter.items;
        new PostRequest(this, 0)
                .api(new ShopManagerApi()
                        .setBossID(mBossID)
                        .setId(mCurrentShopInfo.getId())
                        .setShopName(mCurrentShopInfo.getShopName())
                        .setShopAddress(mCurrentShopInfo.getShopAddress())
                        .setShopTelephone(mCurrentShopInfo.getShopTelephone())
                        .setAssistants(JSON.toJSONString(infoList)))
                .request(new HttpCallback<HttpData<ShopInfoBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<ShopInfoBean> result) {
                        // 显示成功信息
                        ToastUtils.showCustomTextNoContext(getString(R.string.save_success_tip));
                        // The shop returned by the server, not the local bean, goes into the
                        // cache; if the response has no data, onShopInfoUpdate returns and the
                        // screen stays open.
                        onShopInfoUpdate(result.getData());
                    }
                });
    }

    /**
     * Shared success path for local and server saves.
     */
    private void onShopInfoUpdate(ShopInfoBean updateInfo) {
        if (updateInfo == null) {
            return;
        }
        ShopInfoManager.getInstance().updateShopInfo(mBossID, updateInfo);
        // Listeners on this key receive the updated shop's ID.
        LiveEventBus.get("key_update_shops_info").post(updateInfo.getId());
        finish();
    }

    /**
     * Deletes by the shop ID from the intent; it is reached only from the delete button, which is
     * hidden for local shops.
     */
    private void deleteShop() {
        new DeleteRequest(this, 0)
                .api(new ShopManagerApi().setId(mCurrentShopID))
                .request(new HttpCallback<HttpData<Boolean>>(this) {
                    @Override
                    public void onSucceed(HttpData<Boolean> data) {
                        // 显示成功信息
                        ToastUtils.showCustomTextNoContext(getString(R.string.delete_success_tip));

                        // The cache entry is removed, and the deleted ID is broadcast, only after
                        // the server confirms.
                        ShopInfoManager.getInstance().removeShopInfo(mBossID, mCurrentShopID);
                        LiveEventBus.get("key_update_shops_info").post(mCurrentShopID);
                        finish();
                    }
                });
    }

    /**
     * An assistant with no ID exists only in the adapter, so it is removed locally with the same
     * success toast and no request.
     */
    private void deleteShopAssistant(String assistantID, final int position) {
        // 本地的助手没有生成 ID
        if (StringUtils.isEmpty(assistantID)) {
            // 显示成功信息
            ToastUtils.showCustomTextNoContext(getString(R.string.delete_success_tip));
            mAdapter.removeItem(position);
            return;
        }
        new DeleteRequest(this, 0)
                .api(new ShopAssistantManagerApi().setId(assistantID))
                .request(new HttpCallback<HttpData<Boolean>>(this) {
                    @Override
                    public void onSucceed(HttpData<Boolean> data) {
                        // 显示成功信息
                        ToastUtils.showCustomTextNoContext(getString(R.string.delete_success_tip));
                        // The row is removed only after the server confirms; a failed request
                        // leaves the list unchanged.
                        mAdapter.removeItem(position);
                    }
                });
    }

    /**
     * Pass an empty shop ID to open a local shop, which hides the address, phone, assistant and
     * delete views.
     */
    public static void start(BaseActivity activity, String bossID, String shopID) {
        Intent intent = new Intent(activity, ModifyShopActivity.class);
        intent.putExtra("bossID", bossID);
        intent.putExtra("shopID", shopID);
        activity.startActivity(intent);
    }
}
