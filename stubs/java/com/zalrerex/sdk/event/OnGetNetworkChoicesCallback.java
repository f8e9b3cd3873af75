// Stand-in for the zalrerex live SDK (not served): the lines a live can be watched on.
package com.zalrerex.sdk.event;

import com.zalrerex.sdk.module.NetWorkEntity;

public interface OnGetNetworkChoicesCallback {
    void onGetChoicesSuccess(NetWorkEntity netWorkEntity);

    void onGetChoicesError(String error);
}
