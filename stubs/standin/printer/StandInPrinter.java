// Stand-in for a label printer (a device): takes the frame protocol of app.consumable.Packet (1F type len data checksum), keeps the page rows and settings it receives and answers info/status queries.
package standin.printer;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A label printer without paper. Bytes written to it go to {@link #receive(byte[])}, which returns
 * the bytes the printer answers. It has its own frame parser, independent of the app's.
 * <p>
 * Page frames: 0x20 page start, 0x27 line width in bytes, 0x26 page height, 0x2B row (start,
 * length, bytes), 0x21 row repeated (count-1, start, bytes), 0x2E previous row again (count-1),
 * 0x22 blank rows (count-1), raw ESC J n blank rows, 0x28 page end (answered 0x28 [status]).
 * Settings: 0x43 density, 0x44 speed, 0x42 gap type, 0x45 gap length, 0x47 motor mode. Queries:
 * 0x40 [key] (0 = all, answered key by key and closed by 0xFF) and 0x24 (status).
 */
public class StandInPrinter {

    /** What the printer is; a real printer's identity comes from here, not from the app. */
    public static class Settings {
        public String name = "LP2S-SI0001";
        public String address = "5C:00:00:00:00:01";
        public String serialNumber = "SI0001";
        public String hardwareVersion = "1.0";
        public String softwareVersion = "1.0.20240101";
        public String manufacturer = "Stand-in";
        public int dpi = 203;
        public int widthDots = 384;
        public int darknessCount = 15;
        public int speedCount = 5;
        /** Battery voltage in whole volts: one byte, read by PrinterManager as volts. */
        public int batteryVolts = 8;
        public int autoPowerOffMins = 15;
    }

    public final Settings settings;
    /** Current values of the settings (density, speed, gapType, gapLength, motorMode). */
    public final Map<String, Integer> values = new LinkedHashMap<>();
    /** Every setting frame received, in order, as name=value. */
    public final List<String> settingsSent = new ArrayList<>();
    /** Printed pages; each page is its rows, each row lineBytes wide. */
    public final List<List<byte[]>> pages = new ArrayList<>();
    /** Status code answered to status queries and at page end (0 = ready). */
    public int status = 0;

    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private List<byte[]> page;
    private int lineBytes;
    private byte[] lastRow;

    public StandInPrinter(Settings settings) {
        this.settings = settings;
        values.put("density", 5);
        values.put("speed", 2);
        values.put("gapType", 2);
        values.put("gapLength", 300);
        values.put("motorMode", 0);
    }

    /** Takes written bytes; returns the answer bytes (maybe none). */
    public synchronized byte[] receive(byte[] bytes) {
        pending.write(bytes, 0, bytes.length);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = pending.toByteArray();
        int pos = 0;
        while (pos < buf.length) {
            int used = parseOne(buf, pos, out);
            if (used == 0) break;
            pos += used;
        }
        pending.reset();
        pending.write(buf, pos, buf.length - pos);
        return out.toByteArray();
    }

    /** Bytes used from pos, 0 when more bytes are needed. */
    private int parseOne(byte[] b, int pos, ByteArrayOutputStream out) {
        int rest = b.length - pos;
        if (b[pos] == 0x1B) {
            if (rest < 2) return 0;
            if (b[pos + 1] != 0x4A) return 1;
            if (rest < 3) return 0;
            blankRows(b[pos + 2] & 0xff);
            return 3;
        }
        if (b[pos] != 0x1F) return 1;
        if (rest < 3) return 0;
        int len = b[pos + 2] & 0xff;
        int head = 3;
        if (len >= 0xC0) {
            if (rest < 4) return 0;
            len = ((len & 0x3F) << 8) | (b[pos + 3] & 0xff);
            head = 4;
        }
        if (rest < head + len + 1) return 0;
        int sum = 0;
        for (int i = pos + 1; i < pos + head + len; i++) sum += b[i] & 0xff;
        byte check = b[pos + head + len];
        if (check != (byte) 0x88 && check != (byte) ~sum) return head + len + 1; // bad frame: dropped
        frame(b[pos + 1] & 0xff, Arrays.copyOfRange(b, pos + head, pos + head + len), out);
        return head + len + 1;
    }

    private static int[] varShort(byte[] d, int at) {
        if (at >= d.length) return new int[]{0, at};
        int v = d[at] & 0xff;
        if (v >= 0xC0 && at + 1 < d.length) return new int[]{((v & 0x3F) << 8) | (d[at + 1] & 0xff), at + 2};
        return new int[]{v, at + 1};
    }

    private void set(String name, int value) {
        values.put(name, value);
        settingsSent.add(name + "=" + value);
    }

    private void frame(int type, byte[] d, ByteArrayOutputStream out) {
        switch (type) {
            case 0x20:
                page = new ArrayList<>();
                lastRow = null;
                break;
            case 0x27:
                lineBytes = varShort(d, 0)[0];
                break;
            case 0x2B: {
                int[] start = varShort(d, 0);
                int[] len = varShort(d, start[1]);
                addRow(d, start[0], len[1], len[0], 1);
                break;
            }
            case 0x21: {
                int[] count = varShort(d, 0);
                int[] start = varShort(d, count[1]);
                addRow(d, start[0], start[1], d.length - start[1], count[0] + 1);
                break;
            }
            case 0x2E:
                for (int i = varShort(d, 0)[0] + 1; i > 0; i--) {
                    if (page != null && lastRow != null) page.add(lastRow.clone());
                }
                break;
            case 0x22:
                blankRows(varShort(d, 0)[0] + 1);
                break;
            case 0x28:
                if (page != null) pages.add(page);
                page = null;
                answer(out, 0x28, new byte[]{(byte) status});
                break;
            case 0x43:
                set("density", d.length > 0 ? d[0] & 0xff : 0);
                break;
            case 0x44:
                set("speed", d.length > 0 ? d[0] & 0xff : 0);
                break;
            case 0x42:
                set("gapType", d.length > 0 ? d[0] & 0xff : 0);
                break;
            case 0x45:
                if (d.length == 3 && (d[0] & 0xC0) == 0xC0) {
                    set("gapLength", ((d[0] & 0x3F) << 16) | ((d[1] & 0xff) << 8) | (d[2] & 0xff));
                } else {
                    set("gapLength", varShort(d, 0)[0]);
                }
                break;
            case 0x47:
                set("motorMode", d.length > 0 ? d[0] & 0xff : 0);
                break;
            case 0x24:
                answer(out, 0x24, new byte[]{(byte) status});
                break;
            case 0x40:
                info(out, d.length > 0 ? d[0] & 0xff : 0);
                break;
            default:
                break;
        }
    }

    private void addRow(byte[] d, int start, int from, int len, int times) {
        if (page == null) return;
        byte[] row = new byte[Math.max(lineBytes, start + len)];
        System.arraycopy(d, from, row, start, Math.min(len, d.length - from));
        for (int i = 0; i < times; i++) page.add(row.clone());
        lastRow = row;
    }

    private void blankRows(int n) {
        if (page == null) return;
        for (int i = 0; i < n; i++) page.add(new byte[lineBytes]);
        lastRow = null;
    }

    private void info(ByteArrayOutputStream out, int key) {
        if (key == 0) {
            for (int k = 1; k <= 0x12; k++) info(out, k);
            answer(out, 0x40, new byte[]{(byte) 0xFF});
            return;
        }
        byte[] v;
        switch (key) {
            case 0x01: v = str(settings.name); break;
            case 0x02: v = str(settings.hardwareVersion); break;
            case 0x03: v = str(settings.softwareVersion); break;
            case 0x04: v = new byte[]{(byte) (settings.dpi >> 8), (byte) settings.dpi}; break;
            case 0x05: v = new byte[]{(byte) (settings.widthDots >> 8), (byte) settings.widthDots}; break;
            case 0x06: v = new byte[]{values.get("density").byteValue()}; break;
            case 0x07: v = new byte[]{values.get("speed").byteValue()}; break;
            case 0x08: v = new byte[]{values.get("gapType").byteValue()}; break;
            case 0x09: {
                int g = values.get("gapLength");
                v = new byte[]{(byte) (g >> 8), (byte) g};
                break;
            }
            case 0x0A: v = new byte[]{(byte) settings.darknessCount}; break;
            case 0x0B: v = new byte[]{(byte) settings.speedCount}; break;
            case 0x0C: v = str(settings.serialNumber); break;
            case 0x0D: v = str(settings.address); break;
            case 0x0E: v = new byte[]{(byte) settings.autoPowerOffMins}; break;
            case 0x0F: v = new byte[]{(byte) settings.batteryVolts}; break;
            case 0x10: v = new byte[]{(byte) status}; break;
            case 0x11: v = str(settings.manufacturer); break;
            case 0x12: v = new byte[]{0}; break; // genuine query: this stand-in is not a genuine printer
            default: return;
        }
        byte[] d = new byte[v.length + 1];
        d[0] = (byte) key;
        System.arraycopy(v, 0, d, 1, v.length);
        answer(out, 0x40, d);
    }

    private static byte[] str(String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        return Arrays.copyOf(b, b.length + 1);
    }

    private static void answer(ByteArrayOutputStream out, int type, byte[] d) {
        out.write(0x1F);
        out.write(type);
        int sum = type;
        if (d.length >= 0xC0) {
            int hi = 0xC0 | (d.length >> 8), lo = d.length & 0xff;
            out.write(hi);
            out.write(lo);
            sum += hi + lo;
        } else {
            out.write(d.length);
            sum += d.length;
        }
        for (byte x : d) {
            out.write(x);
            sum += x & 0xff;
        }
        out.write(~sum & 0xff);
    }
}
