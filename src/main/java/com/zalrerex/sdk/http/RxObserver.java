/*
 * Registers each subscription in RxApiClient's shared CompositeDisposable, so releaseDisposables
 * can cancel it, and removes it again when the stream ends by error or by completion.
 */
package com.zalrerex.sdk.http;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class RxObserver<T> implements Observer<T> {
    private Disposable disposable;

    @Override
    public void onSubscribe(Disposable d) {
        CompositeDisposable compositeDisposable = RxApiClient.getCompositeDisposable();
        // getCompositeDisposable creates the container on demand, so this check passes on every
        // call.
        if (compositeDisposable != null) {
            this.disposable = d;
            compositeDisposable.add(d);
        }
    }

    @Override
    public void onNext(T value) {

    }

    @Override
    public void onError(Throwable e) {
        CompositeDisposable compositeDisposable = RxApiClient.getCompositeDisposable();
        if (compositeDisposable != null) {
            // CompositeDisposable.remove also disposes the removed item. Subclasses that override
            // onError or onComplete reach this removal only by calling super.
            compositeDisposable.remove(this.disposable);
            this.disposable = null;
        }
    }

    @Override
    public void onComplete() {
        CompositeDisposable compositeDisposable = RxApiClient.getCompositeDisposable();
        if (compositeDisposable != null) {
            compositeDisposable.remove(disposable);
            this.disposable = null;
        }
    }
}
