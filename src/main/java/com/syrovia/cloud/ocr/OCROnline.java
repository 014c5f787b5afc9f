/*
 * Runs image text recognition against a remote HTTP OCR service through one shared instance. A
 * recognize call first gets an access token in one of three ways: from memory, from a cached file
 * under EditorPaths.dataPath, or by posting client credentials to the OAuth endpoint. It then
 * base64-encodes the image and posts it as a form, using the chosen mode and any extra parameters.
 * Replies arrive asynchronously through OnResultListener, either as the raw JSON text or as an
 * OcrError. The Builder set with newBuilder holds the mode, extra form fields and resize limits,
 * and is read when each request is built. A token-rejection reply deletes both cached token
 * copies, so the next call fetches a new one.
 */
package com.syrovia.cloud.ocr;

import android.graphics.Bitmap;

import com.syrovia.cloud.Base;
import com.syrovia.cloud.ocr.model.AccessToken;
import com.syrovia.cloud.ocr.model.OcrError;
import com.syrovia.cloud.ocr.model.OcrResult;
import com.syrovia.common.BitmapUtils;
import com.syrovia.common.FileUtils;
import com.syrovia.common.StringUtils;
import com.syrovia.view.ResourceUtils;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

import app.label.EditorPaths;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import ui.PathJoiner;

public class OCROnline {
    /**
     * Set lazily by getInstance; volatile so the double-checked locking there sees a fully built
     * object.
     */
    private volatile static OCROnline instance;

    private static final String AUTH_HOST = "https://aip.baidubce.com/oauth/2.0/token";
    private static final String OCR_CONFIG_FILE = "ocr_config.bin";
    private static final String RECOGNIZE_HOST = "https://aip.baidubce.com/rest/2.0/ocr/v1/";
    /**
     * Shared by all requests and built once in the constructor with HeaderInterceptor, so every
     * call made here is sent form-encoded and asks for JSON.
     */
    private static OkHttpClient HTTP_CLIENT;

    /**
     * Source-only retention: the strings are plain constants, and the chosen value becomes the
     * last path segment of the recognize URL.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OCR_MODE {
        String GENERAL_BASIC = "general_basic";
        String ACCURATE_BASIC = "accurate_basic";
        String GENERAL = "general";
        String ACCURATE = "accurate";
        String TABLE = "table";
        String BUSINESS_LICENSE = "business_license";
    }

    /**
     * In-memory token copy; getAccessTokenCache rereads the cache file only while this is null, so
     * an expired token loaded here stays until replaced or cleared.
     */
    private AccessToken mAccessToken;

    /**
     * Read by generateRecognizeRequest and the file-based startRecognize when they run, not when
     * recognition is started, so a newBuilder call made while a token request is pending affects
     * that recognition.
     */
    private Builder mBuilder = new Builder();

    /**
     * Request settings: mode picks the endpoint, and params adds extra form fields, with null
     * meaning none. The width, height and quality limits apply only when recognizing from a file
     * path.
     */
    public static final class Builder {
        private String mode = OCR_MODE.GENERAL;
        private Map<String, String> params;
        private int dstWidth = 1080; //缩放宽度（像素）
        private int dstHeight = 1080; //缩放高度（像素）
        private int quality = 80; //图片质量

        public int getDstHeight() {
            return dstHeight;
        }

        public int getDstWidth() {
            return dstWidth;
        }

        public String getMode() {
            return mode;
        }

        public Map<String, String> getParams() {
            return params;
        }

        public int getQuality() {
            return quality;
        }

        public Builder setDstHeight(int dstHeight) {
            this.dstHeight = dstHeight;
            return this;
        }

        public Builder setDstWidth(int dstWidth) {
            this.dstWidth = dstWidth;
            return this;
        }

        public Builder setMode(String mode) {
            this.mode = mode;
            return this;
        }

        public Builder setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public Builder setQuality(int quality) {
            this.quality = quality;
            return this;
        }
    }


    /**
     * The client is static, so the null check lets only the first construction build it and keeps
     * it from being replaced.
     */
    private OCROnline() {
        if (HTTP_CLIENT == null) {
            OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
            builder.addInterceptor(new HeaderInterceptor());
            HTTP_CLIENT = builder.build();
        }
    }

    /**
     * Drops both the memory and the file copy, so the next getAccessToken call cannot reuse the
     * rejected token and must request a new one.
     */
    private void clearAccessToken() {
        mAccessToken = null;
        FileUtils.deleteFile(EditorPaths.dataPath + OCR_CONFIG_FILE);
    }

    private String getApiKey() {
        return StringUtils.decode(ResourceUtils.getString(app.R.string.ocr_api_key));
    }

    public static OCROnline getInstance() {
        if (instance == null) {
            synchronized (OCROnline.class) {
                if (instance == null) {
                    instance = new OCROnline();
                }
            }
        }
        return instance;
    }

    private String getSecretKey() {
        return StringUtils.decode(ResourceUtils.getString(app.R.string.ocr_secret_key));
    }

    /**
     * Returns null for a null bitmap, which generateRecognizeRequest reports as an error without
     * sending anything.
     */
    private String getValidContent(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        return BitmapUtils.encodeBase64(bitmap);
    }

    private synchronized boolean isTokenValid() {
        return mAccessToken != null && mAccessToken.isValid();
    }


    /**
     * Returns at once and calls the listener later on an OkHttp worker thread; only the
     * empty-content error is reported synchronously on the caller's thread.
     */
    public void generateRecognizeRequest(String accessToken, String content, final OnResultListener<String> listener) {
        if (StringUtils.isEmpty(content)) {
            if (listener != null) {
                listener.onError(new OcrError("解析图片数据异常！"));
            }
            return;
        }
        try {
            FormBody.Builder formBuilder = new FormBody.Builder();
            // Fixed fields go first and extra params are appended after them; FormBody appends
            // rather than replaces, so a params key equal to a fixed name adds a second field.
            formBuilder.add("image", content);
            formBuilder.add("detect_direction", "true");
            if (mBuilder.getParams() != null) {
                if (!mBuilder.getParams().isEmpty()) {
                    for (Map.Entry<String, String> entry : mBuilder.getParams().entrySet()) {
                        String key = entry.getKey();
                        // Blank keys are skipped; values are added exactly as given.
                        if (StringUtils.isBlank(key)) {
                            continue;
                        }
                        formBuilder.add(key, entry.getValue());
                    }
                }
            }
            FormBody formBody = formBuilder.build();

            // The mode is appended as the last path segment, followed by the token as the
            // access_token query parameter; for example, mode general gives a path ending in
            // general.
            Request request = new Request.Builder()
                    .url(RECOGNIZE_HOST + mBuilder.getMode() + "?access_token=" + accessToken)
                    .post(formBody)
                    .build();

            HTTP_CLIENT.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (listener != null) {
                        listener.onError(new OcrError(283505, "请求异常！"));
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A non-2xx status, a missing body, or a JSON parse exception all fall through
                    // to the generic failure error at the end.
                    if (response.isSuccessful() && response.body() != null) {
                        String res = response.body().string();
                        try {
                            OcrResult result = new OcrResult();
                            JSONObject jsonObject = new JSONObject(res);
                            // An error_code field marks a service-side failure; otherwise the
                            // reply text is kept unchanged and later handed to the listener as is.
                            if (jsonObject.has("error_code")) {
                                int errorCode = jsonObject.optInt("error_code");
                                String errorMsg = jsonObject.optString("error_msg");
                                String logID = jsonObject.optString("log_id");
                                result.setErrorCode(errorCode);
                                result.setErrorMsg(errorMsg);
                                result.setLogId(logID);
                            } else {
                                String logID = jsonObject.optString("log_id");
                                result.setLogId(logID);
                                result.setJsonRes(res);
                            }

                            // Token rejection is checked first so the cached token is discarded;
                            // nothing is retried here, and the caller must start recognition
                            // again.
                            if (result.isInvalidTokenError()) {
                                clearAccessToken();
                                if (listener != null) {
                                    listener.onError(new OcrError("鉴权信息失效，请重试！"));
                                }
                                return;
                            }
                            if (result.isParseError()) {
                                if (listener != null) {
                                    listener.onError(new OcrError(result.getErrorMsg()));
                                }
                                return;
                            }
                            // Returning here keeps the generic failure below from also being sent
                            // after a successful result.
                            if (listener != null) {
                                listener.onResult(result.getJsonRes());
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (listener != null) {
                        listener.onError(new OcrError("识别失败！"));
                    }
                }
            });
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(new OcrError(283505, "请求异常！"));
            }
            e.printStackTrace();
        }
    }

    /**
     * The listener is called synchronously when a valid cached token exists; otherwise it is
     * called on an OkHttp thread after the token request completes.
     */
    public void getAccessToken(final OnResultListener<AccessToken> listener) {
        AccessToken accessToken = getAccessTokenCache();
        if (accessToken != null) {
            if (listener != null) {
                listener.onResult(accessToken);
            }
            return;
        }
        try {
            FormBody.Builder formBuilder = new FormBody.Builder();
            formBuilder.add("grant_type", "client_credentials");
            formBuilder.add("client_id", getApiKey());
            formBuilder.add("client_secret", getSecretKey());
            FormBody formBody = formBuilder.build();

            Request request = new Request.Builder()
                    .url(AUTH_HOST)
                    .post(formBody)
                    .build();

            HTTP_CLIENT.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (listener != null) {
                        listener.onError(new OcrError(283505, "请求异常！"));
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful() && response.body() != null) {
                        String res = response.body().string();
                        // A null result from Base.parse, for an unparseable reply, is reported as
                        // an auth failure.
                        AccessToken accessToken = Base.parse(res, AccessToken.class);
                        if (accessToken == null) {
                            if (listener != null) {
                                listener.onError(new OcrError("请求鉴权失败！"));
                            }
                            return;
                        }
                        accessToken.setExpiresOut(accessToken.getExpiresIn());
                        mAccessToken = accessToken;
                        // The listener runs before the cache file is written, so in startRecognize
                        // the image work and the recognize request are already under way before
                        // the token reaches disk.
                        if (listener != null) {
                            listener.onResult(accessToken);
                        }
                        // 缓存AccessToken
                        FileUtils.writeFile(PathJoiner.join(new StringBuilder(), EditorPaths.dataPath, OCR_CONFIG_FILE),
                                accessToken.toString());
                        return;
                    }
                    if (listener != null) {
                        listener.onError(new OcrError("请求鉴权失败！"));
                    }
                }
            });
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(new OcrError(283505, "请求异常！"));
            }
            e.printStackTrace();
        }
    }

    /**
     * Falls back to the cache file only while memory is empty, and returns null when no token is
     * present or it is no longer valid, which sends getAccessToken to the network.
     */
    public AccessToken getAccessTokenCache() {
        if (mAccessToken == null) {
            mAccessToken = Base.parse(FileUtils.readFile(EditorPaths.dataPath + OCR_CONFIG_FILE), AccessToken.class);
        }
        if (isTokenValid()) {
            return mAccessToken;
        }
        return null;
    }

    /**
     * Replaces the settings for every later request on the shared instance; null restores the
     * defaults of general mode, 1080 by 1080 pixels, quality 80 and no extra params.
     */
    public OCROnline newBuilder(Builder builder) {
        mBuilder = (builder == null) ? new Builder() : builder;
        return instance;
    }

    /**
     * Encodes the bitmap as given, with no resizing and no size limit; a null bitmap ends in the
     * empty-content error.
     */
    public void startRecognize(final Bitmap bitmap, final OnResultListener<String> listener) {
        getAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                if (mBuilder == null) {
                    mBuilder = new Builder();
                }
                String base64Content = getValidContent(bitmap);
                generateRecognizeRequest(result.getAccessToken(), base64Content, listener);
            }

            @Override
            public void onError(OcrError error) {
                if (listener != null) {
                    listener.onError(error);
                }
            }
        });
    }

    /**
     * The file is loaded and downsized only once a token is available, so this runs on whichever
     * thread delivers the token: the caller's when cached, an OkHttp worker otherwise.
     */
    public void startRecognize(String imageFile, final OnResultListener<String> listener) {
        final String filePath = imageFile;
        getAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                if (mBuilder == null) {
                    mBuilder = new Builder();
                }
                Bitmap bitmap = ImageUtils.resize(filePath,
                        mBuilder.getDstWidth(), mBuilder.getDstHeight(), mBuilder.getQuality());
                String base64Content = getValidContent(bitmap);
                // A null encoding skips the shrink loop and is then reported as an error by
                // generateRecognizeRequest.
                if (base64Content != null) {
                    float scale = 1.0f;
                    // Base64编码文本超过8M时，逐步缩小输出图片宽高
                    while (base64Content != null && base64Content.getBytes().length > 8388608) {
                        // Each pass cuts the target by a tenth of the configured size, always
                        // resizing from the file. With the defaults, the second attempt aims at
                        // about 972 by 972 pixels and the third at about 864 by 864.
                        scale -= 0.1f;
                        bitmap = ImageUtils.resize(filePath, (int) (mBuilder.getDstWidth() * scale),
                                (int) (mBuilder.getDstHeight() * scale), mBuilder.getQuality());
                        base64Content = getValidContent(bitmap);
                    }
                }
                generateRecognizeRequest(result.getAccessToken(), base64Content, listener);
            }

            @Override
            public void onError(OcrError error) {
                if (listener != null) {
                    listener.onError(error);
                }
            }
        });
    }

}
