package com.sylevo.cp365.network;

import android.support.annotation.NonNull;

import io.reactivex.functions.Consumer;

/** A Consumer whose subclasses handle the value in onResult. */
public abstract class ErrorConsumer2<T> implements Consumer<T> {

    @Override
    public void accept(T t) throws Exception {
        // Anything onResult throws leaves accept unchanged, for RxJava to handle.
        onResult(t);
    }

    public abstract void onResult(@NonNull T t) throws Exception;
}
