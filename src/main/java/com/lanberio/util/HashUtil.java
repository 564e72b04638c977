/*
 * Collects byte and JSON helpers: gzip compression, SHA-1 and CRC-64 style checksums, hex
 * conversion, reading int and string arrays out of JSON objects with fallbacks, and an XOR
 * keystream drawn from a 64-bit shift register. The checksums and the keystream share the
 * polynomial in poly and the bit-63 mask in topBit. The static initializer fills stateTable and
 * byteTable once, so xorCrcStream can advance eight register steps per lookup instead of one bit
 * at a time. Nothing writes those tables after class initialization, and no method keeps other
 * state between calls.
 */
package com.lanberio.util;

import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Formatter;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import app.eventengine.Monitor;
import app.upload.HttpHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class HashUtil {
    /**
     * stateTable[i] is the register after eight steps that start from i in the top byte with zeros
     * below. byteTable[i] packs the eight feedback decisions of those steps, with the first step
     * in the high bit.
     */
    private static long[]	 stateTable = new long[256];
    private static byte[]	 byteTable = new byte[256];
    /**
     * Mask for bit 63, the bit that decides whether poly is folded in on each step.
     */
    private static long		 topBit = Long.MIN_VALUE;
    /**
     * All ones; the starting register for both CRC routines.
     */
    private static long		 crcInit = -1L;
    private static long		 poly = 0x42F0E1EBA9EA3693L;

    static 
    {
        for(int i = 0; i < 256; i++)
        {
            // With i in the top byte and zeros below, only i and earlier feedback decide the eight
            // steps. By linearity, the result can then be XORed onto any register shifted left by
            // eight.
            long l = (long)i << 0x38;	//56 bit
            byte keyByte = 0;
            for(int j = 0; j < 8; j++)
            {
                keyByte <<= 1;
                if((topBit & l) != 0L)
                {
                    keyByte |= 1;
                    l = l << 1 ^ poly;
                } else
                {
                    l <<= 1;
                }
            }

            stateTable[i] = l;
            byteTable[i] = keyByte;
        }
    }

    public static byte[] gzipCompress(byte data[])
    {
        // Null input returns null rather than an empty array.
        if(data == null)
            return null;
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream(data.length);
        byte result[];
        GZIPOutputStream gzipoutputstream;
        gzipoutputstream = null;
        try
        {
            gzipoutputstream = new GZIPOutputStream(bytearrayoutputstream);
            gzipoutputstream.write(data);
            // finish writes the remaining compressed data and the gzip trailer before the bytes
            // are read out; skipping it would cut the output short.
            gzipoutputstream.finish();
            result = bytearrayoutputstream.toByteArray();
        }
        catch(Exception ignored)
        {
            result = bytearrayoutputstream.toByteArray();
        }
        finally
        {
            closeQuietly(bytearrayoutputstream);
            closeQuietly(gzipoutputstream);
        }
        return result;
    }

    public static byte[] gzipUncompress(byte data[])
    {
        if(data == null)
            return null;
        ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(data);
        // Ten times the input size is only an initial capacity; the buffer grows as needed.
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream(data.length * 10);
        BufferedInputStream bufferedinputstream;
		GZIPInputStream gzipinputstream = null;
		bufferedinputstream = null;
        byte result[] = null;
        try
        {
            bufferedinputstream = new BufferedInputStream(bytearrayinputstream);
            gzipinputstream = new GZIPInputStream(bufferedinputstream);
            byte buffer[] = new byte[10000];
            do
            {
                int i = gzipinputstream.read(buffer);
                // read returns -1 at end of stream, which ends the loop.
                if(i <= 0)
                    break;
                bytearrayoutputstream.write(buffer, 0, i);
            } while(true);
            result = bytearrayoutputstream.toByteArray();
        }
        catch(Exception exception)
        {
            // Any failure, including input that is not gzip data, is logged and leaves the result
            // null.
            Log2.logExceptionDetail("RO.Tools", exception, "gzip_uncompress");
        }
        finally
        {
            closeQuietly(bytearrayinputstream);
            closeQuietly(bytearrayoutputstream);
            closeQuietly(bufferedinputstream);
            closeQuietly(gzipinputstream);
        }
        return result;
    }

    public static byte[] encodeWithChecksum(String s)
    {
        // Flag 2 is Base64.NO_WRAP, so the encoding has no line breaks. s.getBytes() uses the
        // platform default charset.
        byte encoded[] = Base64.encode(s.getBytes(), 2);
        byte result[] = null;
        try
        {
            // The result is the first 16 bytes of sha1Hex over the encoded text plus a fixed
            // suffix, followed by the encoded bytes. A 4-byte input therefore encodes to 8 Base64
            // bytes and gives 24 bytes in all.
            byte digest[] = sha1Hex((new StringBuilder(String.valueOf(new String(encoded)))).append("01067").toString().getBytes());
            result = new byte[encoded.length + 16];
            System.arraycopy(digest, 0, result, 0, 16);
            System.arraycopy(encoded, 0, result, 16, encoded.length);
        }
        catch(Exception ignored)
        {
            return result;
        }
        return result;
    }

    public static String unescapeJson(String s)
    {
        // Order matters: escaped quotes are unescaped first, so the quotes they leave can then be
        // stripped next to braces. The text "{\"k\":1}", outer quotes included, becomes {"k":1}.
        return s.replace("\\\"", "\"").replace("\"{", "{").replace("}\"", "}");
    }

    public static byte[] sha1Hex(byte data[])
    {
        byte result[];
        try
        {
            MessageDigest messagedigest = MessageDigest.getInstance("SHA-1");
            messagedigest.update(data);
            // Returns the bytes of ByteEncoder's encoding of the SHA-1 digest; any failure gives
            // an empty array instead.
            result = ByteEncoder.encode(messagedigest.digest()).getBytes();
        }
        catch(Exception ignored)
        {
            return new byte[0];
        }
        return result;
    }

    public static byte formatHexLength(Formatter formatter, long l, byte flags)
    {
        // Negative lengths are clamped to Long.MAX_VALUE and so take the 16-digit form.
        if(l < 0L)
        	l = Long.MAX_VALUE;
        // The caller's flags move up two bits to leave the low two bits for a width code: 1 for 4
        // hex digits, 2 for 8, 3 for 16, and 0 when l is 0 and nothing is written. For example,
        // l=300 with flags=1 writes "012c" and returns 5.
        flags = (byte)(flags << 2);
        if(l > 0L) {
			if (l <= 65535L) {
				formatter.format("%04x", new Object[]{Long.valueOf(l)});
				return (byte) (flags | 1);
			}
			if (l > 4294967295L) {
				formatter.format("%016x", new Object[]{Long.valueOf(l)});
				return (byte) (flags | 3);
			} else {
				formatter.format("%08x", new Object[]{Long.valueOf(l)});
				return (byte) (flags | 2);
			}
		}
		return flags;
    }

    public static String toHex(byte data[])
    {
		if(data == null)
		{
            return null;
		} else
		{
            StringBuilder stringbuilder = new StringBuilder(2 * data.length);
            int i = data.length;
            for(int j = 0; j < i; j++)
            {
            	byte value = data[j];
                char digits[] = "0123456789ABCDEF".toCharArray();
                // Each byte yields two uppercase digits, high nibble first. The masks keep a
                // negative byte from indexing out of range, so -1 gives "FF".
                stringbuilder.append(digits[(value & 0xf0) >> 4]);
                stringbuilder.append(digits[value & 0xf]);
			}
            return stringbuilder.toString();
		}
    }

    public static List getIntList(JSONObject jsonobject, String s, List list)
    {
        int i;
        // The given list comes back unchanged when the object is null, the key is missing, or any
        // element fails to parse. The new list replaces it only after every element has been read.
        if(jsonobject != null)
            try
            {
                if(jsonobject.has(s))
                {
                    JSONArray jsonarray = jsonobject.getJSONArray(s);
                    i = jsonarray.length();
                    ArrayList arraylist = new ArrayList(i);
                    for(int j = 0; j < i; j++)
                        arraylist.add(Integer.valueOf(jsonarray.getInt(j)));

                    list = arraylist;
                }
            }
            catch(Exception exception)
            {
                Monitor.logError(exception);
            }
        return list;
    }

    public static String[] getStringArray(JSONObject jsonobject, String s, String defaults[])
    {
        String values[];
        int k;
        // Same fallback as getIntList: defaults is returned unless the whole array is read.
        if(jsonobject != null)
            try
            {
                if(jsonobject.has(s))
                {
                    JSONArray jsonarray = jsonobject.getJSONArray(s);
                    k = jsonarray.length();
                    values = new String[k];
                    for(int l = 0; l < k; l++)
                        values[l] = jsonarray.getString(l);

                    defaults = values;
                }
            }
            catch(Exception exception)
            {
                Monitor.logError(exception);
            }
        return defaults;
    }

    public static byte[] decodeDefault(String s)
    {
        return decodeWithMode(s, -1);
    }

    public static byte[] decodeWithMode(String s, int i)
    {
        try
        {
            // Any exception is logged and yields an empty array instead of null.
            return HttpHelper.httpGet(s, "", i);
        }
        catch(Exception exception)
        {
            Monitor.logError(exception);
        }
        return new byte[0];
    }

    public static JSONArray toJsonArray(Object values[])
    {
        JSONArray jsonarray = new JSONArray();
        // Null values give an empty array; a construction failure is logged and also leaves the
        // array empty.
        if(values == null)
            return jsonarray;
		try
        {
            jsonarray = new JSONArray(Arrays.asList(values));
        }
        catch(Exception exception)
        {
            Monitor.logError(exception);
        }
        return jsonarray;
    }

    public static String xorHexEncode(String s, long l)
    {
        // The hex text is XORed with the keystream for seed l and returned as uppercase hex.
        // Running it again with the same seed restores the input, because XOR undoes itself.
        byte bytes[] = hexToBytes(s);
        xorKeystream(bytes, 0, bytes.length, l);
        return toHex(bytes);
    }

    static void xorKeystream(byte data[], int i, int j, long l)
    {
        // Covers data[i] through data[i+j-1]. Nothing clamps the end, so i+j must not exceed the
        // array length. Each output byte takes eight register steps, and each step emits its
        // feedback decision as one key bit, high bit first.
        for(int end = j + i;;)
        {
            if(i < end)
            {
                byte keyByte = 0;
                for(int bit = 0; bit < 8;)
                {
                    if((topBit & l) != 0L)
                    {
                        l = l << 1 ^ poly;
                        keyByte = (byte)(keyByte << 1 | 1);
                    } else
                    {
                        l <<= 1;
                        keyByte = (byte)(keyByte << 1);
                    }
					bit++;
				}
                data[i] = (byte)(data[i] ^ keyByte);
				i++;
				continue;
			}
            return;
		}
    }

    public static void closeQuietly(Closeable closeable)
    {
        // Null is accepted. Only IOException is swallowed; runtime exceptions still propagate.
        if(closeable == null)
            return;
		try
        {
			closeable.close();
        }
        catch(IOException ignored) { }
	}

    public static long toLongHex(int low, int high)
    {
        // Masking low stops sign extension: low=-1 with high=1 gives 0x1FFFFFFFF, whereas an
        // unmasked -1 would set all 64 bits.
        return (long)high << 0x20 | low & 0xffffffffL;
    }

    public static long packCoordinates(double d1, double d2)
    {
        // Each coordinate is scaled by one million and truncated, d1 into the low half and d2 into
        // the high half. For example, 12.3456789 becomes 12345678, and values beyond about
        // ±2147.48 saturate at the int limits.
        return toLongHex((int)(d1 * 1000000D), (int)(d2 * 1000000D));
    }

    private static byte[] hexToBytes(String s)	//十六进制字符串生成字节
    {
        int j = s.length();
        // Two characters make one byte; an odd-length string throws when the last pair reads past
        // the end.
        byte bytes[] = new byte[j / 2];
        for(int i = 0; i < j; i += 2)
            bytes[i / 2] = (byte)((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16));

        return bytes;
    }

    public static long crc64(String s)
    {
        // The input is decoded from hex first, and the raw register is returned, so the result is
        // the same number that crc64OfString(s, 0) prints as hex.
        byte bytes[] = hexToBytes(s);
        int l = bytes.length;
        long l1 = crcInit;
        for(int k = 0; k < l; k++)
        {
            byte value = bytes[k];
            for(int i1 = 0; i1 < 8; i1++)
            {
                // Each input bit, most significant first, is compared with the register's top bit,
                // and poly is folded in when they differ. No final XOR is applied.
                boolean topSet = (l1 & topBit) != 0L;
                boolean highBit = value < 0;
                value <<= 1;
                l1 <<= 1;
                if(topSet != highBit)
                    l1 ^= poly;
			}
		}
        return l1;
    }

    public static String crc64OfString(String toCipher, int nativeAlgo)
    {
        byte md5_encoding[];
        // Mode 0 reads toCipher as hex, mode 1 as UTF-8, and any other mode uses the platform
        // default charset.
        if(nativeAlgo == 0)
		{
            md5_encoding = hexToBytes(toCipher);
		} else
		if(nativeAlgo == 1)
		{
            try
            {
				md5_encoding = toCipher.getBytes("utf-8");
            }
            catch(UnsupportedEncodingException unsupportedencodingexception)
            {
            	md5_encoding = toCipher.getBytes();
            }
		} else
		{
			md5_encoding = toCipher.getBytes();
		}
        return HashUtil.crc64Hex(md5_encoding);
    }

    public static String prefixWithAppId(String s)
    {
        // The result is Monitor.getNetworkId(), an underscore, then s.
        return (new StringBuilder(String.valueOf(Monitor.getNetworkId()))).append("_").append(s).toString();
	}

    public static void xorCrcStream(byte data[], int i, int j, long l)
    {
        // Unlike xorKeystream, the end is clamped to data.length, so an oversized j only stops the
        // loop early.
        j = Math.min(data.length, j + i);
        int k1;
		for(k1 = i; k1 < j;)
        {
			// The register's top byte indexes both tables. byteTable gives the next eight key bits
			// at once, and stateTable stands in for the eight per-bit steps, matching xorKeystream
			// for the same seed.
			int idx = (int)(l >> 56) & 0xff;
            l = l << 8 ^ stateTable[idx];
            byte value = (byte)(data[k1] ^ byteTable[idx]);
            data[k1] = value;
           k1++;
        }
	}

    private static String crc64Hex(byte toCipher[])
    {
        int len = toCipher.length;
        long sum = crcInit;
        for(int idx = 0; idx < len; idx++)
        {
            byte m = toCipher[idx];
            for(int i = 0; i < 8; i++)
            {
            	boolean alt_sum = (sum & topBit) != 0L;
            	boolean om = (m & 128) != 0;
                m = (byte)(m << 1);
                sum = sum << 1;
                if(alt_sum ^ om)
                {
                    sum ^= poly;
                }
            }
        }
        Formatter formatter = new Formatter();
        // %016x pads to 16 lowercase hex digits and prints negative values in two's complement, so
        // -1 prints as "ffffffffffffffff".
        formatter.format("%016x", Long.valueOf(sum));
        String str = formatter.toString();
        return str;
    }

}
