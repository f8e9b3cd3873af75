// Stand-in for the CC live SDK (not served): the result of a replay login. With a viewer or a
// marquee it is told as the plain login.
package com.bokecc.sdk.mobile.live.replay;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.Marquee;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.replay.pojo.Viewer;

public abstract class DWLiveReplayLoginListener {
    public abstract void onLogin(TemplateInfo templateInfo);

    public void onLogin(TemplateInfo templateInfo, Viewer viewer) {
        onLogin(templateInfo);
    }

    public void onLogin(TemplateInfo templateInfo, Marquee marquee) {
        onLogin(templateInfo);
    }

    public abstract void onException(DWLiveException exception);
}
