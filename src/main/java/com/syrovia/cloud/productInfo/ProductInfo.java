/*
 * Gson targets for the product config. Fields are bound by name, so renaming a field stops it
 * being filled, and absent values stay 0 or null.
 */
package com.syrovia.cloud.productInfo;

import java.util.List;

/**
 * Product (label material) information from the cloud product config, parsed with Gson.
 */
public interface ProductInfo {

    /** The material list and the testing standards that its entries index into. */
    class BiaoQianCaiZhiInfos {
        public String version;
        public List<BiaoQianCaiZhiInfo> items;
        public TestingStandards[] testingStandards;
    }

    /** One label material: ratings (0 = none) with their descriptions, and temperatures. */
    class BiaoQianCaiZhiInfo {
        public String name;
        public String outsideName;
        /**
         * Index into the testingStandards array of the enclosing list. The ratings below use 0 for
         * none.
         */
        public int testingStandard;
        public int fangSiXing;
        public int fangShuiXing;
        public int fangYouXing;
        public int naiMoCaXing;
        public int zhanTieLaoGuXing;
        public int kangZiWaiXianXing;
        /**
         * Description text for the rating with the same name without the underscore.
         */
        public String _fangSiXing;
        public String _fangShuiXing;
        public String _fangYouXing;
        public String _naiMoCaXing;
        public String _zhanTieLaoGuXing;
        public String _kangZiWaiXianXing;
        public String tieBiaoWenDu;
        public String shiYongWenDu;
        public String zuiJiaBaoCunWenDu;
    }

    /** Texts of one testing standard, per rating. */
    class TestingStandards {
        /**
         * There is no fangSiXing text here, unlike the ratings in BiaoQianCaiZhiInfo.
         */
        public String fangShuiXing;
        public String fangYouXing;
        public String naiMoCaXing;
        public String zhanTieLaoGuXing;
        public String kangZiWaiXianXing;
    }
}
