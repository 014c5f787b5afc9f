/*
 * Translates a SymbologyType into the decoder's numeric symbology ID and pushes a caller-supplied
 * SymbologyConfig to a com.hsm.barcode Decoder. applyConfig calls toSymbologyId and reads the
 * decoder's current settings for that ID into a fresh config. It then copies over the caller's
 * Flags and, for some symbologies, positive MinLength/MaxLength values before writing the config
 * back with setSymbologyConfig. The public fields debugEnabled and logTag are shared state that
 * control logging in applyConfig. DecoderException is caught inside, so a failed write shows up
 * only as a false return.
 */
package com.zebra.adc.decoder;

import android.util.Log;

import com.hsm.barcode.Decoder;
import com.hsm.barcode.DecoderException;
import com.hsm.barcode.SymbologyConfig;

@Deprecated
public class SymbologySettings {
    public static final int GROUP_FOUR = 4;
    public static final int GROUP_FIVE = 5;
    public static final int GROUP_NINE = 9;
    public static final int GROUP_ONE = 1;
    public static final int GROUP_SEVEN = 7;
    public static final int GROUP_SIX = 6;
    public static final int GROUP_TEN = 10;
    public static final int GROUP_THIRTY = 30;
    public static final int GROUP_THREE = 3;
    public static final int GROUP_TWENTY_NINE = 29;
    /**
     * When true, applyConfig logs default ranges, copied values and failed writes; the debug log
     * at the POSTNET check is written regardless of this flag.
     */
    public boolean debugEnabled = false;
    public String logTag = "SymbologyConfiguration_Symbology";

    /**
     * Declaration order does not follow the numeric IDs; the mapping lives in toSymbologyId, so a
     * new constant needs a case there and, to be configurable, a place in one of applyConfig's
     * case groups.
     */
    public enum SymbologyType
    {
        SYM_AZTEC,
        SYM_CODABAR,
        SYM_CODE11,
        SYM_CODE128,
        SYM_CODE39,
        SYM_CODE93,
        SYM_COMPOSITE,
        SYM_DATAMATRIX,
        SYM_EAN8,
        SYM_EAN13,
        SYM_INT25,
        SYM_MAXICODE,
        SYM_MICROPDF,
        SYM_PDF417,
        SYM_QR,
        SYM_RSS,
        SYM_UPCA,
        SYM_UPCE0,
        SYM_UPCE1,
        SYM_ISBT,
        SYM_BPO,
        SYM_CANPOST,
        SYM_AUSPOST,
        SYM_IATA25,
        SYM_CODABLOCK,
        SYM_JAPOST,
        SYM_PLANET,
        SYM_DUTCHPOST,
        SYM_MSI,
        SYM_TLCODE39,
        SYM_TRIOPTIC,
        SYM_CODE32,
        SYM_STRT25,
        SYM_MATRIX25,
        SYM_CHINAPOST,
        SYM_KOREAPOST,
        SYM_TELEPEN,
        SYM_COUPONCODE,
        SYM_USPS4CB,
        SYM_IDTAG,
        SYM_GS1_128,
        SYM_HANXIN,
        SYM_GRIDMATRIX,
        SYM_POSTALS,
        SYM_US_POSTALS1,
        SYMBOLOGIES,
        SYM_ALL

    }

    /**
     * Returns true only when setSymbologyConfig succeeds. A null symbologyConfig returns false
     * before the decoder is touched; otherwise a null symbologyType makes toSymbologyId throw
     * NullPointerException from its enum switch. IDs in neither case group below, such as 49 for
     * SYM_GRIDMATRIX or 100 for SYM_ALL, get no Mask assignment here, so the outcome depends on
     * the Mask the new SymbologyConfig starts with.
     */
    public boolean applyConfig(Decoder decoder, SymbologyType symbologyType, SymbologyConfig symbologyConfig) {


        if (symbologyConfig == null) {
            return false;
        }

        // A fresh object is filled from the decoder instead of reusing the caller's, so only the
        // fields copied further down come from symbologyConfig.
        SymbologyConfig symCfg = new SymbologyConfig();
        int symID = toSymbologyId(symbologyType);
        symCfg.symID = symID;

        switch (symID) {
            // symbologies configured with flags plus min/max length (mask 7)
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
            case 7:
            case 8:
            case 11:
            case 12:
            case 13:
            case 15:
            case 17:
            case 18:
            case 26:
            case 27:
            case 31:
            case 35:
            case 36:
            case 38:
            case 39:
            case 40:
            case 47:
            case 48:
                try {
                    // Loads the current settings first, so lengths the caller leaves at zero or
                    // below keep the decoder's values when written back; a failed read is ignored
                    // and the write still goes ahead with this object's initial fields.
                    decoder.getSymbologyConfig(symCfg);
                    // These ranges are only logged; they are not applied to the lengths copied
                    // later.
                    int minRange = decoder.getSymbologyMinRange(symID);
                    int maxRange = decoder.getSymbologyMaxRange(symID);
                    if (debugEnabled) {
                        Log.i(logTag, "min_default=" + minRange + "  max_default" + maxRange);
                    }
                } catch (DecoderException e) {
                }
                symCfg.Mask = 7;
                break;

            // symbologies configured with flags only (mask 1)
            case 9:
            case 10:
            case 16:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 28:
            case 29:
            case 30:
            case 32:
            case 33:
            case 34:
            case 43:
            case 44:
            case 45:
            case 51:
                try {
                    // Same read-before-write as above, but only Flags will be replaced afterwards.
                    decoder.getSymbologyConfig(symCfg);
                } catch (DecoderException e) {
                }
                symCfg.Mask = 1;
                break;
        }

        if (symID == 16) /* if symbol is SYM_POSTNET, */
        {
            Log.d(logTag, "Configure SYM_POSTNET");
        }

        if (symCfg.Mask == 7) {


            // Example: MinLength 0 and MaxLength 20 from the caller keep the decoder's current
            // minimum and set the maximum to 20.
            if (symbologyConfig.MaxLength > 0) {
                symCfg.MaxLength = symbologyConfig.MaxLength;
            }
            if (symbologyConfig.MinLength > 0) {
                symCfg.MinLength = symbologyConfig.MinLength;
            }


            // Flags are copied unconditionally, replacing the decoder's whole flag value, so the
            // caller has to pass the complete set rather than just the bits to change.
            symCfg.Flags = symbologyConfig.Flags;
            if (debugEnabled) {
                Log.i(logTag, "111111111  symConfig.MinLength=" + symCfg.MinLength +
                        "  symConfig.MinLength" + symCfg.MinLength + "    flags=" + symCfg.Flags);
            }
            try {
                // On DecoderException control leaves this branch and reaches the final return
                // false.
                decoder.setSymbologyConfig(symCfg);
                return true;
            } catch (DecoderException e) {
                if (debugEnabled) {
                    Log.d(logTag, "1 EXCEPTION SYMID = ");
                }
            }
        } else if (symCfg.Mask == 1) {


            try {
                // Any lengths in symbologyConfig are ignored for these symbologies; only Flags are
                // written.
                symCfg.Flags = symbologyConfig.Flags;

                if (debugEnabled) {
                    Log.i(logTag, "222222222           flags=" + symCfg.Flags);
                }
                decoder.setSymbologyConfig(symCfg);
                return true;
            } catch (DecoderException e) {
                if (debugEnabled) {
                    Log.d(logTag, "2 EXCEPTION SYMID = ");
                }
            }
        } else {
            // Reached when Mask is neither 7 nor 1, as for an ID outside both case groups; nothing
            // is written and the method returns false.
            if (debugEnabled) {
                Log.d(logTag, "未设置条码参数");
            }
        }

        if (debugEnabled) {
            Log.d(logTag, "SetSymbologySettings--");
        }
        return false;
    }

    /**
     * Maps each constant to the decoder's numeric ID by explicit case rather than by ordinal, so
     * reordering SymbologyType leaves the IDs unchanged. The IDs are not contiguous: 5, 14, 16 and
     * 37, among others, are never produced. Every constant has a case, so the initial -1 is not
     * returned for a non-null argument.
     */
    public final int toSymbologyId(SymbologyType symbologyType) {
        int symId = -1;

        switch (symbologyType) {
            case SYM_AZTEC:
                symId = 0;
                break;

            case SYM_CODABAR:
                symId = 1;
                break;

            case SYM_CODE11:
                symId = 2;
                break;

            case SYM_CODE128:
                symId = 3;
                break;

            case SYM_CODE39:
                symId = 4;
                break;

            case SYM_CODE93:
                symId = 6;
                break;

            case SYM_COMPOSITE:
                symId = 7;
                break;

            case SYM_DATAMATRIX:
                symId = 8;
                break;

            case SYM_EAN8:
                symId = 9;
                break;

            case SYM_EAN13:
                symId = 10;
                break;

            case SYM_INT25:
                symId = 11;
                break;

            case SYM_MAXICODE:
                symId = 12;
                break;

            case SYM_MICROPDF:
                symId = 13;
                break;

            case SYM_PDF417:
                symId = 15;
                break;


            case SYM_QR:
                symId = 17;
                break;

            case SYM_RSS:
                symId = 18;
                break;

            case SYM_UPCA:
                symId = 19;
                break;

            case SYM_UPCE0:
                symId = 20;
                break;

            case SYM_UPCE1:
                symId = 21;
                break;

            case SYM_ISBT:
                symId = 22;
                break;

            case SYM_BPO:
                symId = 23;
                break;

            case SYM_CANPOST:
                symId = 24;
                break;

            case SYM_AUSPOST:
                symId = 25;
                break;

            case SYM_IATA25:
                symId = 26;
                break;

            case SYM_CODABLOCK:
                symId = 27;
                break;

            case SYM_JAPOST:
                symId = 28;
                break;

            case SYM_PLANET:
                symId = 29;
                break;

            case SYM_DUTCHPOST:
                symId = 30;
                break;

            case SYM_MSI:
                symId = 31;
                break;

            case SYM_TLCODE39:
                symId = 32;
                break;

            case SYM_TRIOPTIC:
                symId = 33;
                break;

            case SYM_CODE32:
                symId = 34;
                break;

            case SYM_STRT25:
                symId = 35;
                break;

            case SYM_MATRIX25:
                symId = 36;
                break;

            case SYM_CHINAPOST:
                symId = 38;
                break;

            case SYM_KOREAPOST:
                symId = 39;
                break;

            case SYM_TELEPEN:
                symId = 40;
                break;

            case SYM_COUPONCODE:
                symId = 43;
                break;

            case SYM_USPS4CB:
                symId = 44;
                break;

            case SYM_IDTAG:
                symId = 45;
                break;

            case SYM_GS1_128:
                symId = 47;
                break;

            case SYM_HANXIN:
                symId = 48;
                break;

            case SYM_GRIDMATRIX:
                symId = 49;
                break;

            case SYM_POSTALS:
                symId = 50;
                break;

            case SYM_US_POSTALS1:
                symId = 51;
                break;

            case SYMBOLOGIES:
                // 52 and the 100 below fall outside both of applyConfig's case groups, so these
                // two values configure nothing through it unless the new config's starting Mask
                // happens to be 7 or 1.
                symId = 52;
                break;
            case SYM_ALL:
                symId = 100;
        }
        return symId;
    }
}
