/*
 * A new SimpleDateFormat per call means no formatter is shared between threads.
 */
package com.lorveren.www.fifaworldcup2018.config;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats a fixture's epoch-millisecond timestamp into the date and the time its rows show, in
 * the device's time zone.
 */
public class Config {

    public static String getDate(long timeMillis) {
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date(timeMillis));
    }

    public static String getTime(long timeMillis) {
        // hh counts 01 to 12, so the a marker's AM or PM tells the halves of the day apart.
        return new SimpleDateFormat("hh:mm a").format(new Date(timeMillis));
    }
}
