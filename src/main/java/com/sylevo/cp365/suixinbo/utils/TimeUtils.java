package com.sylevo.cp365.suixinbo.utils;

import com.sylevo.cp365.callback.TickListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class TimeUtils {

    /** Runs the listener once on the main thread after the delay. */
    public static Disposable runDelayed(long millis, TickListener listener) {
        // The timer fires on RxJava's computation scheduler, and observeOn moves the listener onto
        // the main thread.
        return Observable.timer(millis, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listener::onTick);
    }

    /** Today as yyyy-MM-dd, the key of once-a-day hints. */
    public static String getCurrentDateKey() {
        // Locale.US keeps the digits ASCII on any device locale. The date is taken in the device's
        // default time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
