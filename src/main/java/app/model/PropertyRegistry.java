/*
 * Holds the global static tables that tie model classes to their XML creators and to their
 * Property sets. ClassCreator instances register themselves by class and by each normalized tag
 * name; Property instances register through addProperty into a per-class ClassProperties table
 * that starts as a copy of the nearest ancestor's. Lookups by class walk the superclass chain, so
 * a subclass without its own entry sees its ancestor's creator or properties. The creator and
 * cached-object maps are guarded by the creatorsByClass lock and the property tables by the
 * propertiesByClass lock; dumpRegistry takes the first and then the second.
 */
package app.model;

import android.text.TextUtils;

import com.syrovia.common.IntValue;
import com.syrovia.common.Logger;
import com.syrovia.common.SortedList;
import com.syrovia.common.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * 元素属性注册中心。
 */
public abstract class PropertyRegistry {

    // 获取日志记录器
    public static final Logger LOG = Logger.getLogger("DzEditor");

    /**
     * 类创建器
     */
    public static class ClassCreator {
        public final Class<?> clazz;
        public final String name;
        public final XmlSerializers.Factory factory;

        @SuppressWarnings("synthetic-access")
        public ClassCreator(Class<?> clazz, XmlSerializers.Factory factory) {
            this.clazz = clazz;
            this.factory = factory;

            // The first tag from factory.getTagName() becomes name, and every tag maps to this
            // creator under its normalized form; a later creator with the same class or tag
            // replaces the earlier entry.
            List<String> tags = StringUtils.splitNames(factory.getTagName());
            this.name = tags.size() > 0 ? tags.get(0) : "";

            // Locks the same map that getClassCreator, getClassCreatorByName and
            // createCachedObject lock, so both maps change together.
            synchronized (PropertyRegistry.getClassCreators()) {
                PropertyRegistry.getClassCreators().put(clazz, this);

                for (String tag : tags) {
                    PropertyRegistry.getClassCreatorsByName().put(StringUtils.normalizeKey(tag), this);
                }
            }
        }

        public Object create(XmlSerializers.Context2 context) {
            return factory.createInstance(context);
        }
    }

    public static class ClassProperties {
        public final List<String>                 names           = new ArrayList<>(15);
        public final HashMap<String, Property> propertiesByName = new HashMap<>(15);

        public void put(String name, Property property) {
            if (TextUtils.isEmpty(name)) {
                return;
            }
            String key = StringUtils.normalizeKey(name);
            // When the normalized name equals the property's key, the property's own key string is
            // reused as the map key.
            if (property.key.equals(key)) {
                key = property.key;
            }
            // names keeps the first spelling seen for each key, in registration order; a later
            // name with the same key only replaces the mapped Property, as when a subclass
            // redefines an inherited name.
            if (!propertiesByName.containsKey(key)) {
                names.add(name);
            }
            propertiesByName.put(key, property);
        }

        @Override
        public ClassProperties clone() {
            ClassProperties r = new ClassProperties();
            r.names.addAll(this.names);
            r.propertiesByName.putAll(this.propertiesByName);
            return r;
        }

        public Property getProperty(String name) {
            // Normalized lookup in this table only, without walking superclasses; an unknown name
            // gives null.
            name = StringUtils.normalizeKey(name);
            return propertiesByName.containsKey(name) ? propertiesByName.get(name) : null;
        }
    }

    public static final HashMap<Class<?>, ClassCreator> creatorsByClass = new HashMap<>(29);
    public static final HashMap<String, ClassCreator>   creatorsByName  = new HashMap<>(53);
    public static final HashMap<Class<?>, PropertyHost> cachedObjects   = new HashMap<>(29);

    public static HashMap<Class<?>, ClassCreator> getClassCreators() {
        return creatorsByClass;
    }

    public static HashMap<String, ClassCreator> getClassCreatorsByName() {
        return creatorsByName;
    }

    /**
     * 添加属性
     */
    public static void addProperty(String name, Property property) {
        synchronized (propertiesByClass) {
            // The first registration for a class copies the nearest ancestor's table so inherited
            // names stay visible. The copy is taken once, so ancestor properties created after
            // that point are not seen through this class; superclass properties must be created
            // first.
            if (!propertiesByClass.containsKey(property.ownerClass)) {
                ClassProperties cp = getClassProperties(property.ownerClass);
                if (cp == null) {
                    cp = new ClassProperties();
                } else {
                    cp = cp.clone();
                }
                propertiesByClass.put(property.ownerClass, cp);
            }
            ClassProperties cp = propertiesByClass.get(property.ownerClass);
            cp.put(name, property);
        }
    }

    public static Object newInstance(XmlSerializers.Context2 context, Class<?> clazz) {
        ClassCreator creator = getClassCreator(clazz);
        if (creator == null) {
            return null;
        }
        return creator.create(context);
    }

    public static Object newInstanceByName(XmlSerializers.Context2 context, String name) {
        ClassCreator creator = getClassCreatorByName(name);
        if (creator == null) {
            return null;
        }
        return creator.create(context);
    }

    /**
     * 通过类型得到类创建器
     */
    public static ClassCreator getClassCreator(Class<?> clazz) {
        synchronized (creatorsByClass) {
            // Walks from clazz up through its superclasses, so a subclass without its own creator
            // is built by its nearest ancestor's; if none is found it logs a warning and returns
            // null.
            for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
                if (creatorsByClass.containsKey(c)) {
                    return creatorsByClass.get(c);
                }
            }
            LOG.warn("getClassCreator() failed! " + clazz.toString());
            return null;
        }
    }

    /**
     * 通过名称得到类创建器
     */
    public static ClassCreator getClassCreatorByName(String name) {
        name = StringUtils.normalizeKey(name);
        // Normalizes the name the same way registration does; the creatorsByClass lock also guards
        // creatorsByName.
        synchronized (creatorsByClass) {
            if (!creatorsByName.containsKey(name)) {
                return null;
            }
            return creatorsByName.get(name);
        }
    }

    public static PropertyHost getCachedObject(Class<?> clazz) {
        return createCachedObject(clazz, null);
    }

    /**
     * 创建缓存对象
     */
    public static PropertyHost createCachedObject(Class<?> clazz, XmlSerializers.Context2 context) {
        synchronized (creatorsByClass) {
            if (cachedObjects.containsKey(clazz)) {
                return cachedObjects.get(clazz);
            }
            // With no context an uncached class yields null rather than a new instance, which lets
            // getCachedObject read without creating.
            if (context == null) {
                return null;
            }
            PropertyHost o = null;
            try {
                ClassCreator creator = getClassCreator(clazz);
                if (creator != null) {
                    Object x = creator.create(context);
                    if (x instanceof PropertyHost) {
                        o = (PropertyHost) x;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Creator failures are printed and swallowed, and a missing creator or a
            // non-PropertyHost result falls back to a plain PropertyHost. Each class is cached
            // once, and later calls return that same object whatever context they pass.
            if (o == null) {
                o = new PropertyHost();
            }
            cachedObjects.put(clazz, o);
            return o;
        }
    }

    /**
     * 各类的属性集合。一个属性可能有多个名称。
     */
    public static final HashMap<Class<?>, ClassProperties> propertiesByClass = new HashMap<>(29);

    /**
     * 公共空属性列表
     */
    public static final List<Property> noProperties = new ArrayList<>();

    /**
     * 通过类型得到类属性集合
     */
    public static ClassProperties getClassProperties(Class<?> clazz) {
        // Takes the lock at each step of the superclass walk and returns the first class with its
        // own table, which holds the ancestor entries copied when it was created.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            synchronized (propertiesByClass) {
                if (propertiesByClass.containsKey(c)) {
                    return propertiesByClass.get(c);
                }
            }
        }
        return null;
    }

    public static Collection<Property> getProperties(Class<?> clazz) {
        ClassProperties cp = getClassProperties(clazz);
        if (cp == null) {
            return noProperties;
        }
        // Returns the map's values view with one entry per registered name, so a Property with
        // aliases appears once per alias; getAllProperties gives a list without repeats.
        return cp.propertiesByName.values();
    }

    /**
     * 通过类型得到可持久化和非重复的类属性集合
     */
    public static List<Property> getPropertiesFiltered(Class<?> clazz, Collection<String> includedKeys) {
        ClassProperties cp = getClassProperties(clazz);
        if (cp == null) {
            return noProperties;
        }

        List<Property> r = new ArrayList<>(15);
        // Iterates names in registration order, so the result keeps declaration order. For example
        // "width,w" with flags 2 yields width once, because w is not its primary name.
        for (String name : cp.names) {
            Property p = cp.propertiesByName.get(StringUtils.normalizeKey(name));
            // Only persistent properties, those with FLAG_BIT1 or FLAG_LINKED, are kept.
            if (!p.isPersistent()) {
                continue;
            }
            if (!StringUtils.isEqualIgnoreCase(name, p.name)) {
                // Skip alternate names.
                continue;
            }
            // Linked properties are always kept; others only if no key set is given or their key is in it.
            if (!p.isLinked() && includedKeys != null && !includedKeys.contains(p.key)) {
                continue;
            }
            r.add(p);
        }
        return r;
    }

    /**
     * 通过类型和属性名称得到属性
     */
    public static Property getProperty(Class<?> clazz, String name) {
        ClassProperties cp = getClassProperties(clazz);
        if (cp == null) {
            return null;
        }
        return cp.getProperty(name);
    }

    /**
     * 通过类型得到类属性集合
     */
    public static List<Property> getAllProperties(Class<?> clazz, Collection<String> excludedKeys) {
        ClassProperties cp = getClassProperties(clazz);
        if (cp == null) {
            return noProperties;
        }

        List<Property> r = new ArrayList<>(15);
        for (String name : cp.names) {
            Property p = cp.propertiesByName.get(StringUtils.normalizeKey(name));
            if (excludedKeys != null && excludedKeys.contains(p.key)) {
                continue;
            }
            // contains uses Property.equals, so besides aliases it also drops a later property
            // whose key equals, or resolves through the registry to, one already listed.
            if (!r.contains(p)) {
                r.add(p);
            }
        }
        return r;
    }

    public static void dumpRegistry() {
        // Does nothing unless debug logging is on. The first pass lists each named creator, sorted
        // ignoring case, with its persistent properties; the second lists each class that holds
        // its own property table, by full name, with its name count.
        if (LOG.isDebugEnabled()) {
            synchronized (creatorsByClass) {
                SortedList<String> names = new SortedList<>();
                for (ClassCreator c : creatorsByClass.values()) {
                    if (TextUtils.isEmpty(c.name)) {
                        continue;
                    }
                    names.sortAdd(c.name, StringUtils.ignoreCaseComparator);
                }
                int k = 0;
                for (String name : names) {
                    k++;
                    // The lock order here is creatorsByClass, then propertiesByClass, which is
                    // taken inside getPropertiesFiltered and getClassProperties.
                    List<Property> plist = PropertyRegistry.getPropertiesFiltered(PropertyRegistry.getClassCreatorByName(name).clazz, null);
                    if (plist == null || plist.isEmpty()) {
                        LOG.debug("Class " + IntValue.toPaddedDecimal(k, 2) + " " + name + " (0)");
                        LOG.debug("    (none)");
                        continue;
                    }
                    LOG.debug("Class " + IntValue.toPaddedDecimal(k, 2) + " " + name + " (" + plist.size() + ")");
                    for (Property p : plist) {
                        LOG.debug("    " + p.name + ", " + IntValue.toHex(p.flags) + ", " + p.defaultValue);
                    }
                }
                LOG.debug("************************");

                names.clear();
                HashMap<String, Class<?>> m = new HashMap<>();
                // The sorted list holds only names, so m maps each full name back to its class for
                // the table lookup below.
                for (Class<?> clazz : PropertyRegistry.propertiesByClass.keySet()) {
                    names.sortAdd(clazz.getName(), StringUtils.defaultComparator);
                    m.put(clazz.getName(), clazz);
                }
                k = 0;
                for (String name : names) {
                    k++;
                    ClassProperties plist = PropertyRegistry.propertiesByClass.get(m.get(name));
                    LOG.debug("Class " + IntValue.toPaddedDecimal(k, 2) + " " + name + ", " + plist.names.size());
                }
            }
        }
    }
}
