/*
 * Holds Android Rect objects and converts them to and from text in which rectangles are separated
 * by ';'. parse reads each ';' piece through IntegerList.parse and builds a Rect only from pieces
 * that give exactly four values. toString writes the same layout back, and the nested converter
 * delegates to parse.
 */
package com.syrovia.editor.label.parser;

import android.graphics.Rect;

import com.syrovia.common.IntValue;
import com.syrovia.common.StringUtils;
import app.model.ValueConverter;

import com.syrovia.common.DzArrayList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class RectList extends DzArrayList<Rect> {
  public static final long serialVersionUID = 1L;

  public static class RectListConverter extends ValueConverter {
    @Override
    public Object convert(Object value) {
      return parse(value);
    }
  }

  public static final RectListConverter converter = new RectListConverter();

  public static RectList parse(Object object) {
    if (object instanceof RectList) {
      return (RectList) object;
    }
    if (object == null) return null;

    RectList values = new RectList();
    String[] strs = StringUtils.split(StringUtils.normalize(object.toString()), ";");
    if (strs == null) return values;

    for (String str : strs) {
      ArrayList<IntValue> rect_value = IntegerList.parse(str);
      Rect rect_object = null;
      // A piece that gives three or five values is skipped without error.
      if(rect_value != null && rect_value.size() == 4){
        rect_object = new Rect(rect_value.get(0).value,rect_value.get(1).value,rect_value.get(2).value,rect_value.get(3).value);
      }
      if (rect_object != null) values.add(rect_object);
    }
    return values;
  }

  @Override
  public Object clone() {
    return new RectList(this);
  }

  @Override
  public String toString() {
    // On an empty list sval would stay "", and substring(1) would then throw.
    if(isEmpty()) return "";
    String sval = "";
    for (Iterator all = iterator();all.hasNext();) {
      Rect item = (Rect)all.next();
      // Each entry is prefixed with ';'; the leading one is dropped below.
      sval = new StringBuilder(sval).append(";").append(String.format("%d,%d,%d,%d", item.left,item.top,item.right,item.bottom)).toString();
    }
    // For rects (0,0,10,20) and (1,2,3,4), sval is ";0,0,10,20;1,2,3,4", so the result is
    // "0,0,10,20;1,2,3,4".
    return sval.substring(1);
  }

  /**
   * 初始化一个空的集合。
   */
  public RectList() {
    super();
  }

  /**
   * 初始化一个集合，使用给定的元素作为其初始值。
   *
   * @param collection 要放置到集合中的元素。
   */
  public RectList(Collection<Rect> collection) {
    super(collection);
  }
}
