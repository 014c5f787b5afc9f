/*
 * Converts raw property values into the common library's value types and back to text. Each
 * subclass overrides convert for its type and usually convertToString, falling back to the base
 * toString when the value cannot be read; toNonNullString wraps convertToString so that null
 * becomes an empty string. The static instances at the end are the shared converters that
 * Property's constructors pick by default type and flags.
 */
package app.model;

import com.syrovia.common.BooleanValue;
import com.syrovia.common.EnumUtils;
import com.syrovia.common.HexUtils;
import com.syrovia.common.IntArrayValue;
import com.syrovia.common.IntValue;
import com.syrovia.common.PrecisionFloat;

public abstract class ValueConverter {
    public static class BooleanConverter extends ValueConverter {
        @Override
        public Object convert(Object value) {
            return BooleanValue.fromObject(value);
        }

        @Override
        public String convertToString(Object value) {
            BooleanValue b = BooleanValue.fromObject(value);
            if (b != null) {
                return b.toString();
            }
            return super.convertToString(value);
        }
    }

    public static class EnumConverter<T extends Enum<T>> extends ValueConverter {
        public final Class<T> enumClass;
        public final T[]      values;

        @SuppressWarnings("synthetic-access")
        @Override
        public Object convert(Object value) {
            // Without a constants array the value is parsed through the enum class, and that
            // class's constants then serve the boolean fallback; with an array, the value is
            // searched in it.
            T[] values = this.values;
            if (values == null) {
                T o = EnumUtils.parseEnumOrDefault(this.enumClass, value, null);
                if (o != null) {
                    return o;
                }
                if (this.enumClass == null) {
                    return o;
                }
                values = this.enumClass.getEnumConstants();
            } else {
                T o = EnumUtils.findEnumOrDefault(this.values, value, null);
                if (o != null) {
                    return o;
                }
            }
            // Falls back to reading the value as a boolean, mapping false to the first constant
            // and true to the second, which needs at least two constants; with [OFF, ON], a value
            // that BooleanValue reads as true gives ON.
            if (values == null || values.length < 2) {
                return null;
            }
            BooleanValue b = BooleanValue.fromObject(value);
            return b != null ? values[b.value ? 1 : 0] : null;
        }

        @SuppressWarnings("synthetic-access")
        public EnumConverter(Class<T> valueClass) {
            this.values = null;
            this.enumClass = valueClass;
        }

        @SuppressWarnings("synthetic-access")
        public EnumConverter(T[] values) {
            this.values = values;
            if (values != null && values.length > 0) {
                // The enum class comes from the first constant's getDeclaringClass, which also
                // holds for constants with bodies; a null or empty array leaves it null.
                this.enumClass = values[0].getDeclaringClass();
            } else {
                this.enumClass = null;
            }
        }
    }

    public static class EnumOrdinalConverter<T extends Enum<T>> extends EnumConverter<T> {

        /**
         * Skips the numeric form: super.convertToString is the base method, so this returns the
         * constant's toString, or null for null input, which Property.getNonNullString then
         * replaces with the default's text.
         */
        @Override
        public String toNonNullString(Object value) {
            return super.convertToString(value);
        }

        @SuppressWarnings("boxing")
        @Override
        public String convertToString(Object value) {
            // Constants implementing EnumUtils.IntValued write their value(), others their
            // ordinal; the third constant of a plain enum writes "2".
            Enum<?> o = EnumUtils.findEnumOrDefault(this.values, value, null);
            if (o != null) {
                if (o instanceof EnumUtils.IntValued) {
                    return Integer.toString(((EnumUtils.IntValued) o).value());
                }
                return Integer.toString(o.ordinal());
            }
            return super.convertToString(value);
        }

        public EnumOrdinalConverter(T[] values) {
            super(values);
        }
    }

    public static class FloatConverter extends ValueConverter {
        @Override
        public Object convert(Object value) {
            return PrecisionFloat.fromObject(value);
        }

        @Override
        public String toNonNullString(Object value) {
            // Skips formatValue and returns the base toString text, which is null for null input.
            return super.convertToString(value);
        }

        @Override
        public String convertToString(Object value) {
            PrecisionFloat f = PrecisionFloat.fromObject(value);
            if (f != null) {
                // Values that PrecisionFloat reads are formatted with formatValue(3); anything
                // else falls back to toString.
                return f.formatValue(3);
            }
            return super.convertToString(value);
        }
    }

    /**
     * Inherits NumericConverter.convert, so parsing matches objectConverter's and only the text
     * form differs.
     */
    public static class HexConverter extends NumericConverter {
        @Override
        public String convertToString(Object value) {
            IntValue i = IntValue.parse(value);
            if (i != null) {
                return IntValue.formatHex(i.value, true, HexUtils.ByteFormat.WithOx);
            }
            return super.convertToString(value);
        }
    }

    public static class IdentityConverter extends ValueConverter {
        @Override
        public Object convert(Object value) {
            return value;
        }
    }

    public static class IntArrayConverter extends ValueConverter {
        @Override
        public Object convert(Object value) {
            return IntArrayValue.fromObject(value);
        }

        @Override
        public String convertToString(Object value) {
            IntArrayValue a = IntArrayValue.fromObject(value);
            if (a != null) {
                return a.toString();
            }
            return super.convertToString(value);
        }
    }

    public static class IntegerConverter extends ValueConverter {
        @Override
        public Object convert(Object value) {
            return IntValue.parse(value);
        }

        @Override
        public String convertToString(Object value) {
            IntValue i = IntValue.parse(value);
            if (i != null) {
                return i.toString();
            }
            return super.convertToString(value);
        }
    }

    /**
     * Has no convertToString override, so objectConverter prints with plain toString.
     */
    public static class NumericConverter extends ValueConverter {
        @Override
        public Object convert(Object value) {
            return IntValue.parse(value);
        }
    }

    public static class StringConverter extends ValueConverter {
        @Override
        public Object convert(Object value) {
            return value != null ? value.toString() : null;
        }
    }

    /**
     * Shared instances. Property picks objectConverter or hexConverter for int defaults,
     * floatConverter for float and double, stringConverter for String, booleanConverter for
     * boolean, and identityConverter when none is given.
     */
    public static final NumericConverter objectConverter       = new NumericConverter();
    public static final NumericConverter hexConverter          = new HexConverter();
    public static final FloatConverter   floatConverter        = new FloatConverter();
    public static final StringConverter  stringConverter       = new StringConverter();
    public static final IntArrayConverter intArrayConverter     = new IntArrayConverter();
    public static final IntegerConverter  integerConverter      = new IntegerConverter();
    public static final BooleanConverter  booleanConverter      = new BooleanConverter();
    public static final IdentityConverter identityConverter     = new IdentityConverter();

    public abstract Object convert(Object obj);

    public String toNonNullString(Object value) {
        // Every subclass that overrides convertToString still passes through here, so a null
        // result becomes an empty string.
        String s = convertToString(value);
        return s == null ? "" : s;
    }

    public String convertToString(Object value) {
        return value == null ? null : value.toString();
    }
}
