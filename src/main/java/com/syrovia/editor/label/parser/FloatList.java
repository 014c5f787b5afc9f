package com.syrovia.editor.label.parser;

import com.syrovia.common.StringUtils;
import com.syrovia.common.PrecisionFloat;
import app.model.ValueConverter;

import com.syrovia.common.DzArrayList;
import com.syrovia.editor.label.utils.EditorLength;

import java.util.Collection;

public class FloatList extends DzArrayList<EditorLength> {
  public static final long serialVersionUID = 1L;

  public static class FloatListConverter extends ValueConverter {
    @Override
    public Object convert(Object value) {
      return parse(value);
    }
  }

  public static final FloatListConverter converter = new FloatListConverter();

  /**
   * An existing FloatList is returned as the same instance, and null gives null. Any other value
   * is split on any of ',', ';' or '|', and entries that PrecisionFloat.fromObject rejects are dropped.
   */
  public static FloatList parse(Object object) {
    if (object instanceof FloatList) {
      return (FloatList) object;
    }
    if (object == null) return null;

    FloatList values = new FloatList();
    String[] strs = StringUtils.splitItems(StringUtils.normalize(object.toString()));
    if (strs == null) return values;

    for (String str : strs) {
      PrecisionFloat value = PrecisionFloat.fromObject(str.trim());
      if (value != null) values.add(new EditorLength(value));
    }
    return values;
  }

  @Override
  public Object clone() {
    return new FloatList(this);
  }

  @Override
  public String toString() {
    // This always joins with ',', so text parsed from ';' or '|' separators comes back comma
    // separated.
    return StringUtils.join(",", this);
  }

  /**
   * 初始化一个空的集合。
   */
  public FloatList() {
    super();
  }

  /**
   * 初始化一个集合，使用给定的元素作为其初始值。
   *
   * @param collection 要放置到集合中的元素。
   */
  public FloatList(Collection<? extends EditorLength> collection) {
    super(collection);
  }
}
