/*
 * RxJava observer base that logs errors through AppLog and ignores completion, so subclasses need
 * only implement onNext.
 */
package ir.velsavan.iptv.helper;

import io.reactivex.observers.DisposableObserver;
import logging.AppLog;

/** An observer whose default error handling logs the error. */
public abstract class BaseObserver<T> extends DisposableObserver<T> {
    @Override
    public void onError(Throwable e) {
        AppLog.logError(e);
    }

    @Override
    public void onComplete() {
    }
}
