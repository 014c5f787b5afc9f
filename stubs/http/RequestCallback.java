// Stand-in for EasyHttp (renamed into this tree as com.prirarel.http and its top-level packages):
// the listener type that screens implement to follow their requests (start, result, failure, end).
package http;

import listener.OnHttpListener;

public interface RequestCallback<T> extends OnHttpListener<T> {
}
