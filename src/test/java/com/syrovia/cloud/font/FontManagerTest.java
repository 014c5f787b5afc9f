/*
 * Exercises FontManager against a server started by ServerTestSupport. A TTF read from test
 * resources is published, FontManager.init runs its start-up path, and the test polls until the
 * font's status becomes IsAvailable. It then checks the installed file's path and size and that a
 * typeface loads. The second test checks that getFontFile matches a file by the font's whole name,
 * not by a suffix.
 */
package com.syrovia.cloud.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syrovia.myshop.manager.ServerTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;

import app.label.EditorPaths;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FontManagerTest {

    @Test
    public void fontFromServerListIsDownloadedAndInstalled() throws Exception {
        StandInServer server = ServerTestSupport.start();
        String fontName = "NotoSansLydian-Regular";
        byte[] ttf;
        // The font is a resource beside this class on the test classpath; its bytes are kept to
        // compare with the installed size.
        try (InputStream in = getClass().getResourceAsStream(fontName + ".ttf")) {
            ttf = in.readAllBytes();
        }
        server.addFont(fontName, ttf);

        // as the program starts it: the cached list is loaded, the version checked, the list fetched
        // and its default font downloaded
        FontManager.init(RuntimeEnvironment.getApplication());
        // The download finishes asynchronously, so the loop drains the main looper and rechecks
        // every 10 ms for up to 15 s.
        long end = System.currentTimeMillis() + 15000;
        FontManager.FontStatusInfo status = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            status = FontManager.getFontStatus(fontName);
            if (status != null && status.fontStatus == FontManager.FontStatus.IsAvailable) break;
            Thread.sleep(10);
        }

        // status can still be null if the loop timed out; the conditional turns that into an
        // assertion failure instead of a NullPointerException.
        assertEquals(FontManager.FontStatus.IsAvailable, status == null ? null : status.fontStatus);
        File installed = new File(FontManager.getFontFile(status.fontInfo));
        // Canonical paths are compared, so differing separators or relative parts in fontDir do
        // not fail the check.
        assertEquals(new File(EditorPaths.fontDir, fontName + ".ttf").getCanonicalPath(), installed.getCanonicalPath());
        assertEquals(ttf.length, installed.length());
        assertTrue(FontManager.getFontTypeface(fontName) != null);
    }

    @Test
    public void fontFileIsTheOneNamedAfterTheFont() throws Exception {
        // another installed font whose name ends with the asked one
        File other = new File(EditorPaths.fontDir, "MyArial.ttf");
        other.getParentFile().mkdirs();
        // createNewFile returns false when the file is left over from an earlier run, which
        // exists() covers.
        assertTrue(other.createNewFile() || other.exists());
        Font.FontInfo arial = new Font.FontInfo();
        arial.fontName = "Arial";
        // "MyArial.ttf" ends with "Arial.ttf" but belongs to another font, so an empty string is
        // expected for Arial.
        assertEquals("", FontManager.getFontFile(arial));
        assertTrue(other.delete());
    }
}
