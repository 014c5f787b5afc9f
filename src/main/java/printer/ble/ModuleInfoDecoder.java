/*
 * Picks a GATT profile for a printer's Bluetooth module, either from the firmware revision string
 * through lookup or from advertisement manufacturer data through decode and ofCode. Both search
 * the fixed PROFILES table, and the first matching entry wins. A profile carries the service UUID
 * prefix, the payload size per write and the pause between writes. A null profile leaves the
 * caller with the default MTU walk.
 */
package printer.ble;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Recognises the Bluetooth module inside a printer, either from the firmware revision string
 * (characteristic 2A28) or from the manufacturer data of an advertisement, and gives the GATT
 * profile to use with it: the service that carries the data characteristics, the largest payload
 * per write and the pause between writes.
 */
public class ModuleInfoDecoder {

    public static class Profile {
        /** Prefix of the firmware revision string that identifies the module. */
        public final String namePrefix;
        /** Module code found in manufacturer data. */
        public final int code;
        /** Lower-case prefix of the data service UUID, or null to search all services. */
        public final String serviceUuid;
        /** Largest payload per write in bytes, 0 for the default MTU walk. */
        public final int maxPacketSize;
        /** Milliseconds between writes at maxPacketSize. */
        public final int packetDelay;

        public Profile(String namePrefix, int code, String serviceUuid, int maxPacketSize, int packetDelay) {
            this.namePrefix = namePrefix;
            this.code = code;
            this.serviceUuid = serviceUuid;
            this.maxPacketSize = maxPacketSize;
            this.packetDelay = packetDelay;
        }

        /**
         * Finds the profile whose prefix starts the given firmware revision, ignoring case. Null
         * or unknown text gives null, so the default MTU walk is used.
         */
        public static Profile lookup(String model) {
            if (TextUtils.isEmpty(model)) {
                return null;
            }
            // The table prefixes are upper case, so upper-casing the input makes the match ignore
            // case, e.g. "ff00-1.2" matches the FF00- profile, giving 240 bytes with a 5 ms pause.
            String upper = model.trim().toUpperCase(Locale.ROOT);
            for (Profile profile : PROFILES) {
                if (upper.startsWith(profile.namePrefix)) {
                    return profile;
                }
            }
            return null;
        }

        /**
         * Code values are unique in the table, so at most one profile matches; an unknown code
         * gives null.
         */
        public static Profile ofCode(int code) {
            for (Profile profile : PROFILES) {
                if (profile.code == code) {
                    return profile;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return "Profile [" + namePrefix + ", service=" + serviceUuid + ", maxPacketSize=" + maxPacketSize + ", packetDelay=" + packetDelay + "]";
        }
    }

    /**
     * Known module families. The FFE0 and FF00 services are the usual serial-over-BLE services.
     */
    public static final Profile[] PROFILES = new Profile[]{
            new Profile("BLE-SPP", 1, "0000ffe0", 0, 0),
            new Profile("FF00-", 2, "0000ff00", 240, 5),
            new Profile("FFE0-", 3, "0000ffe0", 180, 10),
    };

    public final int code;
    public final int version;
    public final Profile profile;

    public ModuleInfoDecoder(int code, int version, Profile profile) {
        this.code = code;
        this.version = version;
        this.profile = profile;
    }

    /**
     * Manufacturer data is read as: byte 0 the module code, byte 1 the module version. Fewer than
     * two bytes give null; an unknown code gives a decoder whose profile is null.
     */
    public static ModuleInfoDecoder decode(byte[] manufactureData) {
        if (manufactureData == null || manufactureData.length < 2) {
            return null;
        }
        // Masking with 0xff reads the bytes as unsigned, so byte 0xFE gives code 254 and not -2;
        // bytes after the second are ignored.
        int code = manufactureData[0] & 0xff;
        int version = manufactureData[1] & 0xff;
        return new ModuleInfoDecoder(code, version, Profile.ofCode(code));
    }
}
