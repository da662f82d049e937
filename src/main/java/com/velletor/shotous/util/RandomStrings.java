package com.velletor.shotous.util;

import java.security.SecureRandom;

public final class RandomStrings {

    private static final String ALPHANUMERIC = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private RandomStrings() {
    }

    /**
     * A random string of letters and digits of the given length, used for uploaded file names.
     */
    public static String generate(int length) {
        StringBuilder builder = new StringBuilder(length);

        for (int i = 0; i < length; i++) {
            builder.append(ALPHANUMERIC.charAt(RANDOM.nextInt(ALPHANUMERIC.length())));
        }

        return builder.toString();
    }
}
