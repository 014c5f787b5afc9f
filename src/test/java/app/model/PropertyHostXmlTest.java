/*
 * Round-trips a small PropertyHost subclass through XmlSerializers to show which values reach the
 * XML and how they read back. Item declares its properties as static Property fields with defaults
 * and flags. Its static initializer builds a ClassCreator with a factory for the Item tag, which
 * fromXml uses to create an Item from the XML.
 */
package app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PropertyHostXmlTest {
    public enum Shape { Box, Round }

    public static class Item extends PropertyHost {
        /**
         * The name text "name;title" gives the property a second name that reading also accepts,
         * as the title attribute further down shows.
         */
        public static final Property NAME = new Property(Item.class, "name;title", "", Property.FLAG_COMMON);
        public static final Property WIDTH = new Property(Item.class, "width", 20.0, Property.FLAG_COMMON);
        public static final Property COUNT = new Property(Item.class, "count", 1, Property.FLAG_COMMON);
        public static final Property SHAPE = new Property(Item.class, "shape", Shape.values(), Shape.Box, Property.FLAG_COMMON);
        /**
         * TEMP has flags 0 rather than FLAG_COMMON, and its value is left out of the XML, as the
         * check for "scratch" shows.
         */
        public static final Property TEMP = new Property(Item.class, "temp", "", 0);

        static {
            // The ClassCreator is not stored anywhere; constructing it is all this block does.
            new PropertyRegistry.ClassCreator(Item.class, new XmlSerializers.Factory() {
                @Override
                public String getTagName() {
                    return "Item";
                }

                @Override
                public Object createInstance(XmlSerializers.Context2 context) {
                    return new Item();
                }
            });
        }
    }

    @Test
    public void savedValuesReadBackAndDefaultsStayOut() throws Exception {
        Item item = new Item();
        item.setString(Item.NAME, "Green tea");
        item.setDouble(Item.WIDTH, 42.5);
        item.setInt(Item.COUNT, 1);          // the default: not stored, not written
        item.setValue(Item.SHAPE, Shape.Round);
        item.setString(Item.TEMP, "scratch"); // not persistent
        assertFalse(item.isPropertySet(Item.COUNT));

        String xml = XmlSerializers.toXml(item);
        assertNotNull(xml);
        assertTrue(xml, xml.contains("name=\"Green tea\""));
        assertFalse(xml, xml.contains("count="));
        assertFalse(xml, xml.contains("scratch"));

        Item back = (Item) XmlSerializers.fromXml(xml, null);
        assertEquals("Green tea", back.getString(Item.NAME));
        assertEquals(42.5, back.getDouble(Item.WIDTH), 1e-6);
        // COUNT was never written, so it reads back as its default, 1.
        assertEquals(1, back.getInt(Item.COUNT));
        assertEquals(Shape.Round, back.getEnumValue(Shape.values(), Item.SHAPE));
        // TEMP was not written, so the new Item holds its default empty string.
        assertEquals("", back.getString(Item.TEMP));

        // an alternate name is read as the same property
        Item alt = (Item) XmlSerializers.fromXml("<Item title=\"Milk\" width=\"7\"/>", null);
        assertEquals("Milk", alt.getString(Item.NAME));
        // The width given as the plain text 7 still reads back as the double 7.0.
        assertEquals(7.0, alt.getDouble(Item.WIDTH), 1e-6);
    }
}
