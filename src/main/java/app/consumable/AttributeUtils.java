package app.consumable;

import android.text.TextUtils;
import android.util.AttributeSet;

public abstract class AttributeUtils {
    /**
     * 通过名字返回属性集合 AttributeSet 中对应属性的索引
     *
     * @param attrs
     *            属性集合
     * @param name
     *            属性名称
     * @return 属性索引，如果找不到反回 -1
     */
    public static int indexOfAttribute(AttributeSet attrs, String name) {
	if (attrs != null && !TextUtils.isEmpty(name)) {
	    // Scans from the end, so when names are duplicated the last match wins.
	    for (int index = attrs.getAttributeCount() - 1; index >= 0; --index) {
		if (name.equals(attrs.getAttributeName(index)))
		    return index;
	    }
	}
	return -1;
    }
}
