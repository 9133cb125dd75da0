/*
 * Turns a SwipeRefreshLayout's pull gesture into an RxJava stream, so one subscriber can run the
 * same load for the first fill and every later pull.
 */
package com.jalvarel.soft.util;

import android.support.v4.widget.SwipeRefreshLayout;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;

/**
 * Emits once when subscribed (showing the refresh indicator) and again on every pull. Disposing
 * removes the refresh listener.
 */
public class RefreshObservable extends Observable<Object> {

    /**
     * Each emission is this one marker; subscribers react to the event, not the value.
     */
    private static final Object SIGNAL = new Object();

    private final SwipeRefreshLayout refreshLayout;

    public RefreshObservable(SwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    @Override
    protected void subscribeActual(Observer<? super Object> observer) {
        Listener listener = new Listener(refreshLayout, observer);
        // onSubscribe comes before any onNext, as the Observer contract requires.
        observer.onSubscribe(listener);
        // The layout holds a single listener, so a later subscription replaces an earlier one's
        // pulls.
        refreshLayout.setOnRefreshListener(listener);
        refreshLayout.setRefreshing(true);
        observer.onNext(SIGNAL);
    }

    private static final class Listener extends MainThreadDisposable implements SwipeRefreshLayout.OnRefreshListener {

        private final SwipeRefreshLayout refreshLayout;
        private final Observer<? super Object> observer;

        Listener(SwipeRefreshLayout refreshLayout, Observer<? super Object> observer) {
            this.refreshLayout = refreshLayout;
            this.observer = observer;
        }

        @Override
        public void onRefresh() {
            // Drops a pull that arrives after disposal.
            if (!isDisposed()) {
                observer.onNext(SIGNAL);
            }
        }

        @Override
        protected void onDispose() {
            // MainThreadDisposable runs this on the main thread, where the layout may be touched.
            refreshLayout.setOnRefreshListener(null);
        }
    }
}
