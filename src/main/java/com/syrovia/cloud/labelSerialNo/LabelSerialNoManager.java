/*
 * Static entry points for label and ribbon serial numbers, each forwarding to the shared
 * LabelSerialNoRequest instance. The product-based calls unpack a LabelSerialNo into the product,
 * serial number and remaining length and pages. The globalId calls drop the call silently when the
 * id is empty.
 */
package com.syrovia.cloud.labelSerialNo;

import com.syrovia.common.StringUtils;

/**
 * 标签流水号管理
 */
public class LabelSerialNoManager {

    /**
     * 申请纸张流水号
     */
    public static void downloadLabelSerialNo(int printerModel, LabelSerialNo labelSerialNo, OnLabelSerialNoResultListener listener) {
        // Only the product and serial number are passed; the request side fills both remaining
        // length and remaining pages with Integer.MAX_VALUE.
        LabelSerialNoRequest.createInstance().downloadLabelSerialNoWithProduct(labelSerialNo.product, printerModel, labelSerialNo.serialNo, listener);
    }

    /**
     * 上传标签流水号信息
     */
    public static void uploadLabelSerialNo(int printerModel, LabelSerialNo labelSerialNo, OnLabelSerialNoResultListener listener) {
        // printerModel is passed through unchanged; the request uses it to choose between the
        // ribbon and label endpoints and checksum formats.
        LabelSerialNoRequest.createInstance().uploadLabelSerialNoWithProduct(labelSerialNo.product, printerModel, labelSerialNo.serialNo, labelSerialNo.leftLength, labelSerialNo.leftPages, listener);
    }

    ////////////////////////////////globalId/////////////////////////////////////////////
    public static void downloadLabelSerialNoWithGlobalId(String globalId, OnLabelSerialNoResultListener listener){
        // A null or empty globalId returns before any request is made, so the listener is never
        // called in that case.
        if (StringUtils.isEmpty(globalId)){
            return;
        }
        LabelSerialNoRequest.createInstance().downloadLabelSerialNoWithGlobalId(globalId, listener);
    }

    /**
     * Receive, print and back differ only in the action code the request sends: "1", "3" and "2".
     */
    public static void receiveLabelSerialNoWithGlobalId(String globalId ,int serialNo, int leftPages, OnLabelSerialNoResultListener listener){
        if (StringUtils.isEmpty(globalId)){
            return;
        }
        LabelSerialNoRequest.createInstance().receiveLabelSerialNoWithGlobalId(globalId, serialNo, leftPages, listener);
    }

    public static void printLabelSerialNoWithGlobalId(String globalId ,int serialNo, int leftPages, OnLabelSerialNoResultListener listener){
        if (StringUtils.isEmpty(globalId)){
            return;
        }
        LabelSerialNoRequest.createInstance().printLabelSerialNoWithGlobalId(globalId, serialNo, leftPages, listener);
    }

    public static void backLabelSerialNoWithGlobalId(String globalId ,int serialNo, int leftPages, OnLabelSerialNoResultListener listener){
        if (StringUtils.isEmpty(globalId)){
            return;
        }
        LabelSerialNoRequest.createInstance().backLabelSerialNoWithGlobalId(globalId, serialNo, leftPages, listener);
    }
}
