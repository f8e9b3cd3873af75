// Stand-in for the QQ open SDK (com.tencent.tauth, not served): the result listener of a QQ call.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object result);

    void onError(UiError error);

    void onCancel();
}
