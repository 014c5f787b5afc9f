package com.syrovia.common;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Class related functions.
 */
public abstract class ReflectUtils {
	/**
	 * Shared logger for the reflection helpers; failures from invokeMethod are written here.
	 */
	public static final Logger log = Logger.getLogger("DzClass");

	/**
	 * Get one generic type parameter of specified class's generic super class.
	 * @param index Which parameter to be returned.
	 * @return Return null, if there is no generic super class.
	 */
	public static Type getSuperclassTypeArg(Class<?> cls, int index) {
		Type st = cls.getGenericSuperclass();
		// getGenericSuperclass gives null for interfaces, primitives and Object itself; extending
		// Object directly also means there are no type arguments to report.
		if (st == null || st == Object.class) return null;

		if (st instanceof ParameterizedType) {
			// Set when the class extends a generic type with concrete arguments, e.g. class A
			// extends B<String> gives String at index 0. An index past the argument count throws
			// and is not caught.
			return ((ParameterizedType) st).getActualTypeArguments()[index];
		} else if (st instanceof Class<?>) {
			return getSuperclassTypeArg((Class<?>) st, index);
		} else {
			return null;
		}
	}

    /**
     * Call the specified method of specified object with arguments.
     */
    public static Object invokeMethod(Method method, Object container, Object... args) {
        // A null method gives null, and so does every caught failure. Callers cannot tell either
        // case from a method that returned null or is void.
        if (method == null) return null;

        try {
            // Exceptions thrown by the method itself arrive wrapped in InvocationTargetException.
            // An instance method needs a non-null container; the NullPointerException from a null
            // one is not caught here.
            return method.invoke(container, args);
        } catch (IllegalArgumentException e) {
            log.e("", "DzClass.invokeMethod(%s, %s, ..) failed for IllegalArgumentException %s", method.getName(), container, e.toString());
        } catch (IllegalAccessException e) {
            log.e("", "DzClass.invokeMethod(%s, %s, ..) failed for IllegalAccessException %s", method.getName(), container, e.toString());
        } catch (InvocationTargetException e) {
            log.e("", "DzClass.invokeMethod(%s, %s, ..) failed for InvocationTargetException %s", method.getName(), container, e.toString());
        }
        return null;
    }

	/**
	 * Judge the specified class is sub-class of specified super-class.
	 * @param superClass If null, super-class is <b>Object.class</b>.
	 */
	public static boolean isSubclassOf(Class<?> cls, Class<?> superClass) {
		if (cls == null)
    		return false;

    	// A null superClass means Object, so any class whose superclass chain reaches Object
    	// returns true.
    	if (superClass == null)
    		superClass = Object.class;

    	// Only the superclass chain is walked, so interfaces are never matched, and cls equal to
    	// superClass counts as a subclass.
    	for (; cls != superClass; cls = cls.getSuperclass()) {
    		// Reaching null (an interface, a primitive or the end of the chain) or Object without
    		// a match means superClass is not an ancestor.
    		if (cls == null || cls == Object.class)
    			return false;
    	}

    	return true;
	}

	/**
	 * Get the line number that called this method.
	 */
	public static int getCallerLineNumber() {
		// Index 0 is this method, where the Exception is created, and index 1 is its direct
		// caller. Calling through a wrapper reports the wrapper instead.
		return new Exception().getStackTrace()[1].getLineNumber();
	}

	/**
	 * Get the class name which called this method.
	 */
	public static String getCallerClassName() {
		return new Exception().getStackTrace()[1].getClassName();
	}

	/**
	 * Get the simple class name which called this method.
	 */
	public static String getCallerSimpleClassName() {
		String className = new Exception().getStackTrace()[1].getClassName();
		// With no dot, lastIndexOf gives -1 and the whole name is kept. Nested classes keep their
		// $ part, e.g. a.b.Outer$Inner becomes Outer$Inner.
		return className.substring(className.lastIndexOf(".") + 1);
	}

	/**
	 * Get the file name which called this method.
	 */
	public static String getCallerFileName() {
		// Null when the class was built without source file information.
		return new Exception().getStackTrace()[1].getFileName();
	}

	/**
	 * Get the method name which called this method.
	 */
	public static String getCallerMethodName() {
		return new Exception().getStackTrace()[1].getMethodName();
	}

	/**
	 * Get the code location ([ClassName | LineNumber | MethodName]) that called this method.
	 */
	public static String getCallerLocation() {
		StackTraceElement stk = new Exception().getStackTrace()[1];
		StringBuffer buf = new StringBuffer();
		buf.append("[");     buf.append(stk.getClassName());
		buf.append(" | ");   buf.append(stk.getLineNumber());
		buf.append(" | ");   buf.append(stk.getMethodName());
		buf.append("]");
		return buf.toString();
	}

	/**
	 * Find a field with specified name, include any super-class.
	 */
	public static Field findField(Class<?> cls, String name) {
		if (cls == null)
			return null;

		try {
			// getDeclaredField sees private fields but not inherited ones, hence the recursion.
			// When a subclass shadows a field, the nearest declaration wins; a missing field
			// throws and falls through.
			Field f = cls.getDeclaredField(name);
			if (f != null) {
				// Made accessible so the getters below can read private and protected fields.
				f.setAccessible(true);
				return f;
			}
		} catch(Exception e) {
		}

		// Ends with null after Object, whose superclass is null.
		return findField(cls.getSuperclass(), name);
	}

	/**
	 * Get a boolean field's value with specified name, defined by specified class.
	 * @param cls If null, use object's class instead.
	 * @return if field is null or failed, return false.
	 */
	public static boolean getBooleanField(Class<?> cls, Object object, String name) {
		return getBooleanFieldOr(cls, object, name, false);
	}

	/**
	 * Get a boolean field's value with specified name, defined by specified class.
	 * @param cls If null, use object's class instead.
	 * @return if field is null or failed, return specified default value.
	 */
	public static boolean getBooleanFieldOr(Class<?> cls, Object object, String name, boolean defaultValue) {
		// An explicit cls starts the lookup there, which allows a static field to be read with a
		// null object.
		if (object != null && cls == null)
			cls = object.getClass();

		if (cls == null)
			return defaultValue;

		Field f = findField(cls, name);
		if (f != null) {
			try {
				// Fails for non-boolean fields, and for an instance field with a null object;
				// every failure returns the default.
				return f.getBoolean(object);
			} catch (Throwable e) {
			}
		}

		return defaultValue;
	}

	/**
	 * Get a boolean field's value with specified name, defined by object's class.
	 * @return if field is null or failed, return false.
	 */
	public static boolean getBooleanFieldFrom(Object object, String name) {
		return getBooleanFieldOr(null, object, name, false);
	}

	/**
	 * Get a boolean field's value with specified name, defined by object's class.
	 * @return if field is null or failed, return specified default value.
	 */
	public static boolean getBooleanFieldFromOr(Object object, String name, boolean defaultValue) {
		return getBooleanFieldOr(null, object, name, defaultValue);
	}

	/**
	 * Get a float field's value with specified name, defined by specified class.
	 * @param cls If null, use object's class instead.
	 * @return if field is null or failed, return 0.
	 */
	public static float getFloatField(Class<?> cls, Object object, String name) {
		return getFloatFieldOr(cls, object, name, 0);
	}

	/**
	 * Get a float field's value with specified name, defined by specified class.
	 * @param cls If null, use object's class instead.
	 * @return if field is null or failed, return specified default value.
	 */
	public static float getFloatFieldOr(Class<?> cls, Object object, String name, float defaultValue) {
		if (object != null && cls == null)
			cls = object.getClass();

		if (cls == null)
			return defaultValue;

		Field f = findField(cls, name);
		if (f != null) {
			try {
				// getFloat also accepts narrower numeric fields by widening, e.g. an int field
				// holding 3 reads as 3.0f.
				return f.getFloat(object);
			} catch (Throwable e) {
			}
		}

		return defaultValue;
	}

	/**
	 * Get a float field's value with specified name, defined by object's class.
	 * @return if field is null or failed, return 0.
	 */
	public static float getFloatFieldFrom(Object object, String name) {
		return getFloatFieldOr(null, object, name, 0);
	}

	/**
	 * Get a float field's value with specified name, defined by object's class.
	 * @return if field is null or failed, return specified default value.
	 */
	public static float getFloatFieldFromOr(Object object, String name, float defaultValue) {
		return getFloatFieldOr(null, object, name, defaultValue);
	}

	/**
	 * Get an int or short field's value with specified name, defined by specified class.
	 * @param cls If null, use object's class instead.
	 * @return if field is null or failed, return 0.
	 */
	public static int getIntField(Class<?> cls, Object object, String name) {
		return getIntFieldOr(cls, object, name, 0);
	}

	/**
	 * Get an int or short field's value with specified name, defined by specified class.
	 * @param cls If null, use object's class instead.
	 * @return if field is null or failed, return specified default value.
	 */
	public static int getIntFieldOr(Class<?> cls, Object object, String name, int defaultValue) {
		if (object != null && cls == null)
			cls = object.getClass();

		if (cls == null)
			return defaultValue;

		Field f = findField(cls, name);
		if (f != null) {
			try {
				// getInt widens byte, short and char fields. Long, float and double fields fail
				// and give the default.
				return f.getInt(object);
			} catch (Throwable e) {
			}
		}

		return defaultValue;
	}

	/**
	 * Get an int or short field's value with specified name, defined by object's class.
	 * @return if field is null or failed, return 0.
	 */
	public static int getIntFieldFrom(Object object, String name) {
		return getIntFieldOr(null, object, name, 0);
	}

	/**
	 * Get an int or short field's value with specified name, defined by object's class.
	 * @return if field is null or failed, return specified default value.
	 */
	public static int getIntFieldFromOr(Object object, String name, int defaultValue) {
		return getIntFieldOr(null, object, name, defaultValue);
	}

	/**
	 * Get an object field's value with specified name, defined by specified class.
	 * @param cls If null, use object's class instead.
	 * @return if field is null or failed, return null.
	 */
	public static Object getObjectField(Class<?> cls, Object object, String name) {
		return getObjectFieldOr(cls, object, name, null);
	}

	/**
	 * Get an object field's value with specified name, defined by specified class.
	 * @param cls If null, use object's class instead.
	 * @return if field is null or failed, return specified default value.
	 */
	public static Object getObjectFieldOr(Class<?> cls, Object object, String name, Object defaultValue) {
		if (object != null && cls == null)
			cls = object.getClass();

		if (cls == null)
			return defaultValue;

		Field f = findField(cls, name);
		if (f != null) {
			try {
				// Primitive fields come back boxed.
				return f.get(object);
			} catch (Throwable e) {
			}
		}

		return defaultValue;
	}

	/**
	 * Get an object field's value with specified name, defined by object's class.
	 * @return if field is null or failed, return null.
	 */
	public static Object getObjectFieldFrom(Object object, String name) {
		return getObjectFieldOr(null, object, name, null);
	}

	/**
	 * Get an object field's value with specified name, defined by object's class.
	 * @return if field is null or failed, return specified default value.
	 */
	public static Object getObjectFieldFromOr(Object object, String name, Object defaultValue) {
		return getObjectFieldOr(null, object, name, defaultValue);
	}

	/**
	 * Get the code location ([FileName | LineNumber | MethodName]) that called this method.
	 */
	public static String getCallerLocationWithFile() {
		StackTraceElement stk = new Exception().getStackTrace()[1];
		StringBuffer buf = new StringBuffer();
		buf.append("[");     buf.append(stk.getFileName());
		buf.append(" | ");   buf.append(stk.getLineNumber());
		buf.append(" | ");   buf.append(stk.getMethodName());
		buf.append("]");
		return buf.toString();
	}

	/**
	 * Find a method with specified name and arguments, include any super-class.
	 */
	public static Method findMethod(Class<?> cls, String name, Class<?>... argTypes) {
		if (cls == null)
			return null;

		try {
			// argTypes must match the declared parameter types exactly; there is no overload
			// resolution or boxing. A subclass override is found before the superclass version.
			Method m = cls.getDeclaredMethod(name, argTypes);
			if (m != null) {
				m.setAccessible(true);
				return m;
			}
		} catch (Exception e) {
		}

		return findMethod(cls.getSuperclass(), name, argTypes);
	}

	/**
	 * Get simple class name passed through trimPrefixChar, return null if null is specified.
	 */
	public static String getSimpleClassName(Class<?> cls) {
		// Anonymous classes have an empty simple name, which trimPrefixChar returns unchanged.
		return cls == null ? null : trimPrefixChar(cls.getSimpleName());
	}

	/**
	 * Return the suffix of the name without its first character, or the name itself if there is none.
	 */
	public static String trimPrefixChar(String name) {
		// Null and empty names are returned as given.
		if (TextUtils.isEmpty(name))
			return name;

		String suffix = FileUtils.getSuffix(name);
		// Drops the first character of the suffix; an empty suffix keeps the whole name.
		return TextUtils.isEmpty(suffix) ? name : suffix.substring(1);
	}
}
