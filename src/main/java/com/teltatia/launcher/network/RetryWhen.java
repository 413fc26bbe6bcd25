/*
 * Used as RxJava's retryWhen handler. Each upstream error becomes a timer that resubscribes after
 * delayMillis. Once the count passes maxRetries, the error itself is emitted and the request
 * fails.
 */
package com.teltatia.launcher.network;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * Retries a failed request up to maxRetries times, delayMillis apart; then the error goes on.
 */
public class RetryWhen implements Function<Observable<Throwable>, ObservableSource<?>> {
    private final int maxRetries;
    private final int delayMillis;
    /**
     * Counts across every subscription that uses this instance. With maxRetries 3, errors 1 to 3
     * are retried and the fourth goes on.
     */
    private int retries;

    public RetryWhen(int maxRetries, int delayMillis) {
        this.maxRetries = maxRetries;
        this.delayMillis = delayMillis;
    }

    @Override
    public ObservableSource<?> apply(Observable<Throwable> errors) {
        return errors.flatMap(new Function<Throwable, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Throwable throwable) {
                if (++retries <= maxRetries) {
                    return Observable.timer(delayMillis, TimeUnit.MILLISECONDS);
                }
                return Observable.error(throwable);
            }
        });
    }
}
