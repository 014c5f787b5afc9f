/*
 * Lets a boss create a shop. Three form rows (name, address, phone) are edited through input
 * dialogs, and a list of assistants is added, edited and removed through an AssistantAdapter.
 * Edits only change an in-memory ShopInfoBean and the adapter's items until the title bar's right
 * button calls submitShopInfo. That method sends the boss ID, the three fields and the assistant
 * list as a JSON string through ShopManagerApi. On success it caches the returned shop, posts a
 * refresh event and finishes with RESULT_OK, which start turns into the caller's onComplete;
 * initData relies on the views found in initView.
 */
package com.syrovia.myshop.ui.activity;

import android.content.Intent;
import android.text.InputType;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.syrovia.common.StringUtils;
import com.syrovia.common.ToastUtils;
import com.syrovia.myshop.app.AppActivity;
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

import java.util.ArrayList;
import java.util.List;

import app.adapter.AssistantAdapter;
import shop.assistant.ShopAssistantDialog;
import base.AdapterListeners;
import base.BaseActivity;
import dialog.ListDialog;
import dialog.InputDialog;
import request.ApiRequest;
import resource.R;

public final class NewShopActivity extends AppActivity implements AdapterListeners.ChildClickListener {

    // 商铺老板ID
    private String mBossID;
    // 门店数据
    private ShopInfoBean mCurrentShopInfo;

    // 门店名称
    private SelectView mShopNameView;
    // 门店地址
    private SelectView mShopAddressView;
    // 门店电话
    private SelectView mShopPhoneView;
    // 本地保存提示
    private AppCompatTextView mLocalShopTipView;
    // 添加店员
    private ShapeTextView mAddShopAssistantView;
    // 删除门店
    private ShapeTextView mDeleteShopView;
    // 店员列表
    private RecyclerView mRecyclerView;

    /**
     * Holds the assistant rows; its items list is what submitShopInfo serialises, so adds, edits
     * and removals made here are exactly what the save request carries.
     */
    private AssistantAdapter mAdapter;

    /**
     * Passes the boss ID as the "bossID" extra; the result callback calls listener.onComplete only
     * when the screen ended with RESULT_OK, which happens only after a successful save, and does
     * nothing when listener is null.
     */
    public static void start(BaseActivity activity, String bossID, CompleteListener listener) {
        Intent intent = new Intent(activity, NewShopActivity.class);
        intent.putExtra("bossID", bossID);
        activity.startActivityForResult(intent, (resultCode, data) -> {
            if (listener == null) {
                return;
            }
            boolean complete = false;
            if (resultCode == RESULT_OK) {
                complete = true;
            }
            if (complete) {
                listener.onComplete();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_shop;
    }

    @Override
    public void initView() {
        mShopNameView = findViewById(R.id.shop_name_stb);
        mShopAddressView = findViewById(R.id.shop_address_stb);
        mShopPhoneView = findViewById(R.id.shop_phone_stb);
        mLocalShopTipView = findViewById(R.id.local_shop_tip_tv);

        mAddShopAssistantView = findViewById(R.id.add_shop_assistant_stv);
        mDeleteShopView = findViewById(R.id.delete_shop_stv);

        mRecyclerView = findViewById(R.id.shop_assistant_rcv);

        bindClickListeners(this, mShopNameView, mShopAddressView, mShopPhoneView, mAddShopAssistantView);
    }

    @Override
    public void initData() {
        // The boss ID read here is reused both in the save request and as the key when the
        // returned shop is cached.
        mBossID = getStringExtra("bossID");

        mAdapter = new AssistantAdapter(this, 0);
        // Both the info and remove buttons of each row are routed to onChildClick, which tells
        // them apart by view ID.
        mAdapter.addChildClickViewIds(R.id.item_shop_assistant_info_stv, this);
        mAdapter.addChildClickViewIds(R.id.item_shop_assistant_remove_stv, this);

        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setAdapter(mAdapter);

        // On first run the shop is a fresh empty bean, so every row shows an empty string and the
        // getters used by onClick and submitShopInfo never run on a null shop.
        if (mCurrentShopInfo == null) {
            mCurrentShopInfo = new ShopInfoBean();
        }

        // The delete button and the local-save hint are hidden because this screen only creates a
        // shop.
        setViewVisible();
        bindShopData();
    }

    // 设置界面视图显示
    private void setViewVisible() {
        // 隐藏删除门店
        mDeleteShopView.setVisibility(View.GONE);
        // 隐藏本地保存提示
        mLocalShopTipView.setVisibility(View.GONE);
    }

    // 绑定门店数据
    private void bindShopData() {
        // orDefault turns a null field into an empty string, so the row shows blank text instead
        // of null.
        mShopNameView.setRightText(StringUtils.orDefault(mCurrentShopInfo.getShopName(), ""));
        mShopAddressView.setRightText(StringUtils.orDefault(mCurrentShopInfo.getShopAddress(), ""));
        mShopPhoneView.setRightText(StringUtils.orDefault(mCurrentShopInfo.getShopTelephone(), ""));
    }

    @Override
    public void onRightClick(TitleBar titleBar) {
        // 保存门店数据
        submitShopInfo();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.shop_name_stb) {
            // The row's left label text becomes the dialog title and the current bean value
            // prefills the input; the callback writes the new value into both the bean and the row
            // so they stay in step.
            String oldValue = String.valueOf(mShopNameView.leftTextView.getText());
            setShopFormData(oldValue, mCurrentShopInfo.getShopName(), (dialog, newValue) -> {
                mCurrentShopInfo.setShopName(newValue);
                mShopNameView.setRightText(newValue);
            }, InputType.TYPE_CLASS_TEXT);
            return;
        }

        if (viewId == R.id.shop_address_stb) {
            String oldValue = String.valueOf(mShopAddressView.leftTextView.getText());
            setShopFormData(oldValue, mCurrentShopInfo.getShopAddress(), (dialog, newValue) -> {
                mCurrentShopInfo.setShopAddress(newValue);
                mShopAddressView.setRightText(newValue);
            }, InputType.TYPE_CLASS_TEXT);
            return;
        }

        if (viewId == R.id.shop_phone_stb) {
            String oldValue = String.valueOf(mShopPhoneView.leftTextView.getText());
            // Same flow as the name row, but TYPE_CLASS_NUMBER gives a numeric keyboard; the value
            // is still stored as a String.
            setShopFormData(oldValue, mCurrentShopInfo.getShopTelephone(), (dialog, newValue) -> {
                mCurrentShopInfo.setShopTelephone(newValue);
                mShopPhoneView.setRightText(newValue);
            }, InputType.TYPE_CLASS_NUMBER);
            return;
        }

        if (viewId == R.id.add_shop_assistant_stv) {
            ShopAssistantDialog.AddAssistantDialog addAssistantDialog = new ShopAssistantDialog.AddAssistantDialog(this);
            addAssistantDialog.setCancelable(false);
            // The dialog only reports the two inputs; emptiness checks happen in addShopAssistant.
            addAssistantDialog.listener = (dialog, firstInputText, secondInputText) -> addShopAssistant(firstInputText, secondInputText);
            addAssistantDialog.show();
        }
    }

    @Override
    public void onChildClick(RecyclerView recyclerView, View childView, int position) {
        // A null item at this position ends the click with no action.
        ShopAssistantInfoBean item = mAdapter.getItem(position);
        if (item == null) {
            return;
        }

        final int viewId = childView.getId();
        // Any child view other than the remove button opens the edit dialog, so taps on the info
        // button fall through past this check.
        if (viewId == R.id.item_shop_assistant_remove_stv) {
            // 删除记录
            alertDeleteShopAssistant(position);
            return;
        }

        // 编辑记录
        ShopAssistantDialog.AddAssistantDialog addAssistantDialog = new ShopAssistantDialog.AddAssistantDialog(this);
        // 设置默认数值
        addAssistantDialog.setFirstText(item.getAssistantName());
        // Prefills both inputs with the current name and phone so the user edits rather than
        // retypes them.
        addAssistantDialog.secondInput.setText(item.getAssistantPhone());

        addAssistantDialog.setCancelable(false);
        // An empty name or phone shows a toast and leaves the item unchanged; otherwise the same
        // item object is changed in place and updateItem redraws that position, keeping its level
        // as it was.
        addAssistantDialog.listener = (dialog, firstInputText, secondInputText) -> {
            if (StringUtils.isEmpty(firstInputText)) {
                ToastUtils.showCustomTextNoContext(getString(R.string.please_input_assistant_name));
                return;
            }

            if (StringUtils.isEmpty(secondInputText)) {
                ToastUtils.showCustomTextNoContext(getString(R.string.please_input_assistant_phone));
                return;
            }

            item.setAssistantName(firstInputText);
            item.setAssistantPhone(secondInputText);
            // 更新数据
            mAdapter.updateItem(position, item);
        };
        addAssistantDialog.show();
    }

    // 设置门店值
    private void setShopFormData(String title, String value, InputDialog.OnTextInputListener listener, int inputType) {
        // Builds a non-cancelable input dialog whose title is the row label, whose content is the
        // current value (possibly null), and whose inputType picks the keyboard, for example
        // TYPE_CLASS_NUMBER for the phone row.
        InputDialog.InputDialogBuilder inputDialogBuilder = new InputDialog.InputDialogBuilder(this);
        inputDialogBuilder.titleView.setText(title);
        inputDialogBuilder.setContent(value);
        inputDialogBuilder.inputView.setHint(getString(R.string.str_empty));
        inputDialogBuilder.setCancelable(false);
        inputDialogBuilder.inputView.setInputType(inputType);
        inputDialogBuilder.listener = listener;
        inputDialogBuilder.show();
    }

    // 添加店员
    private void addShopAssistant(String assistantName, String assistantPhone) {
        // Name is checked before phone, so with both empty only the name toast appears.
        if (StringUtils.isEmpty(assistantName)) {
            ToastUtils.showCustomTextNoContext(getString(R.string.please_input_assistant_name));
            return;
        }

        if (StringUtils.isEmpty(assistantPhone)) {
            ToastUtils.showCustomTextNoContext(getString(R.string.please_input_assistant_phone));
            return;
        }

        ShopAssistantInfoBean shopAssistantInfoBean = new ShopAssistantInfoBean();
        shopAssistantInfoBean.setAssistantName(assistantName);
        shopAssistantInfoBean.setAssistantPhone(assistantPhone);
        // Every assistant added here is given level 2.
        shopAssistantInfoBean.setAssistantLevel(2);

        // The row is only appended locally; it reaches the server with the next save.
        mAdapter.addItem(shopAssistantInfoBean);
    }

    // 删除店员需要作出提示
    private void alertDeleteShopAssistant(int position) {
        // The list dialog offers a single remove entry; choosing it removes the row at the
        // position captured when the remove button was tapped, whatever index the listener
        // receives.
        List<String> tmpItems = new ArrayList<>();
        tmpItems.add(getString(R.string.common_step_remove));

        ListDialog.ListDialogBuilder<String> builder = new ListDialog.ListDialogBuilder<>(this);
        builder.setMessage(getString(R.string.delete_shop_assistant_tip));
        builder.setItems(tmpItems);

        builder.adapter.textColor = R.color.common_red_color;
        builder.listener = (dialog, index, item) -> mAdapter.removeItem(position);
        builder.show();
    }

    // 上传门店数据
    private void submitShopInfo() {
        // Shop name is the only required field; empty address and phone are sent as they are.
        if (mCurrentShopInfo == null || StringUtils.isEmpty(mCurrentShopInfo.getShopName())) {
            ToastUtils.showCustomTextNoContext(getString(R.string.please_input_shop_name));

        } else {
            // The adapter's list is turned into a JSON string with fastjson for the assistants
            // parameter; an empty list becomes "[]".
            List<ShopAssistantInfoBean> assistants = mAdapter.items;
            new ApiRequest(this, 0)
                    .api(new ShopManagerApi()
                            .setBossID(mBossID)
                            .setShopName(mCurrentShopInfo.getShopName())
                            .setShopAddress(mCurrentShopInfo.getShopAddress())
                            .setShopTelephone(mCurrentShopInfo.getShopTelephone())
                            .setAssistants(JSON.toJSONString(assistants))
                    )
                    .execute(new HttpCallback<HttpData<ShopInfoBean>>(this) {

                        @Override
                        public void onSucceed(HttpData<ShopInfoBean> result) {
                            ToastUtils.showCustomTextNoContext(getString(R.string.save_success_tip));

                            // The shop returned in the response, not the local bean, is what gets
                            // stored in ShopInfoManager under the boss ID.
                            ShopInfoBean data = result.getData();
                            // 更新店铺数据
                            ShopInfoManager.getInstance().addShopInfo(mBossID, data);
                            // 刷新列表数据
                            LiveEventBus.get("key_update_shops_info").post(null);
                            // Setting RESULT_OK before finish is what makes the callback in start
                            // call onComplete.
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
        }
    }

    /**
     * Passed to start and fired once the shop has been saved.
     */
    public interface CompleteListener {
        void onComplete();
    }

}
