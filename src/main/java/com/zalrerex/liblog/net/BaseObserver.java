/*
 * Base RxJava observer that registers each network subscription in LogApiService's shared
 * CompositeDisposable and removes it again when the stream errors or completes. Because of this,
 * LogApiService.release() can dispose any request still in flight. onNext does nothing, so
 * subclasses override only what they need.
 */
package com.zalrerex.liblog.net;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseObserver<T> implements Observer<T> {

    private static final String TAG = "BaseObserver";
    private Disposable disposable;

    @Override
    public void onSubscribe(Disposable d) {
        CompositeDisposable mCompositeDisposable = LogApiService.getCompositeDisposable();
        if(mCompositeDisposable != null){
            this.disposable = d;
            mCompositeDisposable.add(d);
        }
    }

    @Override
    public void onError(Throwable e) {
        CompositeDisposable mCompositeDisposable = LogApiService.getCompositeDisposable();
        if(mCompositeDisposable != null){
            // Removing the stored disposable keeps the shared container from holding finished
            // requests; the field is cleared so the same removal is not repeated.
            mCompositeDisposable.remove(disposable);
            disposable = null;
        }
    }

    @Override
    public void onComplete() {
        CompositeDisposable mCompositeDisposable = LogApiService.getCompositeDisposable();
        if (mCompositeDisposable != null){
            mCompositeDisposable.remove(disposable);
            disposable = null;
        }
    }

    @Override
    public void onNext(T t) {

    }
}
