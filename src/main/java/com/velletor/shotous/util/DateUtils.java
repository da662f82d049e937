package com.velletor.shotous.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

public final class DateUtils {

    private DateUtils() {
    }

    /**
     * True only when the whole value parses strictly in the format and is written as long as it,
     * e.g. "03/15/1990" passes "MM/dd/yyyy" while "3/15/1990", "13/01/1990" and "02/30/1990" fail.
     */
    public static boolean isValidDate(String format, String value) {
        if (value == null || value.length() != format.length()) {
            return false;
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        dateFormat.setLenient(false);

        ParsePosition position = new ParsePosition(0);

        return dateFormat.parse(value, position) != null && position.getIndex() == value.length();
    }
}
