/*
 * Wraps java.util.TimeZone so zones can be listed, sorted by ID and labelled with their GMT
 * offset. getAll builds one sorted array of every available zone on first use and caches it in the
 * static zones field, which indexOf then searches by ID.
 */
package app.model;

import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

public class TimeZoneEntry implements Comparable {
    public TimeZone timeZone;
    public static TimeZoneEntry[] zones;

    @Override
    public int compareTo(Object o) {
        TimeZoneEntry timeZoneEntry = (TimeZoneEntry)o;
        return timeZone.getID().compareTo(timeZoneEntry.timeZone.getID());
    }


    public TimeZoneEntry(TimeZone timeZone){
        this.timeZone=timeZone;
    }

    /**
     * Builds "GMT" + sign + two-digit hours + ":" + minutes from the raw offset, adding DST
     * savings when dstDate falls in daylight time. With a null dstDate the result shows the
     * standard offset. E.g. raw -12600000 ms is -210 minutes, giving GMT-03:30.
     */
    public static String formatGmtOffset(TimeZone timeZone, Date dstDate) {
        StringBuffer sb = new StringBuffer();
        sb.append("GMT");

        // we display offset in [minutes]
        int offset = timeZone.getRawOffset();
        offset = offset/1000/60;

        if (dstDate != null ) {
            boolean inDaylightTime = timeZone.inDaylightTime(dstDate);
            if (inDaylightTime) {
                int dstMinutes = timeZone.getDSTSavings();
                dstMinutes = dstMinutes/1000/60;
                offset = offset+dstMinutes;
            }
        }

        if ( offset < 0) {
            sb.append('-');
            offset = -offset;
        }
        else {
            sb.append('+');
        }

        int hours = (offset / 60);
        int minutesleft = offset % 60;
        if (hours < 10) {
            sb.append('0');
        }

        sb.append(hours);
        sb.append(":");

        if( minutesleft == 0 ){
            sb.append("00");
        } else {
            sb.append(minutesleft);
        }

        return sb.toString();
    }

    /**
     * Linear search by ID over the sorted array; an unknown ID returns 0, the first entry.
     */
    public static  int indexOf(String tz) {
        TimeZoneEntry[] timeZones = getAll();

        for(int i = 0; i < timeZones.length; i++) {
            if (timeZones[i].timeZone.getID().equals(tz)) {
                return i;
            }
        }

        return 0;
    }


    /**
     * The first call fills and sorts the shared array; later calls return that same array.
     */
    public static TimeZoneEntry[] getAll() {
        if (zones == null) {
            String[] availableTimezones = TimeZone.getAvailableIDs();
            zones = new TimeZoneEntry[availableTimezones.length];
            for(int i=0; i<availableTimezones.length; i++){
                zones[i] = new TimeZoneEntry(TimeZone.getTimeZone(availableTimezones[i]));
            }

            Arrays.sort(TimeZoneEntry.zones);
        }

        return zones;
    }
}
