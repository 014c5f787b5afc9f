// Stand-in for EasyHttp (renamed into this tree as com.prirarel.http and its top-level packages):
// the request-API interface (EasyHttp's IRequestApi): the path appended to the server URL. The
// implementing object's fields are the request parameters.
package request;

public interface CoAsiaScanner {
    String getApi();
}
