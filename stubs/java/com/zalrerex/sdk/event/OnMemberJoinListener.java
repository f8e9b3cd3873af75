// Stand-in for the zalrerex live SDK (not served).
package com.zalrerex.sdk.event;

import com.zalrerex.sdk.module.User;

public interface OnMemberJoinListener {
    void OnMemberJoinOther(User user);
}
