package app.gallery.action;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The title of the day a photo was taken on: "Today", "Yesterday", or the date.
 */
public class DateGroupFormatter {
    private final Context context;
    private final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);

    public DateGroupFormatter(Context context) {
        this.context = context;
    }

    public String format(long time) {
        if (DateUtils.isToday(time)) {
            return context.getString(applocker.password.safe.fingerprint.locker.R.string.d_today);
        }
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        if (day.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
            return context.getString(applocker.password.safe.fingerprint.locker.R.string.d_yesterday);
        }
        return dateFormat.format(new Date(time));
    }
}
