/*
 * Builds a popup of up to three option wheels from a `PickerConfig` and reports the chosen
 * indices. The constructor stores the config, then `initViews` lets `PickerPopup` build the
 * container and animations. It then inflates either the default title bar or a caller-customised
 * layout and creates an `OptionsWheel` from the config's styling. Selected indices live in
 * `config.option1..3`, and `refreshOptions` pushes them to the wheel whenever data or selection
 * changes. `onSubmit` sends the wheel's current indices to the select listener.
 */
package pickerview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pickeroptions.PickerConfig;

import pickerlistener.CustomLayoutAdapter;

import com.syrovia.myshop.R;

import java.util.List;

/***********
 * 文件描述：条件选择器
 */
public class OptionsPickerView<T> extends PickerPopup implements View.OnClickListener {

    /**
     * Created in `initViews`. Data setters and `onSubmit` assume it exists.
     */
    public OptionsWheel optionsView;

    public static final String SUBMIT_TAG = "submit";
    public static final String CANCEL_TAG = "cancel";

    public OptionsPickerView(PickerConfig config) {
        super(config.context);
        // `config` must be set before `initViews`, because the base `initView` calls
        // `isDialogMode` and reads `config.decorView` and `outSideColor`.
        this.config = config;
        //获取控件
        initViews(config.context);
    }

    /**
     * 初始化View
     */
    public final void initViews(Context context) {
        // On the constructor path `dialog` is still null, so this does nothing. The dialog's
        // cancelable flag is set later inside `setupDialog`.
        this.updateCancelable();
        this.initView();
        this.loadAnimations();
        onViewCreated();
        CustomLayoutAdapter customListener = config.customListener;
        // Without a custom listener, the layout must contain tvTitle, rv_topbar, btnSubmit and
        // btnCancel. Either layout must contain the optionspicker `LinearLayout` used below.
        if (customListener == null) {
            LayoutInflater.from(context).inflate(config.layoutRes, contentContainer);
            // -----确定和取消按钮
            TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
            RelativeLayout rv_top_title = (RelativeLayout) findViewById(R.id.rv_topbar);
            Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
            Button btnCancel = (Button) findViewById(R.id.btnCancel);
            // The tags are what `onClick` uses to tell the two buttons apart.
            btnSubmit.setTag(SUBMIT_TAG);
            btnCancel.setTag(CANCEL_TAG);
            btnSubmit.setOnClickListener(this);
            btnCancel.setOnClickListener(this);
            // An empty or null config text falls back to the shared confirm/cancel strings.
            btnSubmit.setText(TextUtils.isEmpty(config.textContentConfirm) ? context.getResources().getString(R.string.DzCommon_confirm) : config.textContentConfirm);
            btnCancel.setText(TextUtils.isEmpty(config.textContentCancel) ? context.getResources().getString(R.string.DzCommon_cancel) : config.textContentCancel);
            tvTitle.setText(TextUtils.isEmpty(config.textContentTitle) ? "" : config.textContentTitle);
            btnSubmit.setTextColor(config.textColorConfirm);
            btnCancel.setTextColor(config.textColorCancel);
            tvTitle.setTextColor(config.textColorTitle);
            rv_top_title.setBackgroundColor(config.bgColorTitle);
            btnSubmit.setTextSize(config.textSizeSubmitCancel);
            btnCancel.setTextSize(config.textSizeSubmitCancel);
            tvTitle.setTextSize(config.textSizeTitle);
        } else {
            customListener.customLayout(LayoutInflater.from(context).inflate(config.layoutRes, contentContainer));
        }
        // -----转轮
        final LinearLayout optionspicker = (LinearLayout) findViewById(R.id.optionspicker);
        optionspicker.setBackgroundColor(config.bgColorWheel);
        optionsView = new OptionsWheel(optionspicker, config.isRestoreItem);
        if (config.optionsSelectChangeListener != null)
            optionsView.setOptionsSelectChangeListener(config.optionsSelectChangeListener);

        optionsView.setTextContentSize(config.textSizeContent);

        optionsView.setLabels(config.label1, config.label2, config.label3);


        optionsView.setTextXOffset(config.xOffsetOne, config.xOffsetTwo, config.xOffsetThree);
        optionsView.setCyclic(config.cyclic1, config.cyclic2, config.cyclic3);
        optionsView.setTypeface(config.font);
        // In dialog mode `rootView` is null, so this has no effect there.
        setTouchOutside(config.cancelable);
        optionsView.setDividerColor(config.dividerColor);
        optionsView.setDividerType(config.dividerType);
        optionsView.setLineSpacingMultiplier(config.lineSpacingMultiplier);
        optionsView.setTextColorOut(config.textColorOut);
        optionsView.setTextColorCenter(config.textColorCenter);
        optionsView.isCenterLabel(config.isCenterLabel);
    }

    /**
     * 刷新选项的值
     */
    public final void refreshOptions() {
        // Before `initViews` has created the wheel, the selection stays only in `config` and is
        // applied on the next refresh.
        if (optionsView != null) {
            optionsView.setCurrentItems(config.option1, config.option2, config.option3);
        }
    }

    @Override
    public void onClick(View v) {
        // Every click dismisses the popup. Submit first reports the selection; cancel first calls
        // the cancel listener if one is set.
        String tag = (String) v.getTag();
        if (tag.equals(SUBMIT_TAG)) {
            onSubmit();
        } else if (tag.equals(CANCEL_TAG)) {
            if (config.cancelListener != null) {
                config.cancelListener.onClick(v);
            }
        }
        dismiss();
    }

    public void onSubmit() {
        if (config.optionsSelectListener != null) {
            // Index 0, 1 and 2 map to the first, second and third wheel. The anchor is the view
            // passed to `show`, or null.
            int[] optionsCurrentItems = optionsView.getCurrentItems();
            config.optionsSelectListener.onOptionsSelect(
                    optionsCurrentItems[0],
                    optionsCurrentItems[1],
                    optionsCurrentItems[2],
                    anchorView);
        }
    }

    public void setOptions2(List<T> options1Items, List<List<T>> options2Items) {
        setOptionsData(options1Items, options2Items, null);
    }

    public void setOptions(List<T> options1Items) {
        setOptionsData(options1Items, null, null);
    }

    /**
     * Accepts nested lists where each deeper level is indexed by the parent selection. Passing
     * null for the second or third level leaves fewer linked wheels.
     */
    public void setOptionsData(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        optionsView.setPicker(options1Items, options2Items, options3Items);
        // 重新设置默认选中项。
        refreshOptions();
    }

    /**
     * Overrides the base default of false, so `config.isDialog` decides between a `Dialog` and a
     * view added to the decor view.
     */
    @Override
    public boolean isDialogMode() {
        return config.isDialog;
    }

    public void setOptions3(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        // Linkage is turned off so the three lists are independent of each other, unlike
        // `setOptionsData`.
        optionsView.setLinkage(false);
        // 初始化选项数据
        optionsView.setNPicker(options1Items, options2Items, options3Items);
        this.refreshOptions();

    }

    public void setSelected(int option1) {
        // The index is stored in `config` first, so it also applies to data set later through the
        // setters that call `refreshOptions`.
        config.option1 = option1;
        refreshOptions();
    }

    public void setSelected2(int option1, int option2) {
        config.option1 = option1;
        config.option2 = option2;
        refreshOptions();
    }

    public void setSelected3(int option1, int option2, int option3) {
        config.option1 = option1;
        config.option2 = option2;
        config.option3 = option3;
        refreshOptions();
    }

    public void setTitle(String title) {
        // Custom layouts may not include tvTitle, hence the null check.
        TextView tvTitle = ((TextView) findViewById(R.id.tvTitle));
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }


}
