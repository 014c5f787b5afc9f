// Stand-in for EasyHttp (renamed into this tree as com.prirarel.http and its top-level packages):
// the request listener (EasyHttp's OnHttpListener), called on the main thread while its lifecycle
// owner is alive.
package listener;

import okhttp3.Call;

public interface OnHttpListener<T> {
    default void onStart(Call call) {
    }

    void onSucceed(T result);

    void onFail(Exception e);

    default void onEnd(Call call) {
    }
}
