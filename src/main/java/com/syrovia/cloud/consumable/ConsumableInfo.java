/*
 * Holds the consumable configuration that ConsumableManager fills with Gson, either from the cloud
 * response or from the cached RibbonInfo.bin text, plus the small version reply used to decide
 * whether a refetch is needed. Most of the logic is in RibbonColor: each ribbon entry owns a list
 * of RibbonColorInfo segments, and its helpers turn the segments' hex strings into one joined
 * string or a list of parsed colour ints. Lookups by number scan ribbonColors in list order.
 */
package com.syrovia.cloud.consumable;

import android.text.TextUtils;

import com.syrovia.common.ColorList;
import com.syrovia.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ConsumableInfo {
    /**
     * Shape of the reply to the version-only request; ConsumableManager compares
     * resultInfo.version with the cached object's version and downloads the full config when they
     * differ or nothing is cached.
     */
    public static class ConsumableVersion {
        public int    statusCode;
        public class ConsumableVersionInfo {
            public String version;
            public String config;
        }
        public ConsumableVersionInfo resultInfo;
    }

    public static class MarketType {
        private int no;
        private String name;
    }

    public static class MarketSubType {
        private int no;
        private String name;
    }

    public static class ConsumableType {
        private int no;
        private String desc;
        private boolean notUsed;

        private boolean getNotUsed() {
            return notUsed;
        }

        private void setNotUsed(boolean notUsed) {
            this.notUsed = notUsed;
        }

        public String getDesc() {
            return desc;
        }

        public int getNo() {
            return no;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setNo(int no) {
            this.no = no;
        }
    }

    /**
     * One colour segment of a ribbon: a hex string plus left and width values as doubles, kept as
     * given.
     */
    public static class RibbonColorInfo {
        private String hex;
        private double left;
        private double width;

        /**
         * Returns the first colour ColorList yields for hex, or 0 when it yields none. A 0 is
         * therefore also what an unparsable hex gives.
         */
        public int getColor() {
            int[] colors = ColorList.parse(hex).values;
            if (colors.length > 0) {
                return colors[0];
            }
            return 0;
        }

        public String getHex() {
            return hex;
        }

        public double getLeft() {
            return left;
        }

        public double getWidth() {
            return width;
        }

        public void setHex(String hex) {
            this.hex = hex;
        }

        public void setLeft(double left) {
            this.left = left;
        }

        public void setWidth(double width) {
            this.width = width;
        }
    }

    /**
     * A ribbon entry identified by no and, optionally, product; its colour segments are in color,
     * in the order they were deserialized.
     */
    public static class RibbonColor {
        private int no;
        private String product;
        private String name;
        private String desc;
        private List<RibbonColorInfo> color;
        private boolean notUsed;

        public List<RibbonColorInfo> getColor() {
            return color;
        }

        /**
         * Joins every non-empty segment hex with commas, so segments "#FF0000", "" and "#00FF00"
         * give "#FF0000,#00FF00". It returns "" rather than null both when there are no segments
         * and when every hex is empty, because getColorHexList then gives null or an empty list.
         */
        public String getColorHex() {
            List<String> hexList = getColorHexList();
            if (hexList == null || hexList.isEmpty()) {
                return "";
            }
            return TextUtils.join(",", hexList);
        }

        /**
         * Returns null when color is null or empty, but an empty list when segments exist and all
         * their hex values are empty, so callers must check for both cases, as getColorHex and
         * getColorList do. Segments with an empty hex are skipped, so the result can be shorter
         * than color.
         */
        public List<String> getColorHexList() {
            if (color == null || color.isEmpty()) {
                return null;
            }
            ArrayList<String> list = new ArrayList<>();
            for (RibbonColorInfo info : color) {
                String hex = info.getHex();
                if (!StringUtils.isEmpty(hex)) {
                    list.add(hex);
                }
            }
            return list;
        }

        /**
         * Keeps only the first value ColorList.parse yields for each hex and drops hexes that
         * yield none. Positions in this list therefore need not match positions in getColor() or
         * getColorHexList().
         */
        public List<Integer> getColorList() {
            List<String> hexList = getColorHexList();
            if (hexList == null || hexList.isEmpty()) {
                return null;
            }
            ArrayList<Integer> list = new ArrayList<>();
            for (String hex : hexList) {
                int[] colorArray = ColorList.parse(hex).values;
                if (colorArray.length > 0) {
                    list.add(colorArray[0]);
                }
            }
            return list;
        }

        public String getDesc() {
            return desc;
        }

        public String getName() {
            return name;
        }

        public int getNo() {
            return no;
        }

        public boolean getNotUsed() {
            return notUsed;
        }

        public String getProduct() {
            return product;
        }

        public void setColor(List<RibbonColorInfo> color) {
            this.color = color;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNo(int no) {
            this.no = no;
        }

        public void setNotUsed(boolean notUsed) {
            this.notUsed = notUsed;
        }

        public void setProduct(String product) {
            this.product = product;
        }
    }

    public static class LabelMaterialType {
        private int no;
        private String name;
    }

    private List<ConsumableType> consumableTypes;
    private List<MarketType> marketTypes;
    private List<MarketSubType> marketSubTypes;
    private List<LabelMaterialType> labelMaterialTypes;
    private List<RibbonColor> ribbonColors;
    /**
     * Config version string; ConsumableManager compares it with the server's resultInfo.version to
     * decide whether the cached copy is current.
     */
    private String version;

    public List<ConsumableType> getConsumableTypes() {
        return consumableTypes;
    }

    /**
     * Returns the segment list of the first entry whose no equals the argument, ignoring product,
     * and null when ribbonColors is null or no entry matches. With duplicate numbers, the earlier
     * entry wins. The list returned is the entry's own field, so changes to it show up in this
     * object.
     */
    public List<RibbonColorInfo> getColorInfosWidthNo(int no) {
        if (this.ribbonColors != null) {
            for (RibbonColor ribbonColor : this.ribbonColors) {
                if (no == ribbonColor.getNo()) {
                    return ribbonColor.getColor();
                }
            }
        }
        return null;
    }

    public List<RibbonColor> getRibbonColors() {
        return this.ribbonColors;
    }

    public String getVersion() {
        return version;
    }

    public void setConsumableTypes(List<ConsumableType> list) {
        consumableTypes = list;
    }

    public void setRibbonColors(List<RibbonColor> list) {
        ribbonColors = list;
    }

    public void setVersion(String str) {
        version = str;
    }
}
