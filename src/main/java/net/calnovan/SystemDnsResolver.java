/*
 * Implements l9_2's lookup by passing the hostname straight to the static l9_2.a. Any
 * UnknownHostException propagates, and the int constructor argument is ignored.
 */
package net.calnovan;

import com.huawei.hms.network.embedded.l9_2;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public final class SystemDnsResolver implements l9_2 {
    public SystemDnsResolver() {}

    public SystemDnsResolver(int i) {}

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        return l9_2.a(hostname);
    }
}
