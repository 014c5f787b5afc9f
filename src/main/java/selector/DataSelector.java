/*
 * Lets the editor pick a data column or a sheet for a LabelControl. Both helpers read the
 * SheetBinding from the control's editor, build a list of display names alongside a parallel list
 * of keys, and ask the DataBinder to show the names with the current key's position selected. The
 * wrapping DualValueListener turns a picked position back into a key before reporting it to the
 * caller's listener.
 */
package selector;

import app.label.LabelBase;
import app.label.LabelEventSource.DualValueListener;
import app.sheet.SheetBinding;
import app.sheet.Workbook.Sheet;
import com.syrovia.common.IntValue;
import com.syrovia.common.PreferenceUtils;
import com.syrovia.common.StringUtils;
import com.syrovia.editor.label.control.LabelControl;
import labeleditor.R;

import java.util.ArrayList;
import java.util.List;

public interface DataSelector extends LabelBase {
    /**
     * 当收到此消息时，选择数据源
     */
    boolean selectDataSource(LabelControl c, String propertyName, DualValueListener binder);

    static class DataSelectorHelper {
        /**
         * 绑定数据集合中的一列到内容控件或图片控件的变量
         *
         * @param c            用于动态属性绑定的内容控件或图片控件
         * @param imageColumns 列出包含图片数据的列
         * @param index        当前绑定的列号
         * @param binder       接收变量的绑定结果，用于控件的显示和更新
         */
        public static boolean selectColumn(DataBinder dataBinder, LabelControl c, boolean imageColumns, int index, final DualValueListener binder) {
            // Returns false without calling the binder when either argument is missing or no sheet
            // is bound.
            if (dataBinder == null || c == null) return false;

            SheetBinding sheetBinding = c.getEditor().getSheetBinding();
            if (sheetBinding == null || sheetBinding.sheet == null) return false;

            final List<String> headerNames = new ArrayList<String>();
            final List<Integer> headerIndexes = new ArrayList<Integer>();
            // Columns are numbered from 1, so header col-1 belongs to column col; blank headers
            // are left out, and so are columns without images when imageColumns is set. Example:
            // headers "Name", "", "Photo" give names Name and Photo with columns 1 and 3.
            for (int col = 1; col <= sheetBinding.sheet.headers.size(); col++) {
                if (imageColumns && !sheetBinding.sheet.hasImage(col)) continue;

                String s = sheetBinding.sheet.headers.get(col - 1);
                if (StringUtils.isBlank(s)) continue;

                headerNames.add(s);
                headerIndexes.add(col);
            }
            // 最后添加自定义的值
            headerNames.add(PreferenceUtils.getString(R.string.DzLabelEditor_lineSpace_values_custom, null));
            // The custom entry takes the column number one past the last header, 4 in the example
            // above.
            headerIndexes.add(sheetBinding.sheet.headers.size() + 1);
            if (headerNames.isEmpty()) return false;

            // The position of index in headerIndexes is preselected, or -1 when index is not among
            // the collected columns.
            return dataBinder.bindList(c, R.string.DzLabelEditor_dataColumn_prop_name, headerNames, headerIndexes.indexOf(index), new DualValueListener() {
                @Override
                public void acceptFirst(Object token) {
                    binder.acceptFirst(token);
                }

                @Override
                public void acceptPair(Object token, Object value) {
                    // An Integer is a list position translated to its column number, a String is
                    // passed through unchanged, and any other value type reports nothing.
                    if (value instanceof Integer) {
                        IntValue iv = IntValue.parse(value);
                        if (iv != null) {
                            // 根据选择的位置查找该列
                            // The selected list position maps directly to its column number, so
                            // duplicate header names still report the chosen column.
                            binder.acceptPair(token, headerIndexes.get(iv.value));
                        } else {
                            // A value IntValue.parse can't read is reported with the token only.
                            binder.acceptFirst(token);
                        }
                    } else if (value instanceof String) {
                        binder.acceptPair(token, value);
                    }
                }
            });
        }

        /**
         * 选择数据文件中的一个表格作为数据源
         *
         * @param sheetBinder 用于控件和属性的绑定
         * @param c           用于绑定的控件
         * @param sheetId     当前使用的表格编号
         * @param binder      接收绑定结果，用于对象的显示和更新
         */
        public static boolean selectSheet(DataBinder sheetBinder, LabelControl c, String sheetId, final DualValueListener binder) {
            if (sheetBinder == null || c == null) return false;
            SheetBinding sheetBinding = c.getEditor().getSheetBinding();
            if (sheetBinding == null || sheetBinding.sheet == null) return false;

            // sheetNames and sheetIds stay parallel, so a picked position maps to the id at the
            // same index.
            final List<String> sheetNames = new ArrayList<String>();
            final List<String> sheetIds = new ArrayList<String>();
            for (Sheet s : sheetBinding.workbook.sheets) {
                sheetNames.add(s.sheetName);
                sheetIds.add(s.sheetId);
            }
            if (sheetNames.isEmpty()) {
                for (Sheet s : sheetBinding.workbook.sheets) {
                    sheetNames.add(s.sheetName);
                    sheetIds.add(s.sheetId);
                }
            }
            if (sheetNames.isEmpty()) return false;

            // sheetIds.indexOf gives -1 when sheetId is null or absent.
            return sheetBinder.bindList(c, R.string.DzLabelEditor_dataSheet_prop_name, sheetNames, sheetIds.indexOf(sheetId), new DualValueListener() {
                @Override
                public void acceptFirst(Object token) {
                    binder.acceptFirst(token);
                }

                @Override
                public void acceptPair(Object token, Object value) {
                    IntValue iv = IntValue.parse(value);
                    if (iv != null) {
                        // 根据选择的位置查找该表格
                        binder.acceptPair(token, sheetIds.get(iv.value));
                    } else {
                        binder.acceptFirst(token);
                    }
                }
            });
        }
    }
}
