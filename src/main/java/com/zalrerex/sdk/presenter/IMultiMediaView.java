/*
 * Declares a view host that creates a multimedia presenter, attaches it to a root container, and
 * stops or releases it.
 */
package com.zalrerex.sdk.presenter;

import android.content.Context;
import android.view.ViewGroup;

public interface IMultiMediaView {
    void createMultiMediaPresenter(Context context);
    void addMultiMediaViewContainer(ViewGroup originalRoot);
    void releaseMultiMediaView();
    void stopMultiMediaView();
}
