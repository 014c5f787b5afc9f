/*
 * A horizontal quantity stepper: a minus image button, a numeric EditText and a plus image button
 * in a row. The constructor reads the styled attributes first and then builds the three children,
 * because the builders use the sizes, drawables and limits read from those attributes. Button
 * presses go through computeValue, which parses the field, applies one step and clamps the result
 * to [minValue, maxValue]. The result is written back to the field, the button tints are updated
 * and notifyValueChanged reports it. The shared lastValue field stops the same text from being
 * reported twice, and text equal to minShownValue is read as minValue when computing or reporting.
 */
package com.prirarel.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import androidx.core.graphics.drawable.DrawableCompat;
import res.R;

/**
 * 自定义的商品添加组件 <p/>
 * 允许设置减少按钮、增加按钮及中间EditText背景、左侧减少按钮图片、右侧增加按钮图片、编辑框是否可编辑、最小可购买量、单次可购买每次递增量、最大限购
 */
public class NumberControlBar extends LinearLayout implements TextWatcher, View.OnClickListener {
    public final String placeholder = "";
    public Context context;
    public ImageView subtractButton; // 左侧减按钮
    public ImageView addButton; // 右侧加按钮
    public EditText editText; // 中间输入数值
    /**
     * Holds the last text reported to the listener. It starts as the initial field text, and
     * notifyValueChanged compares against it so the same value is not reported twice.
     */
    public String lastValue = ""; // 操作之前的值
    public ValueChangeListener valueChangeListener; // 数量改变的监听器
    public EditClickListener editClickListener; // 可编辑情况下的widget点击事件监听器
    // 自定义属性声明
    public int defaultValue = 1; // 默认值
    public int minValue = 1; // 最小值
    /**
     * Text shown in place of the number when the value is at or below minValue. It defaults to
     * minValue written as a string.
     */
    public String minShownValue = ""; // 最小显示值
    public float buttonWidth; // 按钮宽度
    public float buttonHeight; // 按钮高度
    public float buttonSpacing; // 按钮间间距
    public int maxValue = 100; // 最大值
    /**
     * Amount one button press adds or subtracts. It is read from the ladderValue attribute and
     * defaults to 1.
     */
    public int stepValue; // 每次增减幅度
    public int subtractDrawable; // 左侧减按钮样式
    public int addDrawable; // 右侧加按钮样式
    public int editBackground; // 中间输入框背景
    public boolean enabled; // 控件是否可用，默认为true
    public boolean editable; // 是否可编辑，默认true
    /**
     * buttonColor and buttonDisabledColor hold color resource ids, not color ints, and are
     * resolved through getColorStateList when tinting. A value of 0 makes the tint methods do
     * nothing.
     */
    public int buttonColor; // 按钮的使用状态显示色
    public int buttonDisabledColor; // 按钮的禁用状态显示色

    /**
     * 构造方法
     */
    public NumberControlBar(Context context) {
        this(context, null);
    }

    public NumberControlBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberControlBar(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setGravity(Gravity.CENTER_VERTICAL);
        // 读取自定义属性
        readAttributes(attrs);
        initViews();
    }

    /**
     * These field initializers run right after super() and before the rest of the constructor
     * body, even though they are written below it. So editorActionListener is already set when
     * initViews calls createEditText.
     */
    public View.OnFocusChangeListener focusChangeListener = this::onEditFocusChange;
    public TextView.OnEditorActionListener editorActionListener = this::onEditorAction;

    // 读取控件自定义属性
    public final void readAttributes(AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.NumberControlBar);
        // The defaults match the field initializers: value 1, range 1 to 100, step 1. The
        // dimension fallbacks 30, 30 and 10 are used directly as pixels.
        defaultValue = attributes.getInt(R.styleable.NumberControlBar_defaultValue,
                1);
        minValue = attributes.getInt(R.styleable.NumberControlBar_minValue, 1);
        // An empty or missing minShownValue attribute falls back to minValue's text, so the
        // minimum shows as plain digits unless a label is configured.
        if (!TextUtils.isEmpty(attributes.getString(R.styleable.NumberControlBar_minShownValue))) {
            minShownValue = attributes.getString(R.styleable.NumberControlBar_minShownValue);
        } else {
            minShownValue = String.valueOf(minValue);
        }
        maxValue = attributes.getInt(R.styleable.NumberControlBar_maxValue, 100);
        stepValue = attributes.getInt(R.styleable.NumberControlBar_ladderValue, 1);
        subtractDrawable = attributes.getResourceId(R.styleable.NumberControlBar_leftBtDrawable,
                R.drawable.common_sub_icon);
        buttonColor = attributes.getResourceId(R.styleable.NumberControlBar_btDrawableColor, R.color.green);
        buttonDisabledColor = attributes.getResourceId(R.styleable.NumberControlBar_btDrawableEnableColor, R.color.gray);
        addDrawable = attributes.getResourceId(R.styleable.NumberControlBar_rightBtDrawable,
                R.drawable.common_add_icon);
        editBackground = attributes.getResourceId(R.styleable.NumberControlBar_editBackground
                , R.drawable.ed_bg);
        buttonWidth = attributes.getDimension(R.styleable.NumberControlBar_btWidth, 30f);
        buttonHeight = attributes.getDimension(R.styleable.NumberControlBar_btHeight, 30f);
        buttonSpacing = attributes.getDimension(R.styleable.NumberControlBar_btSpec, 10f);
        enabled = attributes.getBoolean(R.styleable.NumberControlBar_enabled, true);
        editable = attributes.getBoolean(R.styleable.NumberControlBar_editable, true);
        // recycle comes last because the TypedArray must not be read after it.
        attributes.recycle();
    }

    // 初始化组件
    @SuppressLint("ClickableViewAccessibility")
    public final void initViews() {
        // Children are added in the order minus, field, plus, which fixes their left-to-right
        // position in the row.
        setOrientation(HORIZONTAL);
        // 获取减少按钮
        subtractButton = createButton(subtractDrawable);
        subtractButton.setId(R.id.number_control_subtract);
        subtractButton.setOnClickListener(view -> onSubtractClick(view));
        addView(subtractButton);
        // 获取增加按钮前创建输入框并添加
        editText = createEditText();
        addView(editText);
        // 创建并连接增加按钮
        addButton = createButton(addDrawable);
        addButton.setId(R.id.number_control_add);
        addButton.setOnClickListener(view -> onAddClick(view));
        addView(addButton);
        // 更改按钮状态
        updateButtonStates(defaultValue);
    }

    // 获取按钮
    public final ImageView createButton(int resId) {
        // Button size comes from btWidth and btHeight, truncated to whole pixels.
        LinearLayout.LayoutParams layoutParams = new LayoutParams((int) buttonWidth, (int) buttonHeight);
        AppCompatImageView button = new AppCompatImageView(context);
        // A resource id of 0 or less leaves the button without an image.
        if (resId > 0)
            button.setImageDrawable(getResources().getDrawable(resId));
        button.setLayoutParams(layoutParams);
        return button;
    }

    // 创建输入框组件
    @SuppressLint({"ResourceAsColor", "DefaultLocale"})
    public final EditText createEditText() { // 创建中间编辑控件
        // A weight of 1 with WRAP_CONTENT width lets the field take the width left over between
        // the two fixed-size buttons, with buttonSpacing on each side.
        LayoutParams editLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT, 1);
        editLayoutParams.leftMargin = (int) buttonSpacing;
        editLayoutParams.rightMargin = (int) buttonSpacing;
        EditText editText = new EditText(context);
        editText.setPadding(0, 0, 0, 0);
        editText.setGravity(Gravity.CENTER);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setTextColor(getResources().getColor(R.color.black80));
        editText.setHintTextColor(getResources().getColor(R.color.black30));
        // The hint shows the allowed range built from minValue and maxValue, for example 1 and
        // 100.
        editText.setHint(String.format("支持%d-%d", minValue, maxValue));
        editText.setLayoutParams(editLayoutParams);
        editText.setBackgroundResource(editBackground);
        editText.setMaxLines(1);
        // The initial text is set before the TextWatcher is attached below, so it triggers no
        // change callback.
        editText.setText(defaultValue <= minValue ? minShownValue : String.valueOf(defaultValue));
        editText.setOnClickListener(this);
        // When the field is not editable it cannot take focus, and taps on it reach onClick, which
        // forwards them to editClickListener.
        if (editable) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.addTextChangedListener(this);
            editText.setOnEditorActionListener(editorActionListener);
        } else {
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
        }
        // lastValue is seeded with the displayed text, so the first callback fires only when the
        // text actually differs from it.
        lastValue = editText.getText() == null ? "" : editText.getText().toString();
        editText.setEnabled(enabled);
        return editText;
    }

    @Override
    public void onClick(View view) {
        // Taps are forwarded only in non-editable mode. An editable field handles the tap itself.
        if (!editable && editClickListener != null)
            editClickListener.onEditClick(view);
    }

    public final void onSubtractClick(View view) {
        decreaseValue();
    }

    public final void onAddClick(View view) {
        increaseValue();
    }

    public final void onEditFocusChange(View view, boolean hasFocus) {
        if (!hasFocus)
            notifyValueChanged();
    }

    public void setInitValue(int value) {
        setInputValue(String.valueOf(value));
    }

    // 设置输入框内容并更改按钮状态
    public void setInputValue(String inputValue) {
        // The input is clamped first. For example, "250" with a maximum of 100 shows "100", and
        // empty or non-numeric input shows the minimum. When the field is editable, setText also
        // fires afterTextChanged, which reports the new value.
        int value = sanitizeValue(inputValue);
        editText.setText(value <= minValue ? minShownValue : String.valueOf(value));
        updateButtonStates(value);
    }

    public int getValue() {
        // Reads the field without stepping. Empty text and text equal to minShownValue both give
        // minValue.
        return computeValue(false, false);
    }

    public void setOnValueChangeListener(ValueChangeListener valueChangeListener) {
        this.valueChangeListener = valueChangeListener;
    }

    public void setOnEditClickListener(EditClickListener editClickListener) {
        this.editClickListener = editClickListener;
    }

    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // IME_NULL covers the hardware Enter key, while Done and Search come from the soft
        // keyboard. Returning true consumes the action, so the default editor handling does not
        // run.
        if (actionId == EditorInfo.IME_NULL
                || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_SEARCH) {
            InputMethodManager imm = (InputMethodManager) textView.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
            notifyValueChanged();
            return true;
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Every edit made while typing is passed on, but notifyValueChanged reports it only if the
        // text differs from lastValue.
        notifyValueChanged();
    }

    public final void notifyValueChanged() {
        if (valueChangeListener != null) {
            // The placeholder is used when the field has no Editable.
            String newValue = editText.getText() != null ? editText.getText().toString() : placeholder;
            // This mapping lets listeners receive minValue's digits instead of the label shown at
            // the minimum.
            if (TextUtils.equals(newValue, minShownValue))
                newValue = String.valueOf(minValue);
            // The lastValue check prevents duplicate reports. decreaseValue and increaseValue call
            // this after setText, and in editable mode afterTextChanged has already called it, so
            // the second call sees no change. With no listener set, lastValue is not updated
            // either.
            if (!lastValue.equals(newValue)) {
                valueChangeListener.onValueChanged(newValue);
                lastValue = newValue;
            }
        }
    }

    public final void updateButtonStates(int value) {
        // Max is checked first, so when minValue equals maxValue only the add button gets the
        // disabled tint. With a range of 1 to 100: value 100 greys out add, value 1 greys out
        // subtract, and value 50 tints both as enabled.
        if (value >= maxValue) { // 达到最大值
            tintAddButton(buttonDisabledColor); // 设置增加按钮为禁止状态色
            tintSubtractButton(buttonColor); // 取消禁止状态色
        } else if (value <= minValue) { // 达到最小值
            tintAddButton(buttonColor); // 取消禁止状态色
            tintSubtractButton(buttonDisabledColor); // 设置减少按钮为禁止状态色
        } else { // 其它情况全置为使用状态(使用状态能提供自定义的使用中色彩，也可不指定)
            tintAddButton(buttonColor); // 取消禁止状态色
            tintSubtractButton(buttonColor); // 取消禁止状态色
        }
    }

    // 输入框内容该作数值递增处理的情况
    public final int computeValue(boolean increaiseAdd, boolean decreaiseSub) {
        // increaiseAdd adds one step, decreaiseSub subtracts one, and with both false the value is
        // only read. If both are true, only the add applies. Empty or missing text yields minValue
        // without parsing.
        int finalValue = minValue;
        Editable inputValue = editText.getText();
        if (inputValue != null) {
            String inputString = inputValue.toString();
            if (!TextUtils.isEmpty(inputString))
                finalValue = computeValueFromText(inputString, increaiseAdd, decreaiseSub);
        }
        return finalValue;
    }

    // 过滤键入值
    public final int sanitizeValue(String inputValue) {
        // Clamps typed text into [minValue, maxValue]. Empty text, and anything Integer.parseInt
        // rejects such as letters or overflowing digits, become minValue.
        if (TextUtils.isEmpty(inputValue))
            return minValue;
        try {
            int finalValue = Integer.parseInt(inputValue);
            if (finalValue <= minValue)
                return minValue;
            if (finalValue > maxValue)
                return maxValue;
            return finalValue;
        } catch (Exception e) {
            e.printStackTrace();
            return minValue;
        }
    }

    // 根据过滤后的值进行处理
    public final int computeValueFromText(String filterValue, boolean increaiseAdd, boolean decreaiseSub) {
        // Worked example with step 5 and range 1 to 100: "98" plus a step gives 103, clamped to
        // 100. "3" minus a step gives -2, clamped to 1. Non-numeric text other than minShownValue
        // gives minValue.
        try {
            int finalValue;
            finalValue = TextUtils.equals(filterValue, minShownValue) ? minValue : Integer.parseInt(filterValue);
            if (increaiseAdd) {
                finalValue += stepValue;
            } else if (decreaiseSub) {
                finalValue -= stepValue;
            }
            // 其余情况均保证值域为[minValue，maxValue]
            if (finalValue <= minValue)
                return minValue;
            if (finalValue > maxValue)
                return maxValue;
            return finalValue;
        } catch (Exception e) {
            e.printStackTrace();
            return minValue;
        }
    }

    // 左侧按钮置色
    public final void tintSubtractButton(int colorId) {
        // A colorId of 0 leaves the current tint. Otherwise the button's own Drawable is tinted in
        // place and set back on the view.
        if (subtractButton != null && colorId != 0) {
            Drawable b = subtractButton.getDrawable();
            DrawableCompat.setTintList(b, getResources().getColorStateList(colorId));
            subtractButton.setImageDrawable(b);
        }
    }

    // 右侧按钮置色
    public final void tintAddButton(int colorId) {
        if (addButton != null && colorId != 0) {
            Drawable b = addButton.getDrawable();
            DrawableCompat.setTintList(b, getResources().getColorStateList(colorId));
            addButton.setImageDrawable(b);
        }
    }

    // 减少数量
    public final void decreaseValue() {
        int newValue = computeValue(false, true);
        // The minimum is displayed as minShownValue, matching createEditText and setInputValue.
        editText.setText(newValue <= minValue ? minShownValue : String.valueOf(newValue));
        updateButtonStates(newValue);
        notifyValueChanged();
    }

    // 增加数量
    public final void increaseValue() {
        int newValue = computeValue(true, false);
        editText.setText(String.valueOf(newValue));
        updateButtonStates(newValue);
        // The explicit call covers non-editable mode, where no TextWatcher is attached to report
        // the setText.
        notifyValueChanged();
    }

    /**
     * 数量改变监听
     */
    public interface ValueChangeListener {
        /**
         * Receives the field text with minShownValue replaced by minValue's digits. Typed text is
         * passed on as typed, without clamping.
         */
        void onValueChanged(String value);
    }


    /**
     * 控件输入框区域的点击事件
     * 仅在EditText的editable属性为false时响应
     */
    public interface EditClickListener {
        void onEditClick(View v);
    }
}
