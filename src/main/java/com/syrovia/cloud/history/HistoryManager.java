/*
 * Records each printed label as a pair of image files whose file name encodes the print settings,
 * and later rebuilds those settings from the name. HistoryInfo.valueOf(label, pages) builds a
 * '#'-separated name from the label and from its path under the editor base directory. onPrinted
 * then writes the print and preview images on a worker thread, and the HistoryInfo constructor
 * parses such a name back into fields. piLabelChanged is fired with WhatHistoryLabelList when a
 * pair is saved or a delete is requested.
 */
package com.syrovia.cloud.history;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.syrovia.common.ChangeNotifier;
import com.syrovia.common.WorkThread;
import com.syrovia.common.EnumUtils;
import com.syrovia.common.FileUtils;
import com.syrovia.common.PrecisionFloat;
import com.syrovia.common.StringUtils;
import com.syrovia.common.BitmapUtils;
import com.syrovia.common.BooleanValue;
import com.syrovia.common.DateTimeUtils;
import com.syrovia.common.IntValue;
import com.syrovia.editor.label.control.LabelControlBase;

import java.io.File;
import java.sql.Date;
import java.util.Locale;

import format.IntFormatter;

import app.label2.LengthValue;

import app.label.EditorPaths;

import ui.PathJoiner;

/**
 * 历史打印管理器
 */
public class HistoryManager {
    public static final int WhatHistoryLabelList = 1;
    public static final String ExtName = ".png_dtmp";
    public static final ChangeNotifier piLabelChanged = new ChangeNotifier();

    /**
     * Parsed form of one history name; its fields are fixed at construction, while the two bitmaps
     * are decoded on demand and cached until recycle.
     */
    public static class HistoryInfo {
        public final String historyFile; // 历史记录文件名：打印时间#1#打印份数#位置#用户ID#模板ID#标签名#方向#宽度#高度#分隔间隙类型#分隔间隙长度#打印浓度#打印速度#打印水平偏移#打印垂直偏移#反色#左右翻转 + 扩展名

        public final String printDate;
        public final String printTime;
        public final int printPages;

        public final String location;
        public final String userID;
        public final String templateID;
        public final String labelName;

        public final BitmapUtils.Rotation orientation;
        public final LengthValue labelWidth;
        public final LengthValue labelHeight;
        public final LabelControlBase.GapType gapType;
        public final float gapLength;
        public final int printDarkness;
        public final int printSpeed;
        public final float horizontalOffset;
        public final float verticalOffset;
        public final boolean antiColor;
        public final boolean horFlip;

        protected Bitmap bitmapPreview;
        protected Bitmap bitmapPrint;

        public HistoryInfo(String historyFile, String[] subs) {
            this.historyFile = historyFile;

            // subs[0] is the yyyyMMdd-HHmmss-SSS timestamp: characters 0-8 become yyyy-MM-dd and
            // 9-15 become HH:mm:ss, and the milliseconds are dropped. subs[1] is the fixed '1'
            // marker and is not stored.
            printDate = subs[0].substring(0, 4) + "-" + subs[0].substring(4, 6) + "-" + subs[0].substring(6, 8);
            printTime = subs[0].substring(9, 11) + ":" + subs[0].substring(11, 13) + ":" + subs[0].substring(13, 15);
            printPages = IntValue.parseIntOrDefault(subs[2], 1);

            location = subs[3];
            userID = subs[4];
            templateID = subs[5];
            labelName = FileUtils.decodeName(subs[6]);

            orientation = EnumUtils.parseEnumOrDefault(BitmapUtils.Rotation.class, subs[7], BitmapUtils.Rotation.Normal);
            labelWidth = new LengthValue(subs[8]);
            labelHeight = new LengthValue(subs[9]);
            gapType = EnumUtils.parseEnumOrDefault(LabelControlBase.GapType.class, subs[10], LabelControlBase.GapType.Gap);
            gapLength = PrecisionFloat.parseFloatOrDefault(subs[11], 3.0F);

            printDarkness = IntValue.parseIntOrDefault(subs[12], 255);
            printSpeed = IntValue.parseIntOrDefault(subs[13], 255);
            horizontalOffset = PrecisionFloat.parseFloatOrDefault(subs[14], 0);
            verticalOffset = PrecisionFloat.parseFloatOrDefault(subs[15], 0);
            // Each flag is read only when the name has that many fields, so a name with 16 or 17
            // fields still parses, with the missing flags false.
            antiColor = (subs.length > 16) ? BooleanValue.parseOrDefault(subs[16], false) : false;
            horFlip = (subs.length > 17) ? BooleanValue.parseOrDefault(subs[17], false) : false;
        }

        public String getFullName(boolean isPrintImage) {
            return getFullName(historyFile, isPrintImage);
        }

        /**
         * Decodes the chosen image file on first request and keeps it, so later calls return the
         * same Bitmap until recycle clears the cache.
         */
        public Bitmap getBitmap(boolean isPrintImage) {
            if (isPrintImage) {
                return (bitmapPrint != null) ? bitmapPrint : (bitmapPrint = BitmapUtils.decodeFile(getFullName(true)));
            } else {
                return (bitmapPreview != null) ? bitmapPreview : (bitmapPreview = BitmapUtils.decodeFile(getFullName(false)));
            }
        }

        /**
         * Rebuilds the template path from the pieces valueOf(label, pages) took apart: baseDir,
         * location and a separator, plus userID and a separator when a user was recorded, then
         * templateID (the label's base file name) with .wdfx.
         */
        public String getTemplateFile() {
            if (TextUtils.isEmpty(userID)) {
                return PathJoiner.join(new StringBuilder().append(EditorPaths.baseDir).append(location).append(File.separator), templateID, ".wdfx");
            } else {
                return PathJoiner.join(new StringBuilder().append(EditorPaths.baseDir).append(location).append(File.separator).append(userID).append(File.separator), templateID, ".wdfx");
            }
        }

        /**
         * 释放位图资源
         */
        public void recycle() {
            // Setting the fields to null makes a later getBitmap decode the file again instead of
            // returning a recycled Bitmap.
            if (bitmapPreview != null) {
                bitmapPreview.recycle();
                bitmapPreview = null;
            }
            if (bitmapPrint != null) {
                bitmapPrint.recycle();
                bitmapPrint = null;
            }
        }

        public static HistoryInfo valueOf(LabelControlBase label, int printPages) {
            if (label == null) return null;
            String fullPath = label.getFullPath();
            String baseDirPath = EditorPaths.baseDir;
            // Only labels stored under the editor base directory are recorded; any other label
            // yields null and no history entry.
            if (!StringUtils.startsWith(fullPath, baseDirPath)) return null;

            fullPath = fullPath.substring(baseDirPath.length());
            String[] path = StringUtils.split(fullPath, File.separatorChar);
            // The remainder must split into location, or location and userID, optionally with an
            // empty third part; e.g. "shop" gives location shop with no user, "shop/u7" gives user
            // u7, and "shop/u7/x" is rejected.
            if (path == null || path.length < 1 || path.length > 3) return null;

            String location;
            String userID;
            if (path.length == 1) {
                location = (path[0] == null) ? "" : path[0];
                userID = "";
            } else if (path.length == 2 || (path.length == 3 && TextUtils.isEmpty(path[2]))) {
                location = (path[0] == null) ? "" : path[0];
                userID = (path[1] == null) ? "" : path[1];
            } else {
                return null;
            }

            String fileName = FileUtils.getBaseName(label.getFileName());
            int printDarkness = label.getDarkness();
            int printSpeed = label.getSpeed();
            // Darkness and speed of 255 are written as empty fields; the constructor passes 255 as
            // the default when it reads these fields back.
            String darknessStr = (printDarkness == 255) ? "" : IntFormatter.format(printDarkness, "");
            String speedStr = (printSpeed == 255) ? "" : IntFormatter.format(printSpeed, "");

            // Fields follow the order given in historyFile's comment, with the fixed 1 second.
            // Locale.US makes the %f values use '.' as the decimal separator whatever the device
            // locale is, and ExtName is appended with no '#' before it. The result goes through
            // valueOf(String), so it gets the same checks as a name read from disk.
            return HistoryInfo.valueOf(String.format(Locale.US, "%s#%d#%d#%s#%s#%s#%s#%s#%s#%s#%s#%f#%s#%s#%f#%f#%d#%d%s",
                    DateTimeUtils.formatCurrentTime("yyyyMMdd-HHmmss-SSS"),
                    1,
                    printPages,
                    location,
                    userID,
                    fileName,
                    StringUtils.encodeUrl(label.getDisplayName()),
                    label.getOrientation(),
                    new LengthValue(label.getLabelWidth()).format(LengthValue.FormatMode.Simple),
                    new LengthValue(label.getLabelHeight()).format(LengthValue.FormatMode.Simple),
                    label.getGapType(),
                    label.getGapLength(),
                    darknessStr,
                    speedStr,
                    label.getHorizontalOffset(),
                    label.getVerticalOffset(),
                    label.isAntiColor() ? 1 : 0,
                    label.isHorFlip() ? 1 : 0,
                    ExtName));
        }

        public static HistoryInfo valueOf(String historyFile) {
            // Splits the base name on '#' and returns null when the name is invalid or has fewer
            // than 15 fields.
            if (!isValid(historyFile)) return null;
            String[] subs = StringUtils.split(FileUtils.getBaseName(historyFile), '#');
            return (subs == null || subs.length < 15) ? null : new HistoryInfo(historyFile, subs);
        }

        public static HistoryInfo valueOf(String historyFile, Date printDate) {
            if (!isValid(historyFile)) return null;
            int index = historyFile.indexOf('#');
            if (index < 0) return null;
            // Replaces the leading timestamp with printDate and keeps everything from the first
            // '#' on, so only the recorded print time changes.
            return valueOf(DateTimeUtils.formatTimeWithPattern(printDate, "yyyyMMdd-HHmmss-SSS") + historyFile.substring(index));
        }

        /**
         * Accepts names at least 33 characters long that have '#1#' right after the 19-character
         * timestamp, at indexes 19 to 21.
         */
        public static boolean isValid(String historyFile) {
            if (TextUtils.isEmpty(historyFile)) {
                return false;
            } else if (historyFile.length() < 33) {
                return false;
            } else if (historyFile.charAt("yyyyMMdd-HHmmss-SSS".length()) != '#') {
                return false;
            } else if (historyFile.charAt("yyyyMMdd-HHmmss-SSS#".length()) != '1') {
                return false;
            } else if (historyFile.charAt("yyyyMMdd-HHmmss-SSS#1".length()) != '#') {
                return false;
            } else {
                return true;
            }
        }

        public static String getFullName(String historyFile, boolean isPrintImage) {
            if (isPrintImage) {
                // The print image keeps the first 20 characters (timestamp and '#') and replaces
                // the rest with "2" plus the extension. So the preview keeps the full settings
                // name, while the print image is named <timestamp>#2<ext>.
                historyFile = historyFile.substring(0, 20) + "2" + FileUtils.getExtension(historyFile);
            }
            // Both images go under historyDir in a folder named by the first eight characters, the
            // yyyyMMdd part of the timestamp.
            return PathJoiner.join(new StringBuilder().append(EditorPaths.historyDir).append(historyFile.substring(0, 8)), File.separator, historyFile);
        }
    }

    public static void init(Context context) {

    }

    public static void fini() {

    }

    /**
     * Cached bitmaps are released and both image files deleted only when both files exist, but
     * listeners are notified in either case.
     */
    public static void deleteHistoryLabel(HistoryInfo historyInfo) {
        if (historyInfo != null) {
            if (FileUtils.exists(historyInfo.getFullName(true)) && FileUtils.exists(historyInfo.getFullName(false))) {
                historyInfo.recycle();
                FileUtils.deleteFile(historyInfo.getFullName(true));
                FileUtils.deleteFile(historyInfo.getFullName(false));
            }
            piLabelChanged.fire(WhatHistoryLabelList);
        }
    }

    /**
     * 历史打印
     */
    public static HistoryInfo onPrinted(final LabelControlBase label, final Bitmap previewBitmap, final Bitmap printBitmap, int printPages) {
        // Takes ownership of both bitmaps: each early return recycles whatever was passed, and the
        // worker recycles both after saving, so callers must not use them after this call.
        if (previewBitmap == null) {
            if (printBitmap != null) {
                printBitmap.recycle();
            }
            return null;
        } else if (printBitmap == null) {
            previewBitmap.recycle();
            return null;
        }
        final HistoryInfo historyInfo = HistoryInfo.valueOf(label, printPages);
        if (historyInfo == null) {
            previewBitmap.recycle();
            printBitmap.recycle();
            return null;
        }
        // Saving runs off the calling thread, so the returned HistoryInfo may point to files that
        // are not written yet, or never will be.
        new WorkThread() {

            @Override
            public void loop() {
                String previewFileName = historyInfo.getFullName(false);
                String printFileName = historyInfo.getFullName(true);

                FileUtils.ensureDir(FileUtils.parentPath(previewFileName));
                // The print image is written first and the preview only if that succeeds;
                // listeners are notified only when both saves succeed.
                if (BitmapUtils.saveJpeg(printBitmap, printFileName)
                        && BitmapUtils.saveJpeg(previewBitmap, previewFileName)) {
                    piLabelChanged.fire(WhatHistoryLabelList);
                }
                previewBitmap.recycle();
                printBitmap.recycle();
            }
        }.start(4);
        return historyInfo;
    }
}
