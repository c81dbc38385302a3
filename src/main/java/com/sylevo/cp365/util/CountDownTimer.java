/*
 * Runs an abstract countdown driven by Handler messages on the elapsedRealtime clock. start fixes
 * a deadline and posts an immediate message. Each handled message computes the time left and then
 * calls onTick and schedules the next message, waits out a final partial interval, or calls
 * onFinish. cancel and the handler share the cancelled flag under the timer's own lock, so a
 * cancel stops the chain even if a message is already being dispatched.
 */
package com.sylevo.cp365.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.youle.corelib.util.LogUtil;

//核心是发送了延迟handler消息，通过获取时间来处理
public abstract class CountDownTimer {


    private final long millisInFuture;


    private final long countDownInterval;

    /**
     * Deadline in elapsedRealtime milliseconds, reset by each start. That clock keeps counting
     * through deep sleep.
     */
    private long stopTimeInFuture;

    private boolean cancelled = false;

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }


    /**
     * Removing pending messages stops future ticks. The flag covers a message that was already
     * dequeued and is waiting for the lock.
     */
    public synchronized final void cancel() {
        cancelled = true;
        mHandler.removeMessages(1);
    }


    public abstract void onTick(long millisUntilFinished);


    public abstract void onFinish();


    public synchronized final CountDownTimer start() {
        cancelled = false;
        // With a non-positive duration, onFinish runs synchronously inside start and onTick never
        // runs.
        if (millisInFuture <= 0) {
            onFinish();
        } else {
            stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
            // The first message has no delay, so the first onTick sees nearly the full duration.
            mHandler.sendMessage(mHandler.obtainMessage(1));
        }
        return this;
    }

    /**
     * Created with no looper argument, so the thread that constructs the timer must have a Looper,
     * and all callbacks run on it.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            synchronized (CountDownTimer.this) {
                if (cancelled) {
                    return;
                }

                final long millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime();
                LogUtil.print("1111111111:::" + millisLeft + "........." + countDownInterval);

                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < countDownInterval) {
                    sendMessageDelayed(obtainMessage(1), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + countDownInterval - SystemClock.elapsedRealtime();

                    // special case: user's onTick took more than interval to
                    // complete, skip to next interval
                    while (delay < 0) delay += countDownInterval;

                    // Example: with interval 1000 and an onTick taking 2500 ms, delay starts at
                    // -1500 and the loop raises it to 500. The missed ticks are skipped and the
                    // next message arrives 500 ms later.
                    sendMessageDelayed(obtainMessage(1), delay);
                }
            }
        }
    };
}
