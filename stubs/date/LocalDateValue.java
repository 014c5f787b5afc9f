// Stand-in for AndroidPicker's DateEntity (renamed into this tree as date.LocalDateValue): a
// year-month-day value for the date picker (month 1..12).
package date;

import java.util.Calendar;

public final class LocalDateValue {
    public final int year;
    public final int month;
    public final int day;

    private LocalDateValue(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public static LocalDateValue target(int year, int month, int day) {
        return new LocalDateValue(year, month, day);
    }

    public static LocalDateValue target(Calendar calendar) {
        return new LocalDateValue(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    public static LocalDateValue today() {
        return target(Calendar.getInstance());
    }

    /** yyyymmdd as a number, for ordering. */
    public int toValue() {
        return year * 10000 + month * 100 + day;
    }
}
