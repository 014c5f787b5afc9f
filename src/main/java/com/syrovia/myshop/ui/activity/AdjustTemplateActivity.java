/*
 * Lets the user fine-tune where items sit on a print template label, then save it. initData parses
 * the "printParams" JSON into a string map and asks PrintTemplateManager for the template of the
 * given print type. When the template arrives, initLabelView sizes and loads the label, applies
 * the params and selects the first control. Selection events set mBaseControl and show the
 * operation panel. The buttons then nudge the selection or shift it by 0.5 per press. A right
 * title-bar click saves the label and returns RESULT_OK, which triggers the caller's callback.
 */
package com.syrovia.myshop.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import base.BaseActivity;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.syrovia.cloud.label.LabelsManager;
import com.syrovia.common.StringUtils;
import com.syrovia.common.ToastUtils;
import com.syrovia.editor.label.control.LabelControl;
import com.syrovia.editor.label.control.LabelControlBase;
import com.syrovia.editor.label.view.LabelView;
import com.syrovia.myshop.app.AppActivity;
import com.syrovia.myshop.http.model.print.PrintTemplateBean;
import com.syrovia.myshop.manager.PrintTemplateManager;
import com.syrovia.myshop.manager.ShopGlobalManager;
import com.prirarel.widget.bar.TitleBar;

import java.util.HashMap;
import java.util.Map;

import app.label.EditorPaths;
import app.shop.LabelPrintUtils;
import app.model.ObservableTypes;
import app.model.PropertyListener;
import com.syrovia.myshop.R;

public final class AdjustTemplateActivity extends AppActivity implements PropertyListener.PropertyAndCollectionListener, LabelView.SelectListener {
    public static final String TAG = "AdjustTemplateActivity";

    private LabelControl mBaseControl;


    /**
     * Invoked by start only when this screen finishes with RESULT_OK, meaning the label was saved.
     */
    public interface ActivityResultCallback {
        void onResultOk();
    }

    /**
     * 打印模板文件
     */
    private PrintTemplateBean mPrintTemplateData;

    /**
     * 打印类型
     */
    private String mPrintType;

    private Map<String, String> mPrintParams;

    /**
     * Distance added to or subtracted from a coordinate per arrow press; for example, X 10 becomes
     * 9.5 after one left press.
     */
    private final float step = 0.5f;

    public static void start(BaseActivity context, String printType, String printParams, ActivityResultCallback callback) {
        Intent intent = new Intent(context, AdjustTemplateActivity.class);
        intent.putExtra("printParams", printParams);
        intent.putExtra("printType",  printType);
        // A null callback or any result other than RESULT_OK, such as backing out without saving,
        // is ignored.
        context.startActivityForResult(intent, (resultCode, data) -> {
            if (callback == null) {
                return;
            }
            if (resultCode == RESULT_OK) {
                callback.onResultOk();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_adjust_template;
    }

    @Override
    public void initData() {
        mPrintType = getString("printType");
        String printParams = getString("printParams");
        // Malformed JSON is only logged. The null check below then gives an empty map, so later
        // code never sees a null map.
        try {
            mPrintParams = JSON.parseObject(printParams, new TypeReference<Map<String, String>>() {});
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mPrintParams == null) {
            mPrintParams = new HashMap<>();
        }
        getPrintTemplate();
    }

    @Override
    public void initView() {
        mOperationView = findViewById(R.id.label_view_operation_container);
        mLabelView = findViewById(R.id.label_view_editor);
        setOnClickListener(this,
                R.id.label_operation_lessen,
                R.id.label_operation_magnify,
                R.id.label_operation_up,
                R.id.label_operation_down,
                R.id.label_operation_left,
                R.id.label_operation_right
        );

        mLabelView.setSelectListener(this);
    }


    @Override
    public void onClick(View v) {
        int currentID = v.getId();
        // No control is selected until the first property change, so every button is a no-op
        // before that.
        if (mBaseControl == null) {
            return;
        }
        float preX = mBaseControl.getX();
        float preY = mBaseControl.getY();

        // Zoom buttons go through the selection manager's nudge calls. The arrow buttons below
        // move only mBaseControl, using the X and Y read above.
        if (currentID == R.id.label_operation_magnify) {
            mLabelView.getSelectionManager().nudgeForward();
        } else if (currentID == R.id.label_operation_lessen) {
            mLabelView.getSelectionManager().nudgeBackward();
        } else if (currentID == R.id.label_operation_left) {
            mBaseControl.setX(preX - step);
        } else if (currentID == R.id.label_operation_right) {
            mBaseControl.setX(preX + step);
        } else if (currentID == R.id.label_operation_up) {
            // Up subtracts from Y and down adds to it, so Y grows downward.
            mBaseControl.setY(preY - step);
        } else if (currentID == R.id.label_operation_down) {
            mBaseControl.setY(preY + step);
        }
    }

    @Override
    public void onCollectionChanged(ObservableTypes.CollectionChange arg) {
        // 集合变化不需要处理
    }

    @Override
    public void onPropertyChanged(ObservableTypes.PropertyChange arg) {
        // The first selected control becomes the target of the arrow buttons, and the panel is
        // shown if it was hidden.
        mBaseControl = mLabelView.getSelectionManager().getFirst();
        if (mOperationView.getVisibility() != View.VISIBLE) {
            mOperationView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRightClick(TitleBar titleBar) {
        // saveLabel reports success as a boolean. On failure the screen stays open so the user can
        // retry.
        if (mLabelView.saveLabel()) {
            ToastUtils.showTextRes(R.string.save_success_tip);
            setResult(RESULT_OK);
            finish();
        } else {
            ToastUtils.showTextRes(R.string.save_fail_tip);
        }
    }

    /**
     * 获取模板文件
     */
    private void getPrintTemplate() {
        PrintTemplateManager.getInstance().loadTemplate(mPrintType, printTemplateBean -> {
            mPrintTemplateData = printTemplateBean;
            // The template field is set inside the loader callback; the label setup itself is
            // deferred through post.
            post(this::initLabelView);
        });
    }


    private void initLabelView() {
        mLabelView.setGlobalManager(ShopGlobalManager.INSTANCE);
        String cloudID = mPrintTemplateData.getUserId();
        LabelsManager.LabelInfo labelInfo = mPrintTemplateData.getLabelInfo();
        ViewGroup.LayoutParams params = mLabelView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The width fills the parent and the height comes from the label info, so the preview
        // matches the label's shape.
        params.height = LabelPrintUtils.getLabelPreviewHeight(this, labelInfo);
        mLabelView.setLayoutParams(params);
        String labelPath = labelInfo.getFileName();
        // When the label has no file name, the path is built from the template owner. No user ID
        // gives localDir plus the file name. A user ID "u1" with file "a" gives onlineDir +
        // "u1/a".
        if (StringUtils.isEmpty(labelPath)) {
            if (StringUtils.isEmpty(cloudID)) {
                labelPath = String.format("%s%s", EditorPaths.localDir, labelInfo.fileName);
            } else {
                labelPath = String.format("%s%s/%s", EditorPaths.onlineDir, cloudID, labelInfo.fileName);
            }
        }
        mLabelView.loadLabel(labelPath);

        LabelControlBase rootBase = mLabelView.labelControl;
        // Stops here if loading produced no root control, leaving nothing selected and the panel
        // hidden.
        if (rootBase == null || mPrintParams == null) {
            return;
        }
        // Params are reset before they are applied, so only values from this print request remain;
        // invalidate then redraws them.
        rootBase.resetParams();
        rootBase.applyParams(mPrintParams);
        mLabelView.invalidate();
        // 注册数据改变回调
        mLabelView.getSelectionManager().addCollectionListener(this);

        // Selecting the first control up front shows the panel without requiring a tap.
        LabelControl model = rootBase.getFirstControl();
        mLabelView.getSelectionManager().selectFirst(model);
    }

    private LabelView mLabelView;

    private LinearLayout mOperationView;

    @Override
    public void onSelectNone() {
        // Posted, and hides the panel only if it is not already gone.
        post(() -> {
            if (mOperationView.getVisibility() != View.GONE) {
                mOperationView.setVisibility(View.GONE);
            }
        });
    }
}
