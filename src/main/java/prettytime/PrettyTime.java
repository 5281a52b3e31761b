package prettytime;

import java.util.Date;
import java.util.Locale;

/**
 * Relative time in Persian ("5 دقیقه پیش"), worked out by org.ocpsoft.prettytime.
 */
public class PrettyTime {
    private final org.ocpsoft.prettytime.PrettyTime prettyTime = new org.ocpsoft.prettytime.PrettyTime(new Locale("fa"));

    public String format(Date then) {
        return prettyTime.format(then);
    }
}
