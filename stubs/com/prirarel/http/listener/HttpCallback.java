// Stand-in for EasyHttp (renamed into this tree as com.prirarel.http and its top-level packages):
// EasyHttp's HttpCallback: a typed listener that also hands start, failure and end on to another
// listener (usually the screen, which shows the loading dialog and the error message).
package com.prirarel.http.listener;

import listener.OnHttpListener;

import okhttp3.Call;

public class HttpCallback<T> implements OnHttpListener<T> {
    private final OnHttpListener mListener;

    public HttpCallback() {
        this(null);
    }

    public HttpCallback(OnHttpListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onStart(Call call) {
        if (mListener != null) mListener.onStart(call);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSucceed(T result) {
        if (mListener != null) mListener.onSucceed(result);
    }

    @Override
    public void onFail(Exception e) {
        if (mListener != null) mListener.onFail(e);
    }

    @Override
    public void onEnd(Call call) {
        if (mListener != null) mListener.onEnd(call);
    }
}
