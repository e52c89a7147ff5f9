package com.norvotro.vpn.ui.control;

import android.os.Handler;

/**
 * 倒计时器
 */
public class CountdownTimer {
    private Handler handler = null;
    private Runnable tickTask = null;
    private int remainingSeconds = 0;
    private int totalSeconds = 0;
    private CountdownListener listener = null;

    /**
     * 获取剩余时间
     * @return 剩余的时间（秒）
     */
    public int getRemainingSeconds() {
        return remainingSeconds;
    }

    /**
     * 设置监听器
     * @param listener 计时器监听器
     */
    public void setListener(CountdownListener listener) {
        this.listener = listener;
    }

    /**
     * 开始计数
     * @param totalSeconds 计时总时间（秒）
     * @return 是否启动成功
     */
    public boolean start(final int totalSeconds) {
        if (totalSeconds <= 0) {
            return false;
        }
        // Any earlier run is cancelled first, so at most one tick task is ever posted on the
        // handler.
        stop();
        this.totalSeconds = totalSeconds;
        remainingSeconds = totalSeconds;
        // The handler binds to the calling thread's looper, so start() must run on a thread with a
        // looper; ticks and listener calls then arrive on that thread.
        handler = new Handler();
        tickTask = new Runnable() {
            @Override
            public void run() {
                --remainingSeconds;

                if (listener != null) {
                    listener.onTick();
                }
                // On reaching zero the countdown reloads to the full total and keeps running. With
                // 3 seconds, onFinished fires after ticks 3, 6, 9 and so on, until stop() is
                // called.
                if (remainingSeconds <= 0) {
                    if (listener != null) {
                        listener.onFinished();
                    }
                    remainingSeconds = CountdownTimer.this.totalSeconds;
                }
                // Rescheduling happens only while this is still the current tickTask, so a tick
                // already running when stop() or a new start() replaces it does not post again.
                if (CountdownTimer.this.tickTask == this) {
                    handler.postDelayed(CountdownTimer.this.tickTask, 1000);
                }
            }
        };
        handler.postDelayed(tickTask, 1000);
        return true;
    }

    /**
     * 停止计时器
     */
    public void stop() {
        if (handler != null) {
            // Posted ticks are removed before the fields are cleared; remainingSeconds keeps its
            // last value after stopping.
            handler.removeCallbacks(tickTask);
            tickTask = null;
            handler = null;
        }
    }

    /**
     * 计时器监听器
     */
    public interface CountdownListener {
        void onTick();

        void onFinished();
    }
}
