/*
 * Offers static logging entry points and a tag builder. Each level method returns 0 without
 * writing anything, and the exception methods end in an empty body.
 */
package com.lanberio.util;

public abstract class Log2 {
    private static String classTag(Class c) {
        // A null class yields the tag UNKNOWN. Otherwise the simple name is prefixed, so a class
        // Foo gets NP.GLOBAL.Foo.
        String tag = "UNKNOWN";
        if (c != null) {
            tag = "NP.GLOBAL." + c.getSimpleName();
        }

        return tag;
    }

    public static int logClassException(Class c, Exception e) {
        // e.getMessage() may be null and is passed on unchanged.
        return logWarning(classTag(c), e.getMessage());
    }

    public static int logDebug(String tag, String msg) {
        return 0;
    }

    public static int logError(String tag, Exception e) {
        return 0;
    }

    public static void logException(String tag, Exception e) {
        logExceptionDetail(tag, e, null);
    }

    public static void logExceptionDetail(String tag, Exception e, String msg) {
    }

    public static int logInfo(String tag, String msg) {
        return 0;
    }

    public static int logWarning(String tag, String msg) {
        return 0;
    }
}
