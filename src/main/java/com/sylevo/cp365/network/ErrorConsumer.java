package com.sylevo.cp365.network;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import io.reactivex.functions.Consumer;

/**
 * Shared error handler of the network calls: shows the error's message as a toast when it has a
 * context. Raw Consumer, as subclasses override accept(Object).
 */
public class ErrorConsumer implements Consumer {

    /**
     * May be null, in which case errors are dropped without a toast.
     */
    private final Context context;

    /**
     * With no context, errors are dropped silently unless a subclass overrides onError.
     */
    public ErrorConsumer() {
        this(null);
    }

    public ErrorConsumer(Context context) {
        this.context = context;
    }

    @Override
    public void accept(Object throwable) throws Exception {
        // A value that is not a Throwable throws ClassCastException here.
        onError((Throwable) throwable);
    }

    public void onError(Throwable throwable) {
        // A null or empty message shows no toast. Toast needs a Looper thread, and NetworkApi's
        // main-thread observer provides one.
        if (context != null && !TextUtils.isEmpty(throwable.getMessage())) {
            Toast.makeText(context, throwable.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
