// Stand-in for EasyHttp (renamed into this tree as com.prirarel.http and its top-level packages):
// a request listener that also hears upload progress.
package com.prirarel.http.listener;

import listener.OnHttpListener;

public interface OnUpdateListener<T> extends OnHttpListener<T> {
    default void onByte(long totalByte, long updateByte) {
    }

    void onProgress(int progress);
}
