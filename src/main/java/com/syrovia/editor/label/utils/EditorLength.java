/*
 * Represents a length as a PrecisionFloat whose precision is fixed at 3 digits, with helpers that
 * compare floats to that precision and format them to two or three decimals. toDisplayString
 * formats the value to two decimals and, in the Simple mode it selects, strips trailing zeros and
 * the decimal point. The Normal_MM mode appends unitSuffix, a space plus a string resource read
 * when the class initializes.
 */
package com.syrovia.editor.label.utils;

import com.syrovia.common.PrecisionFloat;
import com.syrovia.myshop.R;
import com.syrovia.view.ResourceUtils;

public class EditorLength extends PrecisionFloat {
  public static final String unitSuffix = " " + ResourceUtils.getString(R.string.str_mm);

  static {
    new EditorLength();
  }

  public static enum ShownType {
    Simple,
    Normal,
    Normal_MM,
  }

  public static boolean isEqualTo(float f1, float f2) {
    // The digit count here matches the 3 returned by getPrecision.
    return PrecisionFloat.isEqualFloat(f1, f2, 3);
  }

  public EditorLength() {}

  public EditorLength(double value) {
    super(value);
  }

  public EditorLength(float value) {
    super(value);
  }

  public EditorLength(PrecisionFloat value) {
    super(value);
  }

  /**
   * The argument is converted by PrecisionFloat.fromObject before it reaches the parent
   * constructor.
   */
  public EditorLength(Object value) {
    super(PrecisionFloat.fromObject(value));
  }

  public static String formatTwoDecimals(float value) {
    return PrecisionFloat.formatFloat(value, 2);
  }

  public static String formatThreeDecimals(float value) {
    return PrecisionFloat.formatFloat(value, 3);
  }

  @Override
  public int getPrecision() {
    return 3;
  }

  public String toDisplayString() {
    ShownType shownType = ShownType.Simple;
    String ret = super.formatValue(2);
    switch (shownType) {
      case Simple:
        // Drop trailing zeros and a dangling decimal point.
        if (ret.indexOf('.') > 0) {
          while (ret.endsWith("0")) {
            ret = ret.substring(0, ret.length() - 1);
          }
          if (ret.endsWith(".")) {
            ret = ret.substring(0, ret.length() - 1);
          }
        }
        break;
      case Normal:
        break;
      case Normal_MM:
        ret += unitSuffix;
        break;
      default:
        break;
    }

    return ret;
  }
}
