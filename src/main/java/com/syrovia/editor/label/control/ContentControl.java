/*
 * Abstract label control whose text comes from one of three sources picked by the content type:
 * typed content, a serial number parsed out of that content, or a spreadsheet column resolved
 * through the editor. All state lives in Property slots read and written through the base class
 * helpers. onFieldChanged refreshes the editor after content-related edits and flags controls that
 * reference this control's content id. The inner SerialNumber is rebuilt from the control's
 * current content, offset, length and degree type whenever it is needed, so setters must run
 * before a serial is built for them to take effect. Subclasses supply the text shown when content
 * is empty.
 */
package com.syrovia.editor.label.control;

import android.graphics.Color;
import android.text.TextUtils;

import com.syrovia.common.EnumUtils;
import com.syrovia.common.IntValue;
import com.syrovia.common.StringUtils;

import app.image.ImageSourceProvider;
import app.label.LabelDocument;
import app.label.LabelParams;
import app.model.ObservableTypes;
import app.model.Property;
import app.sheet.SheetBinding;

import java.util.List;
import java.util.Map;

public abstract class ContentControl extends LabelControl {
    //---------------------------------------------------------------------------------------------
    public static final Property contentProperty = new Property(ContentControl.class, "content", null, 4098);
    public static final Property contentTypeProperty = new Property(ContentControl.class, "contentType", ContentType.values(), ContentType.Input, 4130);
    public static final Property degreeOffsetProperty = new Property(ContentControl.class, "degreeOffset", 1, 4098);
    public static final Property degreeLengthProperty = new Property(ContentControl.class, "degreeLength", 0, 4098);
    public static final Property degreeTypeProperty = new Property(ContentControl.class, "degreeType", DegreeType.values(), DegreeType.OnePart, 2);
    public static final Property dataColumnProperty = new Property(ContentControl.class, "dataColumn", 0, 4098);
    public static final Property dataColumnNameProperty = new Property(ContentControl.class, "dataColumnName;dataName", null, 4098);
    public static final Property contentIdProperty = new Property(ContentControl.class, "contentId", "", 4098);
    public static final Property contentInputTypeProperty = new Property(ContentControl.class, "contentInputType", ContentInputType.values(), ContentInputType.CITText, 4098);
    //---------------------------------------------------------------------------------------------
    public static final int MAX_DIGITS = 9;
    /**
     * Upper bound a parsed serial may be advanced to; SerialNumber.clamp limits start to it.
     */
    public static final int MAX_NUMBER = 999999999;
    public static final int MAX_OFFSET = 999;
    public static final int DEFAULT_STEP = 1;

    public enum ContentType {
        Input,
        Degree,
        Excel,

        ;

        public static ContentType[] allValues() {
            return new ContentType[]{
                    Input,
                    Degree,
                    Excel,
            };
        }
    }

    public enum DegreeType {
        OnePart,
        BigLeading,
        BigTailing,

        ;

        public static DegreeType[] allValues() {
            return new DegreeType[]{
                    OnePart,
                    BigLeading,
                    BigTailing,
            };
        }
    }

    /**
     * Each value packs a group bit (0x01000000 text, 0x02000000 scan, 0x04000000 image) with an
     * optional subgroup bit (0x00010000 or 0x00020000) and low variant bits, so the group can be
     * tested by masking.
     */
    public enum ContentInputType implements EnumUtils.IntValued {
        CITText                     (0x01000000),
        CITTextChar                 (0x01000000 | android.R.attr.theme),
        CITTextInt                  (0x01000000 | android.R.id.background),
        CITTextFloat                (0x01000000 | android.R.string.cancel),

        CITScan                     (0x02000000),
        CITScanBarcode              (0x02000000 | 0x00010000),
        CITScanBarcode128           (0x02000000 | 0x00010000 | 0x01),
        CITScanBarcodeEAN13         (0x02000000 | 0x00010000 | 0x02),
        CITScanQrcode               (0x02000000 | 0x00020000),
        CITScanQrcodePDF417         (0x02000000 | 0x00020000 | 0x01),
        CITScanQrcodeDataMatrix     (0x02000000 | 0x00020000 | 0x02),

        CITImage                    (0x04000000),
        CITImageCamera              (0x04000000 | 0x00010000),
        CITImagePhoto               (0x04000000 | 0x00020000),

        ;
        private final int mValue;

        ContentInputType(int value) {
            mValue = value;
        }

        /**
         * Builds a new array on every call, in declaration order.
         */
        public static ContentInputType[] allValues() {
            return new ContentInputType[]{
                    CITText,
                    CITTextChar,
                    CITTextInt,
                    CITTextFloat,

                    CITScan,
                    CITScanBarcode,
                    CITScanBarcode128,
                    CITScanBarcodeEAN13,
                    CITScanQrcode,
                    CITScanQrcodePDF417,
                    CITScanQrcodeDataMatrix,

                    CITImage,
                    CITImageCamera,
                    CITImagePhoto,
            };
        }

        @Override
        public int value() {
            return mValue;
        }
    }

    //---------------------------------------------------------------------------------------------
    public ContentControl(LabelParams param) {
        super(param);
    }

    public ContentControl(LabelParams param, int reserved) {
        super(param);
    }

    //获取默认的文本内容
    public abstract String getDefaultContent();

    //---------------------------------------------------------------------------------------------
    @Override
    public boolean acceptsSource(String id) {
        // A source match is a containment test on the data column name, not equality, so one
        // column name can refer to several content ids.
        return StringUtils.contains(getDataColumnName(), id);
    }

    @Override
    public boolean acceptsTarget(String id) {
        return StringUtils.equals(getContentId(), id);
    }

    @Override
    public String getLabelText(String id) {
        // Empty ids are rejected first so a control with an empty content id never answers for
        // them.
        if (StringUtils.isEmpty(id)) {
            return null;
        } else if (acceptsTarget(id)) {
            return getContent();
        } else {
            return null;
        }
    }

    @Override
    public void onFieldChanged(Property property, Object oldValue, Object newValue, ObservableTypes.ChangeAction action) {
        super.onFieldChanged(property, oldValue, newValue, action);

        // Each branch is a content-related property whose change alters the rendered text, so the
        // editor is redrawn; other properties only reach the base handler.
        if (property == contentTypeProperty) {
            // 内容类别发生变化。
            getEditor().refresh();

        } else if (property == degreeOffsetProperty) {
            // 可变内容发生变化。
            getEditor().refresh();

        } else if (property == dataColumnProperty) {
            // 数据列号码发生变化。
            getEditor().refresh();

        } else if (property == dataColumnNameProperty) {
            // 数据列名称发生变化。
            getEditor().refresh();

        } else if (property == contentProperty) {
            // 内容发生变化。
            getEditor().refresh();
        }

        final String contentId = getContentId();
        // Only a content change on a control that has an id is propagated; every child whose
        // acceptsSource matches the id gets RESET_CACHE_FLAG so it recomputes from the new text.
        if (property == contentProperty && !StringUtils.isEmpty(contentId)) {
            // 内容发生变化，通知引用此内容的控件。
            for (LabelControl control : (List<LabelControl>) (List) ((LabelControlBase) getEditor()).getChildList().getItems()) {
                if (control.acceptsSource(contentId)) {
                    control.pendingField = RESET_CACHE_FLAG;
                }
            }
        }
    }

    public boolean canEditContent() {
        // Spreadsheet-driven content is read-only while commitChange(false) reports true; any
        // other content type can always be edited.
        if (getContentType() == ContentType.Excel) {
            LabelDocument editor = getEditor();
            if (editor.commitChange(false)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int[] getColorsForMode(boolean printMode) {
        LabelParams env = getEnvironment();
        // Print output is single-colour: white when anti-colour is set, else black, ignoring
        // on-screen colours.
        if (printMode) {
            if (isAntiColor()) {
                return new int[] { Color.WHITE };
            } else {
                return new int[] { Color.BLACK };
            }
        } else {
            // On screen, spreadsheet-bound controls take the highlight colour when the environment
            // asks for column names to be highlighted.
            if (env.isDataColumnNameHighlight() && getContentType() == ContentType.Excel) {
                return new int[]{env.getDataColumnNameHighlightColor()};
            } else {
                return super.getColorsForMode(false);
            }
        }
    }

    @Override
    public boolean acceptsFlag(int nFlag) {
        // A zero step or a non-serial content type leaves content untouched and reports false.
        if (nFlag == 0) return false;
        if (getContentType() != ContentType.Degree) return false;

        SerialNumber sn = new SerialNumber();
        if (!sn.isValid()) return false;

        // Writes the advanced serial straight into the content property; unlike setContent this
        // does not call resetDegree, so the stored length and type stay. Example: content
        // "A-0012", offset 1, nFlag 3 gives start 15 at the stored width.
        return setStringProperty(contentProperty, sn.advance(nFlag));
    }
    //---------------------------------------------------------------------------------------------
    public String getContent() {
        return getStringProperty(contentProperty);
    }

    public ContentType getContentType() {
        return getEnum(ContentType.values(), contentTypeProperty);
    }

    public int getDataColumn() {
        return getIntProperty(dataColumnProperty);
    }

    public String getDataColumnName() {
        return getStringProperty(dataColumnNameProperty);
    }

    public int getDegreeLength() {
        return getIntProperty(degreeLengthProperty);
    }

    public int getDegreeOffset() {
        return getIntProperty(degreeOffsetProperty);
    }

    public DegreeType getDegreeType() {
        return getEnum(DegreeType.values(), degreeTypeProperty);
    }

    public String getContentId() {
        return getStringProperty(contentIdProperty);
    }

    public ContentInputType getContentInputType() {
        return getEnum(ContentInputType.values(), contentInputTypeProperty);
    }

    //---------------------------------------------------------------------------------------------
    public int getDataIndex() {
        // Lets the editor find the column by number and name together.
        return getEditor().indexOfItem(getDataColumn(), getDataColumnName());
    }

    public String getDisplayText() {
        switch (getContentType()) {
            case Input: {
                String text = getContent();
                return TextUtils.isEmpty(text) ? getDefaultContent() : text;
            }
            case Degree: {
                String text = getContent();
                // unitCount shifts the shown serial without storing it; text that does not parse
                // as a serial is shown as is.
                if (getEnvironment().unitCount != 0 && new SerialNumber(text).isValid()) {
                    text = new SerialNumber(text).advance(getEnvironment().unitCount);
                }
                return TextUtils.isEmpty(text) ? getDefaultContent() : text;
            }
            case Excel: {
                String fieldName = getDataColumnName();
                // The column name is resolved first because the raw value is also needed for the
                // bracket check below.
                String fieldValue = getEditor().resolvePath(fieldName);
                if (hasDataSource()) {
                    // A non-null formatted value wins; null falls through to the bracket handling
                    // and then to the stored content.
                    String formattedValue = getEditor().formatValue(getDataColumn(), fieldValue, getMirrorIndex(), getIndexOfMirror());
                    if (formattedValue != null) {
                        return formattedValue;
                    }
                }

                // 数据列名带有 value= 标记且数据以空括号开头时，去掉括号
                if ((StringUtils.contains(fieldName, "[value=") ||
                        StringUtils.contains(fieldName, "【value=") ||
                        StringUtils.contains(fieldName, "［value=")) &&
                        (fieldValue.startsWith("[]") ||
                                fieldValue.startsWith("【】") ||
                                fieldValue.startsWith("［］"))
                        ) {
                    return StringUtils.substring(fieldValue, 2);
                }

                // With no formatted value and no bracket marker, the stored content serves as
                // fallback text.
                return getContent();
            }

            default: {
                String text = getContent();
                return TextUtils.isEmpty(text) ? getDefaultContent() : text;
            }
        }
    }

    public String getDegreeText() {
        if (getContentType() != ContentType.Degree) {
            return null;
        } else {
            // Returns null as well when the content holds no digits or the offset is zero.
            return new SerialNumber().getDegreeString();
        }
    }

    /** False when the content comes from a spreadsheet column but the label has no sheet bound. */
    public boolean checkExcelData() {
        return getContentType() != ContentType.Excel || getEditor().commitChange(false);
    }

    /** The editor host that picks texts for this control. */
    public selector.TextSelector getTextSelector() {
        return getEnvironment().getPrintCallback();
    }

    public boolean hasDataSource() {
        // True if either the editor's commitChange(false) check or its modified flag is set.
        return getEditor().commitChange(false) || getEditor().isModified();
    }

    //---------------------------------------------------------------------------------------------
    public boolean isContentEmpty() {
        switch (getContentType()) {
            // Spreadsheet content is resolved at display time, so it is never reported empty here.
            case Excel:
                return false;
            default:
                return TextUtils.isEmpty(getContent());
        }
    }

    public boolean isDegreeValid() {
        return new SerialNumber().isValid();
    }

    //---------------------------------------------------------------------------------------------
    public boolean setContent(String content) {
        if (!setStringProperty(contentProperty, content)) {
            return false;
        }

        // Content edits re-derive the serial width and type from the new text; resetDegree does
        // nothing for other content types.
        resetDegree();
        return true;
    }

    public boolean setContentId(String contentId) {
        // An empty id is refused and the old id kept, so getLabelText never matches an empty id.
        if (!StringUtils.isEmpty(contentId)) {
            return setStringProperty(contentIdProperty, contentId);
        } else {
            return false;
        }
    }

    @Override
    public void setDefaultState(boolean doReset) {
        super.setDefaultState(doReset);

        // Offset doubles as the serial step, and zero would make every serial invalid, so it is
        // restored to its default.
        if (getDegreeOffset() == 0) {
            resetProperty(degreeOffsetProperty);
        }
        // A non-positive length means no width was ever derived, so it is parsed again from the
        // content.
        if (getDegreeLength() <= 0) {
            resetDegree();
        }
    }

    public boolean setContentInputType(ContentInputType inputType) {
        return setEnumProperty(contentInputTypeProperty, inputType);
    }

    public boolean setContentType(ContentType contentType) {
        // The type is stored before the follow-up steps; a later early return still leaves the new
        // type set.
        if (!setEnumProperty(contentTypeProperty, contentType)) {
            return false;
        }

        switch (contentType) {
            case Excel:
                //选择用Excel内容时，如果没有数据列则指定一个无则未指定
                if (TextUtils.isEmpty(getDataColumnName())) {
                    if (getEditor().commitChange(true)) {
                        SheetBinding binding = getEditor().getDocumentInfo();
                        if (binding == null || binding.sheet == null) {
                            return false;
                        }
                        if (!binding.sheet.hasText(getDataColumn())) {
                            int column = binding.sheet.getFirstTextCol();
                            if (column > 0) {
                                setDataColumn(column);
                                setDataColumnName(binding.sheet.headers.get(column - 1));
                            }
                        }
                        // Runs after the text check; a first image column is used only when the
                        // current column holds neither text nor an image.
                        if (!binding.sheet.hasText(getDataColumn()) && !binding.sheet.hasImage(getDataColumn())) {
                            int column = binding.sheet.getFirstImageCol();
                            if (column > 0) {
                                setDataColumn(column);
                                setDataColumnName(binding.sheet.headers.get(column - 1));
                            }
                        }
                    }
                }
                break;
            case Degree:
                //选定自然序号时，自动复位数据
                if (getDegreeOffset() == 0) {
                    setDegreeOffset(1);
                }
                resetDegree();
                break;
        }
        return true;
    }

    public boolean setDataColumn(int column) {
        return setIntProperty(dataColumnProperty, column);
    }

    //---------------------------------------------------------------------------------------------
    @Override
    public ImageSourceProvider getImageProvider() {
        // Only a valid serial yields a provider, built from its current start, upper bound and
        // width.
        if (getContentType() != ContentType.Degree) {
            return null;
        }
        SerialNumber sn = new SerialNumber();
        if (!sn.isValid()) {
            return null;
        }

        return new ImageSourceProvider(this, sn.start, sn.end, sn.digits);
    }

    public boolean setDataColumnName(String name) {
        return setStringProperty(dataColumnNameProperty, name);
    }

    //---------------------------------------------------------------------------------------------
    public boolean setDegreeLength(int length) {
        return setIntProperty(degreeLengthProperty, length);
    }

    public boolean setDegreeOffset(int offset) {
        return setIntProperty(degreeOffsetProperty, offset);
    }

    public boolean setDegreeType(DegreeType degreeType) {
        return setEnumProperty(degreeTypeProperty, degreeType);
    }

    public void resetDegree() {
        if (getContentType() != ContentType.Degree) {
            return;
        }

        // SerialNumber(0) passes length 0, so the width is counted from the content's trailing
        // digits instead of the stored length; e.g. "NO.007" stores 3 and OnePart.
        SerialNumber sn = new SerialNumber(0);
        if (sn.isValid()) {
            setDegreeLength(sn.digits);
            setDegreeType(sn.degreeType);
        } else {
            // Content without digits, or a zero offset, puts both fields back to their defaults.
            resetProperty(degreeLengthProperty);
            resetProperty(degreeTypeProperty);
        }
    }

    //---------------------------------------------------------------------------------------------
    @Override
    public void appendProperties(Map<String, LabelControl.ControlGroup> propList) {
        // Only spreadsheet-bound controls contribute properties, and the editor fills them from
        // the bound column.
        if (getContentType() == ContentType.Excel) {
            getEditor().applyControlProperty(this, getDataColumn(), getDataColumnName(), propList);
        }
    }

    //---------------------------------------------------------------------------------------------
    @Override
    public String toString() {
        return super.toString() + ", " + getContent();
    }

    //---------------------------------------------------------------------------------------------
    public class SerialNumber {
        public String prefix;
        public int start;
        public int end;
        public int digits;
        public String suffix;
        public int step;
        public DegreeType degreeType;

        public String getDegreeString() {
            if (!isValid()) {
                return null;
            }
            return IntValue.toPaddedDecimal(start, digits);
        }

        public boolean isValid() {
            // Step is the degree offset, so validity means content with a digit and a non-zero
            // offset.
            return step != 0;
        }

        public int clamp(int value) {
            // The lower bound is 0 when the editor's commitChange(true) succeeds and 1 otherwise;
            // the upper bound is the parsed end, MAX_NUMBER.
            int min = getEditor().commitChange(true) ? 0 : 1;
            int max = end;
            if (value > max) value = max;
            else if (value < min) value = min;
            return value;
        }

        public String advance(int step) {
            // The argument counts steps and this.step is the size of one, so step 2 advanced 3
            // times moves start by 6 before clamping.
            start = clamp(start + this.step * step);
            return toString();
        }

        @Override
        public String toString() {
            // Prefix and suffix are kept verbatim around the re-padded number.
            return !isValid() ? super.toString() : prefix + getDegreeString() + suffix;
        }


        public SerialNumber() {
            this(getContent(), getDegreeOffset(), getDegreeLength(), getDegreeType());
        }

        public SerialNumber(String content) {
            this(content, getDegreeOffset(), getDegreeLength(), getDegreeType());
        }

        public SerialNumber(int dig) {
            this(getContent(), getDegreeOffset(), dig, DegreeType.OnePart);
        }

        /**
         * Parses right to left: last digit, up to MAX_DIGITS digits before it, then any run of
         * spaces and one repeated separator. Example "A-0012": end 5, digitsStart 2, separator
         * '-', then 'A' stops the scan; 'A' is no digit, so OnePart with start 12, prefix "A-",
         * suffix "", width 4.
         */
        public SerialNumber(String content, int offset, int len, DegreeType degreeType) {
            if (TextUtils.isEmpty(content)) {
                return;
            }

            // 从末尾找到第一个数字
            int end;
            for (end = content.length() - 1; end >= 0; --end) {
                if (Character.isDigit(content.charAt(end))) {
                    break;
                }
            }

            if (end < 0) return;

            // 找到第一个非数字（最多 MAX_DIGITS 位数字）
            int i;
            // The bound end - i < MAX_DIGITS stops after nine digits, so longer runs are split and
            // only the last nine form the number.
            for (i = end - 1; i >= 0 && end - i < MAX_DIGITS; --i) {
                if (!Character.isDigit(content.charAt(i))) {
                    break;
                }
            }
            int digitsStart = i + 1;

            // 跳过空白和分隔符，分隔符必须一致
            char delim = 0;
            scan:
            for (; i >= 0; --i) {
                char ch = content.charAt(i);
                switch (ch) {
                    case ' ':
                    case '\t':
                    case '\r':
                    case '\n':
                        break;

                    case '/':
                    case '\\':
                    case '|':
                    case '_':
                    case '-':
                    case '~':
                    case '*':
                    case '#':
                    case '‖':
                    case '—':
                    case '／':
                    case '＼':
                    case '∥':
                    case '｜':
                    case '－':
                    case '＿':
                    case '～':
                    case '＊':
                    case '＃':
                    case '※':
                        // Mixing separators, such as "-/", clears the separator and ends the scan,
                        // which forces the one-part branch below.
                        if (delim != 0 && delim != ch) {
                            delim = 0;
                            break scan;
                        }
                        delim = ch;
                        break;

                    default:
                        break scan;
                }
            }

            // A second number is recognised only when a separator sits between two digit runs, as
            // in "5-0012", which gives BigLeading; start is still taken from the trailing run in
            // both branches.
            if (delim == 0 || i < 0 || !Character.isDigit(content.charAt(i))) {
                this.start = Integer.parseInt(content.substring(digitsStart, end + 1));
                this.end = MAX_NUMBER;
                this.degreeType = DegreeType.OnePart;
            } else {
                // 找到第二个数字
                int l;
                for (l = i - 1; l >= 0 && i - l < MAX_DIGITS; --l) {
                    if (!Character.isDigit(content.charAt(l))) {
                        break;
                    }
                }

                Integer.parseInt(content.substring(l + 1, i + 1));
                this.start = Integer.parseInt(content.substring(digitsStart, end + 1));
                this.end = MAX_NUMBER;
                this.degreeType = DegreeType.BigLeading;
            }

            this.prefix = content.substring(0, digitsStart);
            // An explicit length wins and is capped at MAX_DIGITS; otherwise the width is the
            // digit run's own length, so leading zeros are kept.
            if (len > 0) {
                if (len > MAX_DIGITS) {
                    len = MAX_DIGITS;
                }
            } else {
                len = end - digitsStart + 1;
            }
            this.digits = len;
            this.suffix = content.substring(end + 1);

            // The offset becomes the step, so offset 0 leaves the serial invalid.
            this.step = offset;
        }
    }
}
