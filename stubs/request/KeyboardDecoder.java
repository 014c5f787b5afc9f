// Stand-in for EasyHttp (renamed into this tree as com.prirarel.http and its top-level packages):
// the request-host interface (EasyHttp's IRequestHost): an API that names its own server.
package request;

public interface KeyboardDecoder {
    String getHost();
}
