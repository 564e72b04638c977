/*
 * Stores parsed HTTP response header lines and answers Content-Type and Content-Length lookups.
 * STHttpConnection adds each line and sets statusCode directly.
 */
package com.tm.speedtest;

import java.util.ArrayList;

public final class STHttpHeaders {
   private static final String CONTENT_TYPE = "Content-Type";
   private static final String CONTENT_LENGTH = "Content-Length";

   /**
    * Keys and trimmed values alternate, with each key at an even index; duplicate keys are all
    * kept.
    */
   ArrayList<String> lines;
   int statusCode, contentLength;
   String contentType;

   public STHttpHeaders () {
      lines = new ArrayList<String>();
      // -1 means "not found yet", so getContentLength rescans on every call until it finds a
      // value. When the header is absent, it keeps returning -1.
      contentLength = -1;
      contentType = null;
   }

   public void add (String key, String value) {
      lines.add(key);
      lines.add(value.trim());
   }

   public String getContentType () {
      if (contentType == null) {
         String key, value;
         // A linear, case-insensitive scan of the keys; the first match is cached in contentType.
         for (int idx = 0, size = lines.size() - 1; idx < size; idx += 2) {
            key = lines.get(idx);
            value = lines.get(idx + 1);

            if (CONTENT_TYPE.equalsIgnoreCase(key)) {
               contentType = value; break;
            }
         }
      }
      return contentType;
   }

   public int getContentLength () {
      if (contentLength < 0) {
         String key, value;
         for (int idx = 0, size = lines.size() - 1; idx < size; idx += 2) {
            key = lines.get(idx);
            value = lines.get(idx + 1);

            if (CONTENT_LENGTH.equalsIgnoreCase(key)) {
               // An unparsable value stores 0 and the scan goes on, so a later Content-Length line
               // can replace it. Once a value is 0 or more, later calls return it without
               // scanning.
               try {
                  contentLength = Integer.parseInt(value); break;
               } catch (Exception ex) {
                  contentLength = 0;
               }
            }
         }
      }
      return contentLength;
   }
}
