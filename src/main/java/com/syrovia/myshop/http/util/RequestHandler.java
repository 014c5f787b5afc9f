/*
 * Implements HttpHandler to turn an OkHttp Response into the type a request asks for, and to map
 * failures to the project's exception types with messages from the app's string resources.
 * requestSuccess returns raw forms directly: the Response, headers, body, bytes, stream, bitmap or
 * text. Any other type needs a JSON body whose statusCode is 0 before the body is bound to that
 * type. downloadFail rewrites response and empty-body errors itself and passes every other
 * exception to requestFail. TokenException, thrown for statusCode 19, also triggers a
 * refresh-token broadcast when it reaches requestFail.
 */
package com.syrovia.myshop.http.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syrovia.common.ArrayUtils;
import com.syrovia.common.StringUtils;
import com.syrovia.myshop.http.exception.TokenException;
import com.syrovia.myshop.http.model.HttpData;

import config.HttpHandler;

import exception.DataExplainException;
import exception.EmptyBodyException;
import exception.HttpException;
import exception.HttpResponseException;
import exception.NetworkException;
import exception.RequestCancelledException;
import exception.RequestTimeoutException;
import exception.ServerException;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.Set;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.ResponseBody;

import request.HttpRequest;

import resources.R;

import session.AppSessionManager;

public final class RequestHandler implements HttpHandler {
    private static final String TAG = "RequestHandler";
    private static final int StatusCode_NeedReLogin = 19;
    private static final int StatusCode_Success = 0;
    /**
     * Used only to read string resources and the connectivity service, so every failure message
     * comes from the application's resources.
     */
    private final Application mApplication;

    public RequestHandler(Application application) {
        this.mApplication = application;
    }

    /**
     * For a response error or an empty-body error, the same exception object comes back with a new
     * message. Every other exception is classified by requestFail, which is why this method also
     * carries the API 23 requirement.
     */
    @Override
    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.M)
    public Exception downloadFail(@NonNull HttpRequest<?> httpRequest, @NonNull Exception exception) {
        if (exception instanceof HttpResponseException) {
            HttpResponseException httpResponseException = (HttpResponseException) exception;
            Response response = httpResponseException.getResponse();
            // The code and reason come from the response stored in the exception, so a 404 with
            // reason Not Found fills the two placeholders of http_response_error with 404 and Not
            // Found.
            httpResponseException.setMessage(String.format(this.mApplication.getString(R.string.http_response_error), new Object[]{Integer.valueOf(response.code()), response.message()}));
            return httpResponseException;
        } else if (exception instanceof EmptyBodyException) {
            HttpException httpException = (HttpException) exception;
            httpException.setMessage(this.mApplication.getString(R.string.http_response_null_body));
            return httpException;
        } else {
            return requestFail(httpRequest, exception);
        }
    }

    @Override
    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.M)
    public Exception requestFail(@NonNull HttpRequest<?> httpRequest, @NonNull Exception exception) {
        if (exception instanceof HttpException) {
            // A token failure is still returned as is, but first a broadcast asks the app to
            // refresh its token. The context comes from the session singleton, and when it is null
            // the broadcast is skipped.
            if (exception instanceof TokenException) {
                Context context = AppSessionManager.getInstance().context;
                Intent intent = new Intent("com.syrovia.myshop.REFRESH_TOKEN");
                if (context != null) {
                    context.sendBroadcast(intent);
                }
            }
            return exception;
        } else if (exception instanceof SocketTimeoutException) {
            return new RequestTimeoutException(this.mApplication.getString(R.string.http_server_out_time), exception);
        } else {
            if (exception instanceof UnknownHostException) {
                ConnectivityManager connectivityManager = (ConnectivityManager) this.mApplication.getSystemService(Context.CONNECTIVITY_SERVICE);
                // With an active network, an unknown host is reported as a server error; with no
                // active network, it is reported as a network error.
                if (connectivityManager.getActiveNetwork() != null) {
                    return new ServerException(this.mApplication.getString(R.string.http_server_error), exception);
                }
                return new NetworkException(this.mApplication.getString(R.string.http_network_error), exception);
            } else if (exception instanceof IOException) {
                return new RequestCancelledException(this.mApplication.getString(R.string.http_request_cancel), exception);
            } else {
                return new HttpException(exception.getMessage(), exception);
            }
        }
    }

    /**
     * Chooses the return form from the requested type in a fixed order. Response is returned
     * before the success check, so callers who ask for it also receive error responses, while
     * every other type requires a 2xx status and otherwise throws HttpResponseException.
     */
    @Override
    @NonNull
    public Object requestSuccess(@NonNull HttpRequest<?> httpRequest, @NonNull Response response, @NonNull Type type) throws Exception {
        if (Response.class.equals(type)) {
            return response;
        }
        if (response.isSuccessful()) {
            if (Headers.class.equals(type)) {
                return response.headers();
            }
            ResponseBody body = response.body();
            // Every form below needs a body, so a missing body fails here before any type is
            // examined.
            if (body == null) {
                throw new EmptyBodyException(this.mApplication.getString(R.string.http_response_null_body));
            } else if (ResponseBody.class.equals(type)) {
                return body;
            } else {
                // A byte array reaches this branch only as a GenericArrayType whose component type
                // is byte.class. A plain byte[].class is a Class, so it skips this check and falls
                // through to JSON parsing.
                if (type instanceof GenericArrayType) {
                    if (byte.class.equals(((GenericArrayType) type).getGenericComponentType())) {
                        return body.bytes();
                    }
                }
                if (InputStream.class.equals(type)) {
                    // The stream is returned open, and this method does not close it.
                    return body.byteStream();
                }
                if (Bitmap.class.equals(type)) {
                    // BitmapFactory.decodeStream returns null when the bytes cannot be decoded,
                    // and that null is returned as is.
                    return BitmapFactory.decodeStream(body.byteStream());
                }
                String string;
                try {
                    // The whole body is read here, and a read failure is reported as a parse error
                    // that keeps its cause rather than as a network error.
                    string = body.string();
                } catch (IOException e) {
                    throw new DataExplainException(this.mApplication.getString(R.string.http_data_explain_error), e);
                }
                if (String.class.equals(type)) {
                    return string;
                }
                Object result;
                try {
                    JSONObject json = JSON.parseObject(string);
                    // The body must be a JSON object with a statusCode key; for example,
                    // {"data":1} throws here. That throw is caught below and wrapped again with
                    // the same message.
                    if (json == null || !json.containsKey("statusCode")) {
                        throw new DataExplainException(this.mApplication.getString(R.string.http_data_explain_error));
                    }
                    int statusCode = json.getIntValue("statusCode");
                    // Only code 0 reaches the binding step, and every other code ends in an
                    // exception.
                    if (statusCode != 0) {
                        // 19: the token is no longer valid and the user has to log in again
                        if (statusCode == 19) {
                            throw new TokenException(this.mApplication.getString(R.string.http_token_error));
                        }
                        // The error text is taken from resultInfo when it is a string, from a
                        // message string inside a resultInfo map, or from the top-level Message
                        // and MessageDetail. For example,
                        // {"statusCode":5,"resultInfo":{"message":"out of stock"}} throws with the
                        // text out of stock.
                        Object resultInfo = json.get("resultInfo");
                        if (resultInfo != null) {
                            if (resultInfo instanceof String) {
                                throw new DataExplainException((String) resultInfo);
                            } else if (resultInfo instanceof Map) {
                                Map castMap = ArrayUtils.castMap(resultInfo, String.class, Object.class);
                                if (castMap != null) {
                                    // If resultInfo exists but yields no string message, the
                                    // Message check is skipped and the generic code error below
                                    // follows.
                                    for (String next : (Set<String>) castMap.keySet()) {
                                        if (StringUtils.equals(next, "message")) {
                                            Object message = castMap.get(next);
                                            if (message instanceof String) {
                                                throw new DataExplainException((String) message);
                                            }
                                        }
                                    }
                                }
                            }
                        } else if (json.containsKey("Message") || json.containsKey("MessageDetail")) {
                            // A key that is absent prints as null in the formatted text.
                            throw new DataExplainException(String.format("Message: %s\nMessageDetail：%s", new Object[]{json.get("Message"), json.get("MessageDetail")}));
                        }
                        // This is the fallback when no text was found; for example, statusCode 7
                        // with no resultInfo or Message gives Request Error, Code：7.
                        throw new DataExplainException(String.format("Request Error, Code：%s", Integer.valueOf(statusCode)));
                    }
                    // fastjson binds the whole body, including statusCode, to the requested type.
                    result = JSON.parseObject(string, type);
                } catch (Exception e) {
                    // Every other exception, including the DataExplainExceptions thrown above, is
                    // rewrapped with its own message, or with the generic parse text when that
                    // message is null. TokenException alone is rethrown unchanged, so it still
                    // matches requestFail's TokenException check.
                    if (!(e instanceof TokenException)) {
                        throw new DataExplainException(e.getMessage() == null ? this.mApplication.getString(R.string.http_data_explain_error) : e.getMessage(), e);
                    }
                    throw e;
                }
                if (result instanceof HttpData) {
                    HttpData httpData = (HttpData) result;
                    // Results that are HttpData get the response headers attached before they are
                    // returned.
                    httpData.setHeaders(response.headers());
                    httpData.isRequestSuccess();
                }
                return result;
            }
        } else {
            // A non-2xx status gives the same code and reason text as downloadFail, and the
            // Response travels with the exception.
            throw new HttpResponseException(String.format(this.mApplication.getString(R.string.http_response_error), new Object[]{Integer.valueOf(response.code()), response.message()}), response);
        }
    }
}
