// Stand-in for Huawei HMS ScanKit (com.huawei.hms.hmsscankit): whether the flash-light button
// should be offered (the scene is dark).
package com.huawei.hms.hmsscankit;

public interface OnLightVisibleCallBack {
    void onVisibleChanged(boolean visible);
}
