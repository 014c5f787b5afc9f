/*
 * Calls onTimeChanged whenever the formatted date (yyyy-MM-dd) or time (HH:mm:ss) differs from the
 * last values seen, rechecking about once per second through a Runnable posted to the main
 * handler. The constructor runs the first forced refresh. A subclass's onTimeChanged is therefore
 * called before that subclass's own field initialisers have run.
 */
package app.label2;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.syrovia.view.HandlerUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/** 日期时间更新器 **/
@SuppressLint("SimpleDateFormat")
public abstract class DateTimeUpdater {

    public interface DateTimeCallback {

        boolean onDateTimeChanged(Date now, boolean isDateChanged, boolean isTimeChanged);

        boolean shouldRefresh(boolean isDateChanged);
    }

    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss");
    public String date;
    public String time;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            refresh(false);
        }
    };

    public DateTimeUpdater() {
        refresh(true);
    }

    public abstract void onTimeChanged(Date now, boolean isDateChanged, boolean isTimeChanged);

    public void refresh(boolean force) {

        Date now = new Date();
        String date = DATE_FORMAT.format(now);
        String time = TIME_FORMAT.format(now);
        boolean isDateChanged = !TextUtils.equals(this.date, date);
        boolean isTimeChanged = !TextUtils.equals(this.time, time);
        // A forced call reports the date as changed even when the strings match.
        if (isDateChanged || isTimeChanged || force) {
            this.date = date;
            this.time = time;
            onTimeChanged(now, isDateChanged || force, isTimeChanged);
        }

        // The delay aims the next tick at the next whole second: at 250 ms past a second it waits
        // 750 ms.
        long offset = new Date().getTime() % 1000;
        HandlerUtils.getMainHandler().postDelayed(tick, 1000 - offset);
    }

    /** Cancels pending ticks; a later refresh(true) starts the chain again. */
    public void stop() {
        HandlerUtils.getMainHandler().removeCallbacks(tick);
    }
}
