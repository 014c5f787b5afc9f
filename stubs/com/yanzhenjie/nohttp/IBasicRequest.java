// Stand-in for NoHttp (com.yanzhenjie.nohttp): the settings every request (string or download) takes.
package com.yanzhenjie.nohttp;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public interface IBasicRequest {
    void setConnectTimeout(int connectTimeout);

    void setReadTimeout(int readTimeout);

    void setUserAgent(String userAgent);

    void setSSLSocketFactory(SSLSocketFactory socketFactory);

    void setHostnameVerifier(HostnameVerifier hostnameVerifier);

    void cancel();

    boolean isCanceled();
}
