package app.xls.biff;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import jxl.write.biff.h0_2;

/**
 * Keeps fonts in write order. Index 4 is never handed out, so from the fifth font on, list
 * position is index minus one.
 */
public class FontRegistry {

    public static final int FIXED_FONT_COUNT = 4;


    public ArrayList fonts = new ArrayList();


    public void add(FontRecord fr) {
        // Already indexed fonts are skipped, so adding one record twice keeps one entry.
        if (!fr.isInitialized()) {
            int pos = fonts.size();
            // Sizes 0-3 get indices 0-3, size 4 gets 5, and size 5 gets 6.
            pos = pos >= FIXED_FONT_COUNT ? pos + 1 : pos;
            fr.setIndex(pos);
            fonts.add(fr);
        }
    }


    /**
     * Index 5 reads position 4. Indices up to 4 read their own position.
     */
    public FontRecord getFont(int index) {
        int i = index > FIXED_FONT_COUNT ? index - 1 : index;
        return (FontRecord)fonts.get(i);
    }


    /**
     * Folds duplicates and returns an old-to-new index map. It has size+1 slots because skipping 4
     * makes the highest index equal the size.
     */
    public IndexMapping remapIndices() {
        int updatedIndex = 0;
        IndexMapping result = new IndexMapping(fonts.size() + 1);

        ArrayList newFonts = new ArrayList();

        // Step 1: Initialize: copy over the wired in fonts
        for (int i = 0; i < FIXED_FONT_COUNT; i++) {
            // Throws if fewer than four fonts were added. The fixed fonts keep their own indices.
            FontRecord fr = (FontRecord)fonts.get(i);
            newFonts.add(fr);

            result.newIndices[fr.getIndex()] = fr.getIndex();
        }

        // Run through the remaining indices, determine if it's a
        // duplicate.  If it is, store the remap from the current
        // index to the retained index (ie. the first unique version
        // to be seen).  If it's not a duplicate, then update the new
        // sequence, and also possibly remap the index if necessary
        for (int i = FIXED_FONT_COUNT ; i < fonts.size() ; i++) {

            boolean existing = false;
            FontRecord fr = (FontRecord)fonts.get(i);
            Iterator ni = newFonts.iterator();
            while (ni.hasNext() && existing == false) {

                FontRecord newfr = (FontRecord)ni.next();
                if (fr.equals(newfr)) {
                    // This is a duplicate.  Do not update
                    // fonts.  However do store the mapping,
                    // then update the number of duplicates
                    existing = true;
                    // A duplicate, which may be one of the fixed fonts, takes its first equal's
                    // new index. Later fonts shift down by the count, e.g. with 6 equal to 5, 6
                    // maps to 5 and 7 to 6.
                    result.newIndices[fr.getIndex()] = result.newIndices[newfr.getIndex()];
                    updatedIndex++;
                }
            }

            if (existing == false) {
                newFonts.add(fr);
                int nextIndex = fr.getIndex() - updatedIndex;

                // The remapped index must stay past the wired in fonts
                common.Assert.verify(nextIndex > FIXED_FONT_COUNT);

                result.newIndices[fr.getIndex()] = nextIndex;
            }
        }

        // Now go through each of the new element and renumber its index by using
        // the previously constructed remap table
        Iterator mi = newFonts.iterator();
        // Renumbering waits until the scan ends, because the lookups above index newIndices by old
        // indices.
        while (mi.hasNext()) {
            FontRecord fr = (FontRecord)mi.next();
            int newIndex = result.newIndices[fr.getIndex()];
            fr.setIndex(newIndex);
        }

        // Dropped duplicates keep their old index and are no longer written.
        fonts = newFonts;

        return result;
    }


    public void writeTo(h0_2 outputFile) throws IOException {
        Iterator i = fonts.iterator();
        while (i.hasNext()) {
            FontRecord fr = (FontRecord)i.next();
            outputFile.f(fr);
        }
    }
}
