/*
 * Adds a form-encoded Content-Type header and a JSON Accept header to each request that passes
 * through any OkHttp client it is installed on.
 */
package com.syrovia.cloud.ocr;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

final class HeaderInterceptor implements Interceptor{
    @Override
    public final Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        builder.addHeader("Content-Type", "application/x-www-form-urlencoded");
        builder.addHeader("Accept", "application/json");
        return chain.proceed(builder.build());
    }
}
