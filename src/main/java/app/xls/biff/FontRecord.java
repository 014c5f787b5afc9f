/*
 * Holds one font's attributes, either read from a workbook record or built in code, and turns them
 * back into record bytes in getData. Sizes are kept in points and converted to and from twips;
 * italic and strikeout live in the flag byte at offset 2. setIndex gives the font its place in
 * FontRegistry and locks most setters through common.Assert. equals ignores the index, which lets
 * FontRegistry.remapIndices merge duplicates.
 */
package app.xls.biff;

import jxl.read.biff.j1_2;

public class FontRecord
        extends WritableRecordData implements format.Font {

    public static class FontSpec {
        public FontSpec() {
        }

        public FontSpec(int i) {
        }
    }

    public static final FontSpec DEFAULT_SPEC = new FontSpec(0);


    public static common.ClassLogger LOG = common.ClassLogger.getLogger(FontRecord.class);


    /**
     * Heights are stored as twips in the bytes, so 200 twips reads as 10 points. Integer division
     * drops remainders: 210 twips also reads as 10 and is written back as 200.
     */
    public static final int TWIPS_PER_POINT = 20;

    public int height;

    public int colour;

    public int weight;

    public int escapement;

    public int underline;

    public String fontName;

    public boolean italic;

    public boolean strikeout;

    public byte family;

    public byte charset;

    public int index;

    /**
     * True once setIndex has run; every setter except setStrikeout asserts that it is false.
     */
    public boolean initialized;


    public FontRecord(j1_2 t, workbook.WorkbookSettings ws) {
        super(t, 0);

        byte[] data = getRecord().c();

        height = IntegerHelper.getInt(data[0], data[1]) / TWIPS_PER_POINT;
        colour = IntegerHelper.getInt(data[4], data[5]);
        weight = IntegerHelper.getInt(data[6], data[7]);
        escapement = IntegerHelper.getInt(data[8], data[9]);
        underline = data[10];
        family = data[11];
        charset = data[12];
        initialized = false;
        if ((data[2] & 0x2) != 0) { italic = true; }
        if ((data[2] & 0x8) != 0) { strikeout = true; }

        // Byte 14 holds the name length and byte 15 picks the reader. A value of 0 uses getString
        // from offset 16, 1 uses getUnicodeString from offset 16, and any other value uses
        // getString from offset 15.
        byte nameLength = data[14];
        byte nameEncoding = data[15];
        if (nameEncoding == 0) {
            fontName = StringHelper.getString(data, nameLength, 16, ws);
        }
        else if (nameEncoding == 1) {
            fontName = StringHelper.getUnicodeString(data, nameLength, 16);
        }
        else {
            fontName = StringHelper.getString(data, nameLength, 15, ws);
        }
    }


    /**
     * Parses the same fields as the first constructor, except that charset is left at 0 and the
     * name is always read with getString from offset 15, whatever byte 15 holds.
     */
    public FontRecord(j1_2 t, workbook.WorkbookSettings ws, FontSpec spec) {
        super(t, 0);

        byte[] data = getRecord().c();

        height = IntegerHelper.getInt(data[0], data[1]) / TWIPS_PER_POINT;
        colour = IntegerHelper.getInt(data[4], data[5]);
        weight = IntegerHelper.getInt(data[6], data[7]);
        escapement = IntegerHelper.getInt(data[8], data[9]);
        underline = data[10];
        family = data[11];
        initialized = false;
        if ((data[2] & 0x2) != 0) { italic = true; }
        if ((data[2] & 0x8) != 0) { strikeout = true; }

        byte nameLength = data[14];
        fontName = StringHelper.getString(data, nameLength, 15, ws);
    }

    /**
     * pointSize is taken as points, not twips; family and charset stay 0, and the font starts
     * without an index.
     */
    public FontRecord(String name, int pointSize, int boldStyle, boolean italic, int underlineStyle, int c, int ss) {
        super(Type.FONT, 0);

        this.weight = boldStyle;
        this.underline = underlineStyle;
        this.fontName = name;
        this.height = pointSize;
        this.italic = italic;
        this.escapement = ss;
        this.colour = c;
        this.initialized = false;
        strikeout = false;
    }


    /**
     * Copies each attribute read from font below; family and charset are not copied and stay 0.
     */
    public FontRecord(format.Font font) {
        super(Type.FONT, 0);

        common.Assert.verify(font != null);
        height = font.getPointSize();
        colour = font.getColour().getValue();
        weight = font.getBoldWeight();
        escapement = font.getScriptStyle().value;
        underline = font.getUnderlineStyle().value;
        italic = font.isItalic();
        fontName = font.getName();
        strikeout = font.isStruckout();
        initialized = false;
    }

    
    /**
     * Clears the lock set by setIndex so the setters below can run again; index keeps its old
     * value.
     */
    public final void uninitialize() {
        initialized = false;
    }

    
    public final void setIndex(int pos) {
        index = pos;
        initialized = true;
    }

    
    public final int getIndex() {
        return index;
    }

    
    public final boolean isInitialized() {
        return initialized;
    }

    
    @Override
    public int getPointSize() {
        return height;
    }

    
    @Override
    public format.ScriptStyle getScriptStyle() {
        return format.ScriptStyle.getStyle(escapement);
    }

    
    @Override
    public format.Colour getColour() {
        return format.Colour.getInternalColour(colour);
    }

    
    @Override
    public boolean isStruckout() {
        return strikeout;
    }

    
    @Override
    public int getBoldWeight() {
        return weight;
    }

    
    @Override
    public boolean isItalic() {
        return italic;
    }

    
    @Override
    public format.UnderlineStyle getUnderlineStyle() {
        return format.UnderlineStyle.getStyle(underline);
    }

    
    @Override
    public String getName() {
        return fontName;
    }

    
    public void setUnderline(int newValue) {
        common.Assert.verify(!initialized);
        underline = newValue;
    }

    
    public void setColour(int newValue) {
        common.Assert.verify(!initialized);
        colour = newValue;
    }

    
    public void setItalic(boolean newValue) {
        common.Assert.verify(!initialized);
        italic = newValue;
    }

    
    public void setEscapement(int newValue) {
        common.Assert.verify(!initialized);
        escapement = newValue;
    }

    
    public void setHeight(int newValue) {
        common.Assert.verify(!initialized);
        height = newValue;
    }

    
    public void setWeight(int newValue) {
        common.Assert.verify(!initialized);
        weight = newValue;
    }

    
    public void setStrikeout(boolean newValue) {
        strikeout = newValue;
    }

    
    @Override
    public byte[] getData() {
        // height goes back to twips, so 10 points gives 200. Byte 15 is set to 1, so the name
        // always goes out through getUnicodeBytes from offset 16, whichever way it was read.
        byte[] data = new byte[buffers.BufferSize.of(fontName, 2, 16)];

        IntegerHelper.getTwoBytes(height * TWIPS_PER_POINT, data, 0);
        if (italic) { data[2] |= 2; }
        if (strikeout) { data[2] |= 8; }
        IntegerHelper.getTwoBytes(colour, data, 4);
        IntegerHelper.getTwoBytes(weight, data, 6);
        IntegerHelper.getTwoBytes(escapement, data, 8);
        data[10] = (byte) underline;
        data[11] = family;
        data[12] = charset;
        data[13] = 0;
        // Length in characters, cast to a byte.
        data[14] = (byte) fontName.length();
        data[15] = 1; // always write unicode
        StringHelper.getUnicodeBytes(fontName, data, 16);
        return data;
    }

    
    /**
     * Compares every attribute but not index or initialized, so two fonts registered at different
     * positions can still be equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) { return true; }
        if (!(o instanceof FontRecord)) { return false; }

        final FontRecord fr = (FontRecord)o;

        return (height == fr.height
                && colour == fr.colour
                && weight == fr.weight
                && escapement == fr.escapement
                && underline == fr.underline
                && italic == fr.italic
                && strikeout == fr.strikeout
                && family == fr.family
                && charset == fr.charset
                && fontName.equals(fr.fontName));
    }

    
    @Override
    public int hashCode() {
        // Uses only the name, which equals also compares, so equal records share a hash.
        return fontName.hashCode();
    }
}
