/* Stand-in for rxlife's ObservableLife (not served): subscribes on the main thread, delivers
 * every signal on the main thread and disposes once the owner's lifecycle is DESTROYED. */
package com.rxjava.rxlife;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.observers.LambdaObserver;

import java.util.concurrent.atomic.AtomicReference;

public final class ObservableLife<T> {
    private final Observable<T> upstream;
    private final LifecycleOwner owner;

    ObservableLife(Observable<T> upstream, LifecycleOwner owner) {
        this.upstream = upstream;
        this.owner = owner;
    }

    /**
     * Subscribes now when called on the main thread, otherwise as soon as the main thread runs
     * it. Nothing is subscribed if the owner is already destroyed by then.
     */
    public void subscribe(Observer<? super T> observer) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            subscribeOnMain(observer);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> subscribeOnMain(observer));
        }
    }

    /**
     * Like subscribe(Observer); a null onError passes errors to RxJavaPlugins.
     */
    public Disposable subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        LambdaObserver<T> observer = new LambdaObserver<>(onNext,
                onError == null ? Functions.ON_ERROR_MISSING : onError,
                Functions.EMPTY_ACTION, Functions.emptyConsumer());
        subscribe(observer);
        return observer;
    }

    private void subscribeOnMain(Observer<? super T> observer) {
        Lifecycle lifecycle = owner.getLifecycle();
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        LifeObserver<T> lifeObserver = new LifeObserver<>(observer, lifecycle);
        lifecycle.addObserver(lifeObserver);
        upstream.observeOn(AndroidSchedulers.mainThread()).subscribe(lifeObserver);
    }

    private static final class LifeObserver<T> implements Observer<T>, Disposable,
            LifecycleEventObserver {
        private final Observer<? super T> downstream;
        private final Lifecycle lifecycle;
        private final AtomicReference<Disposable> upstream = new AtomicReference<>();
        private volatile boolean disposed;

        LifeObserver(Observer<? super T> downstream, Lifecycle lifecycle) {
            this.downstream = downstream;
            this.lifecycle = lifecycle;
        }

        @Override
        public void onSubscribe(Disposable d) {
            if (!upstream.compareAndSet(null, d) || disposed) {
                d.dispose();
                return;
            }
            downstream.onSubscribe(this);
        }

        @Override
        public void onNext(T t) {
            if (!disposed) {
                downstream.onNext(t);
            }
        }

        @Override
        public void onError(Throwable e) {
            if (!disposed) {
                disposed = true;
                removeFromLifecycle();
                downstream.onError(e);
            }
        }

        @Override
        public void onComplete() {
            if (!disposed) {
                disposed = true;
                removeFromLifecycle();
                downstream.onComplete();
            }
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (source.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                dispose();
                if (downstream instanceof Disposable) {
                    // So the Disposable the caller holds reports the end too.
                    ((Disposable) downstream).dispose();
                }
            }
        }

        @Override
        public void dispose() {
            if (disposed) {
                return;
            }
            disposed = true;
            Disposable d = upstream.getAndSet(this);
            if (d != null && d != this) {
                d.dispose();
            }
            removeFromLifecycle();
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }

        private void removeFromLifecycle() {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                lifecycle.removeObserver(this);
            } else {
                new Handler(Looper.getMainLooper()).post(() -> lifecycle.removeObserver(this));
            }
        }
    }
}
