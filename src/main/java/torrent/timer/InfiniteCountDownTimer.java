/*
 * Restarts itself whenever its fixed 300000 ms span ends, so the subclass's onTick keeps firing at
 * the given interval until cancelTimer sets the flag that onFinish checks.
 */
package torrent.timer;

import android.os.CountDownTimer;

import common.util.AppLogger;

public abstract class InfiniteCountDownTimer extends CountDownTimer {

    public boolean cancelled = false;

    public InfiniteCountDownTimer(long countDownInterval) {
        super(300000, countDownInterval);
        AppLogger.log("debug", "InfiniteCountDownTimer", "Time to start for: 300000");
    }

    public synchronized void cancelTimer() {
        cancelled = true;
        super.cancel();
    }

    @Override
    public void onFinish() {
        if (!cancelled) {
            start();
        }
    }
}
