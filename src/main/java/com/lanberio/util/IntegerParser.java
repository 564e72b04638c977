/*
 * Parses a decimal integer, falling back to the given default for null or unparsable input.
 */
package com.lanberio.util;

public abstract class IntegerParser {

    public static Integer parseIntOrDefault(String value,
                                             Integer defaultValue) {

        Integer parsed = defaultValue;

        if (value != null) {
            try {
                // No trimming is done: " 5" and "5a" both give the default, while "+5" gives 5.
                parsed = Integer.valueOf(value);
            } catch (NumberFormatException e) {}
        }

        return parsed;

    }

}
