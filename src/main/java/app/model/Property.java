/*
 * Describes one named, typed attribute of a model class: its owner class, primary name and
 * normalized key, bit flags, default value and a ValueConverter. Creating a Property registers it
 * in PropertyRegistry's table for the owner class, under every name StringUtils.splitNames finds
 * in the names string, so lookups by class and name work as soon as the constructor returns. The
 * typed getters read a raw value through the common library's parsers and fall back to the default
 * value, then to a fixed zero, false or null. Equality goes by key or by registry alias, which
 * lets a String name or another Property stand for this one.
 */
package app.model;

import android.annotation.SuppressLint;

import com.syrovia.common.BooleanValue;
import com.syrovia.common.EnumUtils;
import com.syrovia.common.IntArrayValue;
import com.syrovia.common.IntValue;
import com.syrovia.common.PrecisionFloat;
import com.syrovia.common.ReflectUtils;
import com.syrovia.common.StringUtils;

import java.util.ArrayList;

/**
 * 元素属性
 */
@SuppressLint("DefaultLocale")
public class Property {
    public static final int FLAG_NONE      = 0;
    public static final int FLAG_BIT0      = 1;
    public static final int FLAG_BIT1      = 2;
    public static final int FLAG_BIT2      = 4;
    public static final int FLAG_BIT3      = 8;
    public static final int FLAG_BIT8      = 256;
    public static final int FLAG_BIT9      = 512;
    public static final int FLAG_BIT4      = 16;
    public static final int FLAG_BIT5      = 32;
    public static final int FLAG_BIT6      = 64;
    public static final int FLAG_BIT7      = 128;
    // 整数值以十六进制输出
    public static final int FLAG_HEX       = 2048;
    // 枚举值以名称而不是序号输出
    public static final int FLAG_ENUM_NAME = 2048;
    /**
     * Linked properties count as persistent, and PropertyRegistry.getPropertiesFiltered keeps them
     * even when their key is not in the included set.
     */
    public static final int FLAG_LINKED    = 4096;
    public static final int FLAG_BIT13     = 8192;
    /**
     * 4131 is 4096 + 32 + 2 + 1, so this combines FLAG_LINKED, FLAG_BIT5, FLAG_BIT1 and FLAG_BIT0.
     */
    public static final int FLAG_COMMON    = 4131;

    public final Class<?>     ownerClass;                                                                                                                                                                                                                                                      // 属主
    public final String       name;
    /**
     * Normalized form of the primary name; it is what hashCode and the key comparisons use and the
     * string ClassProperties reuses as its map key.
     */
    public final String       key;                                                                                                                                                                                                                                                             // 属性键名
    public final int          flags;                                                                                                                                                                                                                                                           // 属性标志
    public final Object       defaultValue;                                                                                                                                                                                                                                                    // 默认值
    /**
     * Never null, since the main constructor substitutes identityConverter and every other
     * constructor goes through it.
     */
    public final ValueConverter converter;

    /**
     * names 可包含多个名称，第一个为主名称；每个名称都会注册到属主类
     */
    public Property(Class<?> ownerClass, String names, Object defaultValue, int flags, ValueConverter converter) {
        this.ownerClass = ownerClass;
        this.defaultValue = defaultValue;
        this.flags = flags;
        // Replacing null here lets convert and the string getters call the converter without a
        // null check.
        this.converter = converter == null ? ValueConverter.identityConverter : converter;
        ArrayList<String> list = StringUtils.splitNames(names);
        // If splitNames yields no names, name falls back to an empty string and the loop below
        // registers nothing.
        this.name = list.size() > 0 ? list.get(0) : "";
        this.key = StringUtils.normalizeKey(this.name);
        // Registration comes after every field is set because PropertyRegistry reads ownerClass
        // and key from this object; each alias maps to this same instance in the owner's table.
        for (String s : list) {
            PropertyRegistry.addProperty(s, this);
        }
    }

    /**
     * The static is...Set helpers test a raw flags word exactly as the instance hasFlag... methods
     * test this.flags, for callers holding only an int.
     */
    public static boolean isBit5Set(int flags) {
        return (flags & FLAG_BIT5) != 0;
    }

    public static boolean isBit0Or1Set(int flags) {
        return (flags & (FLAG_BIT0 | FLAG_BIT1)) != 0;
    }

    /**
     * Persistent means FLAG_BIT1 or FLAG_LINKED is set; for example flags 4096 passes and flags 4
     * does not.
     */
    public static boolean isPersistentFlags(int flags) {
        return (flags & (FLAG_BIT1 | FLAG_LINKED)) != 0;
    }

    public static boolean isBit3Set(int flags) {
        return (flags & FLAG_BIT3) != 0;
    }

    public static boolean isBit8Set(int flags) {
        return (flags & FLAG_BIT8) != 0;
    }

    public static boolean isBit4Set(int flags) {
        return (flags & FLAG_BIT4) != 0;
    }

    public static boolean isBit2Set(int flags) {
        return (flags & FLAG_BIT2) != 0;
    }

    public static boolean isBit2Or3Set(int flags) {
        return (flags & (FLAG_BIT2 | FLAG_BIT3)) != 0;
    }

    public boolean hasFlagBit5() {
        return hasFlag(FLAG_BIT5);
    }

    public boolean hasFlagBit0Or1() {
        return hasFlag(FLAG_BIT0 | FLAG_BIT1);
    }

    public boolean hasFlagBit13() {
        return hasFlag(FLAG_BIT13);
    }

    public boolean isDefaultValue(Object value) {
        Object def = this.defaultValue;
        // A null default matches only a null value; otherwise the stored default's own equals
        // decides, with the default as receiver.
        if (def == null) {
            return value == null;
        }
        return def.equals(value);
    }

    public boolean isLinked() {
        return hasFlag(FLAG_LINKED);
    }

    public boolean hasFlagBit7() {
        return hasFlag(FLAG_BIT7);
    }

    public Object convert(Object value) {
        return converter.convert(value);
    }

    /**
     * 属性是否适用于该类型（属主类或其子类）
     */
    public boolean isApplicableToClass(Class<?> clazz) {
        if (clazz == null) {
            return false;
        }
        Class<?> owner = ownerClass;
        if (clazz == owner) {
            return true;
        }
        // The exact owner was handled above; any other class is passed to
        // ReflectUtils.isSubclassOf with the owner.
        return ReflectUtils.isSubclassOf(clazz, owner);
    }

    public boolean isApplicableTo(Object object) {
        if (object == null) {
            return false;
        }
        return isApplicableToClass(object.getClass());
    }

    public boolean isSameProperty(Property other) {
        if (this == other) {
            return true;
        }
        if (other == null) {
            return false;
        }
        if (StringUtils.isEqual(key, other.key)) {
            return true;
        }
        // Different keys on the same owner always mean different properties. Across owners, the
        // two count as the same if either key, looked up on the other's owner and its
        // superclasses, resolves to the other instance; for example this is "width,w" on class A
        // and other is "w" on class B, so other's key looked up on A returns this.
        Class<?> owner = ownerClass;
        if (owner == other.ownerClass) {
            return false;
        }
        if (PropertyRegistry.getProperty(owner, other.key) == this) {
            return true;
        }
        return PropertyRegistry.getProperty(other.ownerClass, key) == other;
    }

    public boolean matchesName(String name) {
        // Case-insensitive key comparison first; otherwise the name is normalized and looked up on
        // the owner and its superclasses, so any alias registered to this instance matches.
        if (StringUtils.isEqualIgnoreCase(key, name)) {
            return true;
        }
        return PropertyRegistry.getProperty(ownerClass, name) == this;
    }

    public boolean getBoolean(Object value) {
        // Three-step fallback: the parsed value, then the parsed default, then false. getIntArray,
        // getEnum, findEnum, getFloat and getInt follow the same pattern with their own last
        // resort.
        BooleanValue b = BooleanValue.fromObject(value);
        if (b != null) {
            return b.value;
        }
        BooleanValue def = BooleanValue.fromObject(defaultValue);
        if (def != null) {
            return def.value;
        }
        return false;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        // A String argument is matched as a name through matchesName and a Property through
        // isSameProperty; any other type is unequal.
        if (o instanceof String) {
            return matchesName((String) o);
        }
        if (o instanceof Property) {
            return isSameProperty((Property) o);
        }
        return false;
    }

    public int[] getIntArray(Object value) {
        IntArrayValue a = IntArrayValue.fromObject(value);
        if (a != null) {
            return a.values;
        }
        IntArrayValue def = IntArrayValue.fromObject(defaultValue);
        if (def != null) {
            return def.values;
        }
        return null;
    }

    public <T extends Enum<T>> T getEnum(Class<T> enumClass, Object value) {
        // Parses by enum class, while findEnum searches the given constants array instead; both
        // try the value, then the default, and end with null when neither resolves.
        T result = EnumUtils.parseEnumOrDefault(enumClass, value, null);
        if (result != null) {
            return result;
        }
        T def = EnumUtils.parseEnumOrDefault(enumClass, defaultValue, null);
        if (def != null) {
            return def;
        }
        return null;
    }

    public <T extends Enum<T>> T findEnum(T[] values, Object value) {
        T result = EnumUtils.findEnumOrDefault(values, value, null);
        if (result != null) {
            return result;
        }
        T def = EnumUtils.findEnumOrDefault(values, defaultValue, null);
        if (def != null) {
            return def;
        }
        return null;
    }

    @Override
    public int hashCode() {
        // Hashing by key alone gives equal hashes to properties whose keys compare equal in
        // isSameProperty.
        return key.hashCode();
    }

    public float getFloat(Object value) {
        PrecisionFloat f = PrecisionFloat.fromObject(value);
        if (f != null) {
            return f.value;
        }
        PrecisionFloat def = PrecisionFloat.fromObject(defaultValue);
        if (def != null) {
            return def.value;
        }
        return 0.0F;
    }

    public float getFloatValue(Object value) {
        return getFloat(value);
    }

    public int getInt(Object value) {
        // IntValue.parse is applied to the default as well, so a default the int constructor
        // stored as IntValue is read back here; with nothing parsable the result is 0.
        IntValue i = IntValue.parse(value);
        if (i != null) {
            return i.value;
        }
        IntValue def = IntValue.parse(defaultValue);
        if (def != null) {
            return def.value;
        }
        return 0;
    }

    /**
     * Uses converter.toNonNullString, which for FloatConverter and EnumOrdinalConverter skips
     * their formatted text and returns plain toString. Ends with an empty string when neither
     * value nor default gives text.
     */
    public String getNonNullString(Object value) {
        if (value != null) {
            String s = converter.toNonNullString(value);
            if (s != null) {
                return s;
            }
        }
        Object def = this.defaultValue;
        if (def != null) {
            String s = converter.toNonNullString(def);
            if (s != null) {
                return s;
            }
        }
        return "";
    }

    public String getString(Object value) {
        if (value != null) {
            String s = converter.convertToString(value);
            if (s != null) {
                return s;
            }
        }
        // Unlike getNonNullString, the default's converted text is returned as is, so the result
        // can be null.
        Object def = this.defaultValue;
        if (def != null) {
            return converter.convertToString(def);
        }
        return null;
    }

    public boolean hasFlag(int mask) {
        // True if any bit of mask is set, not all of them: hasFlag(FLAG_BIT2 | FLAG_BIT3) is true
        // for flags 4.
        return (mask & flags) != 0;
    }

    public boolean isPersistent() {
        return hasFlag(FLAG_BIT1 | FLAG_LINKED);
    }

    public boolean hasFlagBit3() {
        return hasFlag(FLAG_BIT3);
    }

    public boolean hasFlagBit6() {
        return hasFlag(FLAG_BIT6);
    }

    public boolean hasFlagBit8() {
        return hasFlag(FLAG_BIT8);
    }

    @Override
    public String toString() {
        // For name "width", an owner class named Box and flags 12, this gives "width(Box,
        // 0x0000000C)".
        return String.format("%s(%s, 0x%08X)", name, ownerClass.getSimpleName(), Integer.valueOf(flags));
    }

    public boolean hasFlagBit4() {
        return hasFlag(FLAG_BIT4);
    }

    public boolean hasFlagBit2() {
        return hasFlag(FLAG_BIT2);
    }

    public boolean hasFlagBit2Or3() {
        return hasFlag(FLAG_BIT2 | FLAG_BIT3);
    }

    public Property(Class<?> ownerClass, String names, int defaultValue, int flags) {
        // Integer defaults are wrapped as IntValue. The 2048 bit (FLAG_HEX) selects hexConverter;
        // otherwise objectConverter is used, which parses to IntValue but prints with plain
        // toString.
        this(ownerClass, names, new IntValue(defaultValue), flags, (flags & FLAG_HEX) != 0 ? ValueConverter.hexConverter : ValueConverter.objectConverter);
    }

    public Property(Class<?> ownerClass, String names, float defaultValue, int flags) {
        // Float and double defaults both become PrecisionFloat and share floatConverter.
        this(ownerClass, names, new PrecisionFloat(defaultValue), flags, ValueConverter.floatConverter);
    }

    public Property(Class<?> ownerClass, String names, double defaultValue, int flags) {
        this(ownerClass, names, new PrecisionFloat(defaultValue), flags, ValueConverter.floatConverter);
    }

    public Property(Class<?> ownerClass, String names, String defaultValue, int flags) {
        this(ownerClass, names, defaultValue, flags, ValueConverter.stringConverter);
    }

    public Property(Class<?> ownerClass, String names, boolean defaultValue, int flags) {
        this(ownerClass, names, new BooleanValue(defaultValue), flags, ValueConverter.booleanConverter);
    }

    public Property(Class<?> ownerClass, String names, Object defaultValue, int flags) {
        this(ownerClass, names, defaultValue, flags, ValueConverter.identityConverter);
    }

    public <T extends Enum<T>> Property(Class<?> ownerClass, String names, T[] values, T defaultValue, int flags) {
        // FLAG_ENUM_NAME is the same 2048 bit as FLAG_HEX. With it set, EnumConverter is used and
        // the text is the constant's toString; without it, EnumOrdinalConverter writes a number.
        this(ownerClass, names, defaultValue, flags, (flags & FLAG_ENUM_NAME) != 0 ? new ValueConverter.EnumConverter<T>(values) : new ValueConverter.EnumOrdinalConverter<T>(values));
    }

    public Property(Class<?> ownerClass, int flags, Property base) {
        // The derived constructors copy base's primary name and converter, plus either its default
        // or its flags. Only that primary name is registered for the new owner, so base's aliases
        // resolve there only if the owner's table was cloned from a superclass that already held
        // them, and then they map to base.
        this(ownerClass, base.name, base.defaultValue, flags, base.converter);
    }

    public Property(Class<?> ownerClass, Property base, Object defaultValue) {
        this(ownerClass, base.name, defaultValue, base.flags, base.converter);
    }

    public Property(Class<?> ownerClass, Property base, int defaultValue) {
        this(ownerClass, base.name, new IntValue(defaultValue), base.flags, base.converter);
    }

    public Property(Class<?> ownerClass, Property base, float defaultValue) {
        this(ownerClass, base.name, new PrecisionFloat(defaultValue), base.flags, base.converter);
    }

    public Property(Class<?> ownerClass, Property base, double defaultValue) {
        this(ownerClass, base.name, new PrecisionFloat(defaultValue), base.flags, base.converter);
    }

    public Property(Class<?> ownerClass, Property base, boolean defaultValue) {
        this(ownerClass, base.name, new BooleanValue(defaultValue), base.flags, base.converter);
    }

    public Property(Class<?> ownerClass, Property base, String defaultValue) {
        this(ownerClass, base.name, defaultValue, base.flags, base.converter);
    }

    public <T extends Enum<T>> Property(Class<?> ownerClass, Property base, T defaultValue) {
        this(ownerClass, base.name, defaultValue, base.flags, base.converter);
    }

    public Property(Class<?> ownerClass, Property base, String names, Object defaultValue) {
        // These variants take new names but keep base's flags and converter; the converter is not
        // chosen again from the new default's type.
        this(ownerClass, names, defaultValue, base.flags, base.converter);
    }

    public Property(Class<?> ownerClass, Property base, String names, int defaultValue) {
        this(ownerClass, names, new IntValue(defaultValue), base.flags, base.converter);
    }

    public Property(Class<?> ownerClass, Property base, String names, float defaultValue) {
        this(ownerClass, names, new PrecisionFloat(defaultValue), base.flags, base.converter);
    }

    public Property(Class<?> ownerClass, Property base, String names, double defaultValue) {
        this(ownerClass, names, new PrecisionFloat(defaultValue), base.flags, base.converter);
    }

    public Property(Class<?> ownerClass, Property base, String names, boolean defaultValue) {
        this(ownerClass, names, new BooleanValue(defaultValue), base.flags, base.converter);
    }

    public Property(Class<?> ownerClass, Property base, String names, String defaultValue) {
        this(ownerClass, names, defaultValue, base.flags, base.converter);
    }

    public <T extends Enum<T>> Property(Class<?> ownerClass, Property base, String names, T defaultValue) {
        this(ownerClass, names, defaultValue, base.flags, base.converter);
    }

    /** A position field (x, y): flag bit 2, the bit a parent's child flags lock moves with. */
    public boolean isPosition() {
        return (flags & FLAG_BIT2) != 0;
    }

    /** A size field (width, height): flag bit 3, the bit a parent's child flags lock resizing with. */
    public boolean isSize() {
        return (flags & FLAG_BIT3) != 0;
    }

    /** A field whose change the owning control records until its next commit (flag bit 1). */
    public boolean isTracked() {
        return (flags & FLAG_BIT1) != 0;
    }

    /**
     * A property whose change invalidates what the children of a group drew (flag bit 6, the bit
     * LabelParams' and the label's own settings carry); a group passes it on through markDirty.
     */
    public boolean isDeprecated() {
        return (flags & FLAG_BIT6) != 0;
    }
}
