/*
 * An android.util.Pair of two strings, where getFirst and getSecond cast the stored Object fields
 * back to String and create wraps the constructor.
 */
package com.lanberio.util;

import android.util.Pair;

public class StringPair extends Pair {

        public StringPair(String value1, String value2) {
            super(value1, value2);
        }

        public static StringPair create(String value1, String value2) {
            return new StringPair(value1, value2);
        }

        public String getSecond() {
            return (String) second;
        }

        public String getFirst() {
            return (String) first;
        }

    }
