/*
 * Parses a value into a list of IntValue entries and writes it back as text. parse returns an
 * IntegerList argument unchanged and null as null; otherwise it splits the normalized string with
 * StringUtils.splitItems, trims each item and keeps only the items that IntValue.parse accepts.
 * toString joins the entries with ','.
 */
package com.syrovia.editor.label.parser;

import com.syrovia.common.IntValue;
import com.syrovia.common.StringUtils;
import app.model.ValueConverter;

import com.syrovia.common.DzArrayList;

public class IntegerList extends DzArrayList<IntValue> {
  public static final long serialVersionUID = 1L;

  public static class IntegerListConverter extends ValueConverter {
    @Override
    public Object convert(Object value) {
      return parse(value);
    }
  }

  static {
    new IntegerListConverter();
  }

  public static IntegerList parse(Object object) {
    if (object instanceof IntegerList) {
      return (IntegerList) object;
    }
    if (object == null) return null;

    IntegerList values = new IntegerList();
    String[] strs = StringUtils.splitItems(StringUtils.normalize(object.toString()));
    // A null split result yields an empty list rather than null.
    if (strs == null) return values;

    for (String str : strs) {
      IntValue value = IntValue.parse(str.trim());
      if (value != null) values.add(value);
    }
    return values;
  }

  @Override
  public String toString() {
    return StringUtils.join(",", this);
  }

  /**
   * 初始化一个空的集合。
   */
  public IntegerList() {
    super();
  }
}
