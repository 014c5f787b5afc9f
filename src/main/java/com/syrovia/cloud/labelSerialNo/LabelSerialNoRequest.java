/*
 * Builds serial-number requests to the cloud API and sends them through ApiResult.request. Each
 * request passes both success and failure to the one caller listener. The product path chooses a
 * ribbon or label endpoint by printer model and adds an MD5 checksum of the sent values. The
 * globalId path either queries the count or posts an action code, with its own checksum format.
 * Every URL is built from LoginManager.sCloudURL as it stands at call time.
 */
package com.syrovia.cloud.labelSerialNo;

import com.syrovia.cloud.ApiResult;
import com.syrovia.cloud.login.LoginManager;
import com.syrovia.common.Md5Helper;

import java.util.HashMap;


/**
 * Holds no instance state; the single shared instance only groups the request methods.
 */
public class LabelSerialNoRequest {

    private static LabelSerialNoRequest mRequest = null;

    /**
     * Double-checked creation: the outer test skips locking once the instance exists, and the
     * inner test under the class lock stops two racing threads from both constructing one.
     */
    public static LabelSerialNoRequest createInstance() {
        if (mRequest == null) {
            synchronized (LabelSerialNoRequest.class) {
                if (mRequest == null) {
                    mRequest = new LabelSerialNoRequest();
                }
            }
        }
        return mRequest;
    }

    /**
     * 上传标签信息获取流水号
     */
    public void uploadLabelSerialNoWithProduct(String version, int printerModel, int serialNo, int leftLength, int leftPages, OnLabelSerialNoResultListener listener) {
        // infoCRC is the MD5 of the sent values in a fixed order, joined by commas and closed by
        // '@'. For example, version "A1", serialNo 5, leftLength 100 and leftPages 20 hash
        // "A1,5,100,20@" for labels and "A1,5,100@" for ribbons. Changing the order or separators
        // changes the hash.
        String infoCRC;
        // 打印机类型 0 和 4 使用碳带流水号
        boolean isRibbon = (printerModel == 0 ||
                printerModel == 4);

        // Printer models 0 and 4 leave leftPages out of the hash, though it is still sent as a
        // parameter below.
        if (isRibbon) {// 碳带流水号上传标签信息格式
            infoCRC = Md5Helper.md5(String.format("%s,%d,%d@", version, serialNo, leftLength));
        } else {// 标签流水号上传标签信息格式
            infoCRC = Md5Helper.md5(String.format("%s,%d,%d,%d@", version, serialNo, leftLength, leftPages));
        }
        // All four fields go in the parameters whatever the printer model.
        HashMap<String, String> params = new HashMap<>();
        params.put("serialNo", String.valueOf(serialNo));
        params.put("leftLength", String.valueOf(leftLength));
        params.put("leftPages", String.valueOf(leftPages));
        params.put("infoCRC", infoCRC);

        String URL;
        if (isRibbon) {// 碳带流水号url
            // The product string is appended to the query as-is.
            URL = LoginManager.sCloudURL + "/api/ribbonSerialNo?product=" + version;
        } else {// 标签流水号url
            URL = LoginManager.sCloudURL + "/api/labelSerialNo?product=" + version;
        }

        // The listener gets the parsed LabelSerialNo on success and the ApiResult on failure,
        // through the same onResult name.
        ApiResult.request(URL, params, LabelSerialNo.class, new ApiResult.Listener<LabelSerialNo>() {
            @Override
            public void onSucceed(LabelSerialNo result) {
                // The base listener's handling runs before the caller is told.
                super.onSucceed(result);
                if (listener != null) {
                    listener.onResult(result);
                }
            }

            @Override
            public void onFailed(ApiResult result) {
                // A null listener is allowed; the request still runs and its result is dropped.
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }


    /**
     * 上传标签信息获取流水号
     */
    public void downloadLabelSerialNoWithProduct(String version, int printerModel, int printerSN, OnLabelSerialNoResultListener listener) {
        // Both remaining values are Integer.MAX_VALUE, and they also enter the checksum, so a
        // label download with product "A1" and serial 5 hashes "A1,5,2147483647,2147483647@".
        uploadLabelSerialNoWithProduct(version, printerModel, printerSN, Integer.MAX_VALUE, Integer.MAX_VALUE, listener);
    }

    ////////////////////////////////globalId/////////////////////////////////////////////
    /**通过 globalId获取服务器上面的标签流水号次数信息*/
    public void downloadLabelSerialNoWithGlobalId(String globalId, OnLabelSerialNoResultListener listener) {
        // No body parameters are sent; the globalId travels only in the query string.
        HashMap<String, String> params = new HashMap<>();
        String apiServer = LoginManager.sCloudURL + "/api/labelSerialNo?llGlobalID=" + globalId;
        ApiResult.request(apiServer, params, LabelSerialNo.class, new ApiResult.Listener<LabelSerialNo>() {
            @Override
            public void onSucceed(LabelSerialNo result) {
                super.onSucceed(result);
                if (listener != null) {
                    listener.onResult(result);
                }
            }

            @Override
            public void onFailed(ApiResult result) {
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    /**标签流水号动作,上传流水号和剩余张数信息 */
    public void actionLabelSerialNoWithGlobalId(String globalId, int serialNo, int leftPages, String action, OnLabelSerialNoResultListener listener) {
        String infoCRC;

        // The third slot is always the literal "0". For example, globalId "G", serialNo 7 and
        // leftPages 3 hash "G,7,0,3@".
        infoCRC = Md5Helper.md5(String.format("%s,%d,%s,%d@", globalId, serialNo, "0", leftPages));

        HashMap<String, String> params = new HashMap<>();
        params.put("serialNo", String.valueOf(serialNo));
        params.put("leftPages", String.valueOf(leftPages));
        params.put("infoCRC", infoCRC);

        // The action code becomes the action query parameter next to llGlobalID.
        String url = new StringBuilder().append(LoginManager.sCloudURL)
                .append("/api/labelSerialNo?llGlobalID=").append(globalId).append("&action=").append(action).toString();

        ApiResult.request(url, params, LabelSerialNo.class, new ApiResult.Listener<LabelSerialNo>() {
            @Override
            public void onSucceed(LabelSerialNo result) {
                super.onSucceed(result);
                if (listener != null) {
                    listener.onResult(result);
                }
            }

            @Override
            public void onFailed(ApiResult result) {
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    public void receiveLabelSerialNoWithGlobalId(String globalId, int serialNo, int leftPages, OnLabelSerialNoResultListener listener){

        // Action "1" is the receive action.
        actionLabelSerialNoWithGlobalId(globalId, serialNo, leftPages, "1", listener);
    }

    public void printLabelSerialNoWithGlobalId(String globalId, int serialNo, int leftPages, OnLabelSerialNoResultListener listener){

        // Action "3" is the print action.
        actionLabelSerialNoWithGlobalId(globalId, serialNo, leftPages, "3", listener);
    }

    public void backLabelSerialNoWithGlobalId(String globalId, int serialNo, int leftPages, OnLabelSerialNoResultListener listener){

        // Action "2" is the back action.
        actionLabelSerialNoWithGlobalId(globalId, serialNo, leftPages, "2", listener);
    }
}
