// Stand-in for AllenVersionChecker (not served by the registry): called when the user turns the update down.
package com.allenliu.versionchecklib.callback;

public interface OnCancelListener {
    void onCancel();
}
