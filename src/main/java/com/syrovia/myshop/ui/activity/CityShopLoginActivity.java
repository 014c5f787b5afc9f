/*
 * Logs a shop in by organization input plus a chosen city. initData starts with empty lists and
 * fetches the city list. A non-empty response fills mCityList and the parallel name list
 * mOptionsList, then preselects index 0. The picker writes the chosen index back through
 * updateSelectCity. startLogin finds the city whose name equals the selected option. It sends the
 * organization text, type 1 and that city's ID. The result goes to
 * UserCenterManager.applyBossInfo, the update event is posted and the screen closes.
 */
package com.syrovia.myshop.ui.activity;

import android.view.View;

import com.syrovia.common.ArrayUtils;
import com.syrovia.common.StringUtils;
import com.syrovia.common.ToastUtils;
import com.syrovia.myshop.app.AppActivity;
import com.syrovia.myshop.http.api.user.JinSiLiCityApi;
import com.syrovia.myshop.http.api.user.LoginApi;
import com.syrovia.myshop.http.model.HttpData;
import com.syrovia.myshop.http.model.user.BossShopInfoBean;
import com.syrovia.myshop.manager.UserCenterManager;
import com.prirarel.http.listener.HttpCallback;
import com.prirarel.shape.view.ShapeTextView;
import com.prirarel.widget.view.ClearEditText;
import com.github.gzuliyujiang.wheelpicker.OptionPicker;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import request.ApiRequest;
import request.HttpRequest;
import com.syrovia.myshop.R;

/**
 * 城市门店登录
 */
public final class CityShopLoginActivity extends AppActivity {

    private ClearEditText mOrganizationView;

    private ShapeTextView mCityView;

    /**
     * Entry i of mOptionsList is the name of entry i of mCityList, and mSelectIndex points into
     * both. The index starts at 0.
     */
    private List<JinSiLiCityApi.Bean.CityBean> mCityList;
    private List<String > mOptionsList;
    private int mSelectIndex;

    @Override
    public int getLayoutId() {
        return R.layout.activity_city_shop_login;
    }

    @Override
    public void initData() {
        // Starting with empty lists means the picker and startLogin work on empty data rather than
        // null before the fetch returns.
        mCityList = new ArrayList<>();
        mOptionsList = new ArrayList<>();
        getCityList();
    }

    @Override
    public void initView() {
        mOrganizationView = findViewById(R.id.login_organization_et);
        mCityView = findViewById(R.id.select_shop_city_view);
        setOnClickListener(this,
                R.id.shop_login_btn,
                R.id.select_shop_city_view);
    }

    @Override
    public void onClick(View v) {
        int currentID = v.getId();
        if (currentID == R.id.select_shop_city_view) {
            onCitySelect();
        } else if (currentID == R.id.shop_login_btn) {
            startLogin();
        }
    }

    private void getCityList() {
        new HttpRequest(this, 0)
                .api(new JinSiLiCityApi())
                .request(new HttpCallback<HttpData<JinSiLiCityApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<JinSiLiCityApi.Bean> data) {
                        JinSiLiCityApi.Bean bean = data.getData();
                        // A null bean or empty city list keeps the current lists, so the city view
                        // stays unset.
                        if (bean == null || ArrayUtils.isEmptyCollection(bean.getCityList())) {
                            return;
                        }
                        mCityList = bean.getCityList();
                        // The names are mapped in the same order as the cities to keep the two
                        // lists aligned.
                        mOptionsList = mCityList.stream().map(JinSiLiCityApi.Bean.CityBean::getCityName).collect(Collectors.toList());
                        updateSelectCity(0);
                    }
                });
    }

    private void onCitySelect() {
        OptionPicker optionPicker = new OptionPicker(this);
        optionPicker.setData(mOptionsList);
        optionPicker.setTitle(getString(R.string.please_select_city_tip));
        optionPicker.getTopLineView().setVisibility(View.GONE);
        // Opens on the last chosen city; the first time, that is index 0.
        optionPicker.setDefaultPosition(Math.max(mSelectIndex, 0));
        optionPicker.setBackgroundColor(1, 8, getColor(R.color.common_white_color));
        optionPicker.setOnOptionPickedListener(((index, option) -> updateSelectCity(index)));
        optionPicker.show();
    }

    private void updateSelectCity(int index) {
        // The index is stored clamped at zero. A name is shown only when the list has an entry at
        // that index; otherwise the text stays as it was.
        mSelectIndex = Math.max(index, 0);
        if (ArrayUtils.isEmptyCollection(mOptionsList) || index >= mOptionsList.size()) {
            return;
        }
        String cityText = mOptionsList.get(index);
        mCityView.setText(cityText);
    }

    private void startLogin() {
        String organizationInput = getOrganizationInput();
        if (StringUtils.isEmpty(organizationInput)) {
            ToastUtils.showCustomTextNoContext(getString(R.string.please_input_organization_tip));
            return;
        }
        // The city is looked up by the selected name, and the first match wins if names repeat.
        // With no cities loaded the stream is empty, the filter never runs, and the select-city
        // toast shows.
        JinSiLiCityApi.Bean.CityBean model = mCityList.stream()
                .filter(item -> StringUtils.isEqual(item.getCityName(), mOptionsList.get(mSelectIndex)))
                .findFirst()
                .orElse(null);
        // A matched city with an empty ID is treated the same as no selection.
        if (model == null || StringUtils.isEmpty(model.getID())) {
            ToastUtils.showCustomTextNoContext(getString(R.string.please_select_city_tip));
            return;
        }
        new ApiRequest(this, 0)
                .api(new LoginApi().setPhoneNumber(organizationInput).setType(1).setCityID(model.getID()))
                .request(new HttpCallback<HttpData<BossShopInfoBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<BossShopInfoBean> data) {
                        BossShopInfoBean bossInfo = data.getData();
                        // applyBossInfo receives the result even when it is null. The event then
                        // carries an empty ID, and the screen closes either way.
                        UserCenterManager.getInstance().applyBossInfo(bossInfo, null);
                        LiveEventBus.get("key_update_boss_info").post(bossInfo != null ? bossInfo.getId() : "");
                        finish();
                    }
                });
    }

    /**
     * Null text becomes an empty string, so startLogin only has to check for emptiness.
     */
    private String getOrganizationInput() {
        if (mOrganizationView.getText() != null) {
            return mOrganizationView.getText().toString();
        }
        return "";
    }
}
