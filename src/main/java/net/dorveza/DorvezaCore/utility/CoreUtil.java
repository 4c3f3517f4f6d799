package net.dorveza.DorvezaCore.utility;

public class CoreUtil {

    private static final long[] UNITS = {86400, 3600, 60, 1};

    /**
     * Seconds as days, hours, minutes and seconds, leaving out the zero parts: 65 gives "1m 5s",
     * 3600 gives "1h", 0 gives "0s".
     */
    public static String niceFormat(long seconds) {
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < UNITS.length; i++) {
            long amount = seconds / UNITS[i];
            seconds %= UNITS[i];

            if (amount > 0 || (i == UNITS.length - 1 && builder.length() == 0)) {
                builder.append(' ').append(amount).append("dhms".charAt(i));
            }
        }

        return builder.substring(1);
    }

}
