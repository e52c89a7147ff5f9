package com.norvotro.vpn.ui.control;

import android.os.Handler;

/**
 * 周期定时器
 */
public class RepeatingTimer {
    private Handler handler = null;
    private Runnable tickTask = null;
    /**
     * Read on every tick, so setPeriod changes the spacing of the following ticks of a running
     * timer.
     */
    private int period = 0;
    private StatusObserver listener = null;

    /**
     * 设置监听器
     * @param listener 定时器监听器
     */
    public void setListener(StatusObserver listener) {
        this.listener = listener;
    }

    /**
     * 设置间隔
     * @param period 间隔（毫秒）
     */
    public void setPeriod(int period) {
        this.period = period;
    }

    /**
     * 按给定间隔开始定时
     * @param period 间隔（毫秒），同时作为以后的间隔
     */
    public void start(int period) {
        // Any earlier run is cancelled first, so at most one tick task is ever posted.
        stop();
        this.period = period;
        // The handler binds to the calling thread's looper, so ticks arrive on that thread.
        handler = new Handler();
        tickTask = new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // onTick runs before the next post, so a listener that calls stop() inside it
                    // ends the run.
                    listener.onTick();
                }
                // A tick running when stop() or a new start() replaces tickTask does not post again.
                if (RepeatingTimer.this.tickTask == this) {
                    handler.postDelayed(RepeatingTimer.this.tickTask, RepeatingTimer.this.period);
                }
            }
        };
        // The first tick comes after one full period, not at once.
        handler.postDelayed(tickTask, period);
    }

    /**
     * 停止定时器
     */
    public void stop() {
        // Does nothing when the timer is not running.
        if (handler != null) {
            handler.removeCallbacks(tickTask);
            tickTask = null;
            handler = null;
        }
    }

    /**
     * 定时器监听器
     */
    public interface StatusObserver {
        void onTick();
    }
}
