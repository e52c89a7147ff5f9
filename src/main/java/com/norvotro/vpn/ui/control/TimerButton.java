/*
 * A button that runs a countdown through a CountdownTimer and reports it to one
 * OnEverySecondListener. A click asks onStart whether to begin; if it agrees, the timer starts
 * with timerDuration seconds and the button stays disabled while counting. Each tick passes the
 * remaining seconds to onEverySecond, and when the timer finishes or stopCounting is called, the
 * timer stops, the button is enabled again and onFinish fires. Set the duration and listener
 * before the first click, since a click with no listener does nothing.
 */
package com.norvotro.vpn.ui.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * 倒计时按钮：点击后若监听器同意开始，则按秒倒数，倒数期间按钮不可点击
 */
public class TimerButton extends Button {
    /**
     * Seconds handed to the timer on each start; 0 until setTimerDuration is called.
     */
    private int timerDuration = 0;
    private boolean counting = false;
    private OnEverySecondListener listener = null;
    private CountdownTimer countdownTimer = new CountdownTimer();

    public TimerButton(Context context) {
        super(context);
        init();
    }

    public TimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        countdownTimer.setListener(new CountdownTimer.CountdownListener() {
            @Override
            public void onTick() {
                if (listener != null) {
                    listener.onEverySecond(countdownTimer.getRemainingSeconds());
                }
            }

            @Override
            public void onFinished() {
                // The natural end goes through stopCounting, so it shares the re-enable and
                // onFinish steps with a manual stop.
                stopCounting();
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // onStart decides whether the countdown runs, e.g. after checking the input.
                if (!counting && listener != null && listener.onStart()) {
                    // counting takes the timer's own result, so if the timer does not start, the
                    // button stays enabled and idle.
                    counting = countdownTimer.start(timerDuration);
                    setEnabled(!counting);
                }
            }
        });
    }

    /**
     * 设置倒计时时长
     * @param seconds 时长（秒）
     */
    public void setTimerDuration(int seconds) {
        this.timerDuration = seconds;
    }

    /**
     * 设置监听器
     * @param listener 倒计时监听器
     */
    public void setOnEverySecondListener(OnEverySecondListener listener) {
        this.listener = listener;
    }

    /**
     * 是否正在倒计时
     */
    public boolean isCounting() {
        return counting;
    }

    /**
     * 停止倒计时，按钮恢复可点击，并通知监听器结束（由它恢复按钮文字）
     */
    public void stopCounting() {
        // Also runs when no countdown is active, and onFinish still fires in that case.
        countdownTimer.stop();
        counting = false;
        setEnabled(true);
        if (listener != null) {
            listener.onFinish();
        }
    }

    /**
     * 倒计时监听器
     */
    public interface OnEverySecondListener {
        /**
         * 每秒调用一次
         * @param secondsLeft 剩余时间（秒）
         */
        void onEverySecond(int secondsLeft);

        /**
         * 点击时调用
         * @return 是否开始倒计时
         */
        boolean onStart();

        /**
         * 倒计时结束或被停止时调用
         */
        void onFinish();
    }
}
