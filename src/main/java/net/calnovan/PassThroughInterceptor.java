/*
 * Implements w8_2 by passing b's chain and log arguments unchanged to the static w8_2.a and
 * returning its result. Both constructors hold no state.
 */
package net.calnovan;

import com.huawei.hms.network.embedded.ba_2;
import com.huawei.hms.network.embedded.da_2;
import com.huawei.hms.network.embedded.w8_2;
import com.huawei.hms.network.embedded.z9_2;

import java.io.IOException;

public final class PassThroughInterceptor implements w8_2 {
    public PassThroughInterceptor() {}

    public PassThroughInterceptor(int i) {}

    @Override
    public z9_2 b(da_2 chain, ba_2 log) throws IOException {
        return w8_2.a(chain, log);
    }
}
