/*
 * Holds byte constants for a single and a double CR LF.
 */
package com.lanberio.util;

public abstract class LineEndings {

    public static final byte[] crlf = {0xD, 0xA};
    public static final byte[] doubleCrlf = {0xD, 0xA, 0xD, 0xA};
}
