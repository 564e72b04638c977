/*
 * Pulls values out of text written as key=value pairs; getValue scans from the start, and the
 * typed getters parse the found string, turning a missing or unparsable value into null.
 */
package com.lanberio.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class KeyValueParser {
   /**
    * Separators are comma, space, closing brace, plus and dollar; inside a character class + and $
    * are literal.
    */
   private static final Pattern SEPARATOR_PATTERN = Pattern.compile("[, }+$]");

   private static int findDelimiter(Pattern pattern, String text, int start) {
      Matcher matcher = pattern.matcher(text);
      int position;
      if (matcher.find(start)) {
         position = matcher.start();
      } else {
         position = -1;
      }

      return position;
   }

   public static Boolean getBoolean(String key, String text) {
      String value = getValue(key, text);
      if (value != null) {
         try {
            // parseBoolean does not throw: "true" in any letter case gives true, any other value
            // gives false.
            return Boolean.parseBoolean(value);
         } catch (Exception e) {
            return null;
         }
      } else {
         return null;
      }
   }

   public static Integer getInteger(String key, String text) {
      String value = getValue(key, text);
      if (value != null) {
         try {
            return Integer.parseInt(value);
         } catch (Exception e) {
            return null;
         }
      } else {
         return null;
      }
   }

   public static String getValue(String key, String text) {
      return getValueFrom(key, text, 0);
   }

   // Returns the text between "key=" and the next separator, or null if none is found.
   public static String getValueFrom(String key, String text, int start) {
      try {
         // Collapsing " = " to "=" lets the substring below skip exactly one character after the
         // key.
         String normalized = text.replaceAll(" = ", "=");
         int keyIndex = normalized.indexOf(key, start);
         if (keyIndex > -1) {
            int end = findDelimiter(SEPARATOR_PATTERN, normalized, keyIndex);
            // A value must be followed by a separator; "b=7" at the very end of the text yields
            // null.
            if (end > -1) {
               // For "{a = 5, b=7}" and key "b": normalized "{a=5, b=7}", key at 6, "}" at 9, so
               // substring(8, 9) gives "7"; any exception here also ends in null.
               return normalized.substring(keyIndex + key.length() + 1, end).trim();
            }
         }
      } catch (Exception e) {
      }

      return null;
   }
}
