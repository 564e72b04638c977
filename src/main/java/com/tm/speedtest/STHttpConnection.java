/*
 * Measures one HTTP/1.1 GET over a plain socket and records how long each phase takes. Callers run
 * connect, sendRequestHeaders, readResponseHeaders, parseResponseHeaders and readContent in that
 * order, then close and getResult. Each step relies on state the previous one left: the socket
 * streams, the shared 8192-byte buffer, byteCount and headerLength. Every phase appends a begin
 * and an end timestamp under its label through addTime, and getMessage later pairs these into
 * per-phase durations. Body bytes are counted but not kept.
 */
package com.tm.speedtest;

import com.tm.util.ByteValues;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

public final class STHttpConnection {
   private static final String LABEL_CONNECT = "connect";
   private static final String LABEL_DNS_LOOKUP = "dns lookup";
   private static final String LABEL_TCP_HANDSHAKE = "tcp handshake";
   private static final String LABEL_SEND_REQUEST = "send request";
   private static final String LABEL_READ_RESPONE_HEADER = "read response header";
   private static final String LABEL_PARSE_RESPONE_HEADER = "parse response header";
   private static final String LABEL_READ_CONTENT = "read content";
   private static final String LABEL_READ_STREAM = "read stream";
   /**
    * Fixed order of the #-separated durations in the delay{...} group of getMessage. A label
    * appears there only if it is listed here, and reordering the list changes what each slot
    * means.
    */
   private static final String[] LABEL_TIMES = {
      LABEL_CONNECT,
      LABEL_DNS_LOOKUP,
      LABEL_TCP_HANDSHAKE,
      LABEL_SEND_REQUEST,
      LABEL_READ_RESPONE_HEADER,
      LABEL_PARSE_RESPONE_HEADER,
      LABEL_READ_CONTENT,
      LABEL_READ_STREAM
   };

   private static final String CRLF = "\r\n";

   /**
    * Parallel arrays: times[i] is the timestamp recorded under labels[i], and labelCount says how
    * many slots are filled.
    */
   long[] times;
   String[] labels;
   /**
    * startTs is set when connect begins and finishTs in close; their difference is the total delay
    * that getResult and getMessage report.
    */
   long startTs, finishTs;

   /**
    * headerLength is the index where the blank-line terminator starts, which is also the number of
    * header bytes before it; timeout is used only for the socket connect.
    */
   int headerLength, timeout;
   /**
    * addrLength is how many addresses the DNS lookup returned, and addrIdx is the index of the one
    * that accepted the connection.
    */
   int addrLength, addrIdx;

   URL url;
   Socket socket;
   InputStream in;
   OutputStream out;

   /**
    * Total bytes read from the socket so far, header and body together.
    */
   int byteCount;
   int labelCount;
   int targetLength;
   byte[] addrRaw, query, buffer;
   STHttpHeaders responseHeaders;

   public STHttpConnection (URL url) {
      this(url, 30000);
   }

   public STHttpConnection (URL url, int timeout) {
      this.url = url;
      this.timeout = timeout;

      // The request bytes are built once here, so the URL is fixed for the life of this
      // connection.
      query = getRequestHeaders(url);
      buffer = new byte[8192];
      responseHeaders = new STHttpHeaders();

      times = new long[32]; // debugging data
      labels = new String[32]; // debugging data
   }

   public void connect () throws IOException {
      InetAddress[] addrs;
      InetAddress addr;
      Socket skt;
      String host;
      long beginTs, endTs;
      int idx, port;

      host = url.getHost();
      port = url.getPort();

      // URL.getPort returns -1 when the URL names no port, so port 80 is used instead.
      if (port <= 0)
         port = 80;

      startTs = beginTs = System.currentTimeMillis();
         addrs = InetAddress.getAllByName(host);
         endTs = System.currentTimeMillis();

      // The connect label starts at the same instant as the DNS lookup, and its end is added last
      // in connect. getDuration therefore pairs the two connect entries across the DNS and TCP
      // entries that sit between them.
      addTime(LABEL_CONNECT, beginTs);
      addTime(LABEL_DNS_LOOKUP, beginTs);
      addTime(LABEL_DNS_LOOKUP, endTs);

      addrLength = addrs.length;
      skt = null;

      // Addresses are tried in the order DNS returned them, and the first successful connect wins.
      // A failure on any address but the last is swallowed so the next one is tried; a failure on
      // the last is rethrown.
      for (idx = 0; idx < addrLength; idx++) {
         skt = new Socket();
         addr = addrs[idx];

         try {
            beginTs = System.currentTimeMillis();
               skt.connect(new InetSocketAddress(addr, port), timeout);
               endTs = System.currentTimeMillis();
            addrIdx = idx;
            addrRaw = addr.getAddress(); // debugging data
            break;
         }
         catch (IOException ex) {
            if (idx == addrLength - 1)
               throw ex;
         }
      }

      if (skt == null) {
         throw new IOException("Can't establish connection");
      }

      // When earlier addresses failed, beginTs comes from the final attempt, so the handshake time
      // covers only the connect that succeeded.
      addTime(LABEL_TCP_HANDSHAKE, beginTs);
      addTime(LABEL_TCP_HANDSHAKE, endTs);

      socket = skt;

      socket.setReceiveBufferSize(8192);
      socket.setKeepAlive(false);
      in = socket.getInputStream();
      out = socket.getOutputStream();

      endTs = System.currentTimeMillis();

      addTime(LABEL_CONNECT, endTs);
   }

   public void sendRequestHeaders () throws IOException {
      long beginTs, endTs;

      beginTs = System.currentTimeMillis();
         out.write(query);
         out.flush();
         endTs = System.currentTimeMillis();

      addTime(LABEL_SEND_REQUEST, beginTs);
      addTime(LABEL_SEND_REQUEST, endTs);
   }

   public int readResponseHeaders () throws IOException {
      long beginTs, endTs;
      int read, offset, len, EOL;

      beginTs = System.currentTimeMillis();

      // Reads append at a growing offset so the buffer accumulates the response. After each read
      // the whole filled range is searched again, so a terminator split across two reads is still
      // found.
      EOL = -1; offset = 0; len = buffer.length;

      read = fill(in, buffer, offset, len, this);

      // The loop stops at end of stream (-1). It also stops once the buffer is full, because a
      // read with length 0 returns 0. Either way, if no terminator was found it throws, so the
      // headers must fit in 8192 bytes.
      while (read > 0) {
         byteCount += read;
         EOL = indexOf(buffer, 0, byteCount, ByteValues.CRLFCRLF);

         if (EOL >= 0)
            break;

         offset += read;
         len -= read;

         read = fill(in, buffer, offset, len, this);
      }

      if (EOL < 0)
         throw new IOException("Invalid response headers");

      // Bytes after the terminator that arrived with the headers are body bytes; they stay counted
      // in byteCount, and readContent accounts for them.
      headerLength = EOL;

      endTs = System.currentTimeMillis();

      addTime(LABEL_READ_RESPONE_HEADER, beginTs);
      addTime(LABEL_READ_RESPONE_HEADER, endTs);

      return EOL;
   }

   public void parseResponseHeaders () throws Exception {
      long beginTs, endTs;
      int EOL, next, from, to;

      beginTs = System.currentTimeMillis();

      // The range ends just past the first line break of the blank line. Each header line, the
      // last one included, is therefore found with its own CRLF, while the empty line itself is
      // never parsed.
      from = 0; to = headerLength + ByteValues.CRLF.length;

      EOL = indexOf(buffer, from, to, ByteValues.CRLF);

      if (EOL < 0)
         throw new Exception("Status line not found");

      // The status code is the text between the first and second space of the status line. For
      // "HTTP/1.1 200 OK", the first space is at 8, so from is 9; the next space is at 12, giving
      // "200".
      next = indexOf(buffer, from, EOL, (byte)' ');
      from = next + 1;
      next = indexOf(buffer, from, EOL, (byte)' ');

      String status = new String(buffer, from, next - from);
      responseHeaders.statusCode = Integer.parseInt(status);

      from = EOL + ByteValues.CRLF.length;
      while (true) {
         EOL = indexOf(buffer, from, to, ByteValues.CRLF);

         if (EOL < 0)
            break;

         // The colon search stops at this line's end, so a colon in a later line is never taken.
         next = indexOf(buffer, from, EOL, (byte)':');

         String key; String value;
         // The value starts two bytes after the colon, skipping the colon and one separator byte,
         // and STHttpHeaders.add trims the rest. A line with no colon is stored under an empty
         // key.
         if (next > 0) {
            key = new String(buffer, from, next - from);
            value = new String(buffer, next + 2, EOL - next - 2);
         }
         else {
            key = "";
            value = new String(buffer, from, EOL - from);
         }
         responseHeaders.add(key, value);
         from = EOL + ByteValues.CRLF.length;
      }
      endTs = System.currentTimeMillis();

      addTime(LABEL_PARSE_RESPONE_HEADER, beginTs);
      addTime(LABEL_PARSE_RESPONE_HEADER, endTs);
   }

   public void readContent () throws IOException {
      long beginTs, endTs;
      int read;

      beginTs = System.currentTimeMillis();

      // The target counts header bytes too, as byteCount does. Without a Content-Length header the
      // length term is -1, so the loop below does not run.
      targetLength += headerLength + ByteValues.CRLFCRLF.length + responseHeaders.getContentLength();

      // Each read overwrites the buffer from index 0, so body bytes are only counted. Example:
      // headerLength 200, a 4-byte terminator and Content-Length 1000 give a target of 1204. If
      // 600 bytes arrived during the header reads, reading continues until byteCount reaches 1204
      // or more.
      while (byteCount < targetLength) {
         read = fill(in, buffer, 0, buffer.length, this);

         // If the stream ends before the target is reached, the loop ends without an error; the
         // shortfall shows only as a smaller byteCount in the message.
         if (read <= 0)
            break;
         byteCount += read;
      }

      endTs = System.currentTimeMillis();

      addTime(LABEL_READ_CONTENT, beginTs);
      addTime(LABEL_READ_CONTENT, endTs);
   }

   public void close () {
      // Each stream is closed in its own try, so a failure closing one does not stop the others
      // from being closed.
      finishTs = System.currentTimeMillis();

      try {
         if (in != null)
            in.close();
      } catch (Exception ex) {
         // ignore
      }
      try {
         if (out != null)
            out.close();
      } catch (Exception ex) {
         // ignore
      }
      try {
         if (socket != null)
            socket.close();
      } catch (Exception ex) {
         // ignore
      }
   }

   private void addTime (String label, long ts) {
      // Once all 32 slots are used, further timestamps are dropped. A body that needs many reads
      // can therefore lose its later read-stream pairs, and getDuration ignores a start entry left
      // without an end.
      if ((labelCount >= 0) && (labelCount < labels.length)) {
         times[labelCount] = ts;
         labels[labelCount] = label;
         labelCount++;
      }
   }

   public STHttpConnectionResult getResult (int error, String errMsg) {
      STHttpConnectionResult result = new STHttpConnectionResult();

      // A null error text becomes empty, so getMessage and errorMsg never see null.
      String s = errMsg != null ? errMsg : "";

      result.msg = getMessage(error, s);
      result.delay = (int)(finishTs - startTs);
      result.contentLength = responseHeaders.contentLength;
      result.httpCode = responseHeaders.statusCode;
      result.errorCode = error;
      result.errorMsg = s;

      return result;
   }

   private String getMessage (int error, String errMsg) {
      long total;
      String label;
      StringBuilder sb;
      int dur, idx, len;

      sb = new StringBuilder();
      // Layout: delay{eight phase durations in LABEL_TIMES order#total}val{status#content
      // length#content type#header length#byte count#address count#address index#address},
      // followed by err{code#text} only when error is positive.
      sb.append("delay{");

      len = LABEL_TIMES.length;
      for (idx = 0; idx < len; idx++) {
         label = LABEL_TIMES[idx];
         dur = getDuration(label);
         sb.append(dur);
         sb.append("#");
      }

      total = finishTs - startTs;

      dur = (int)total;
      sb.append(dur);
      sb.append("}");

      sb.append("val{");
      sb.append(responseHeaders.statusCode);
      sb.append("#");
      sb.append(responseHeaders.getContentLength());
      sb.append("#");
      sb.append(responseHeaders.getContentType());
      sb.append("#");
      sb.append(headerLength);
      sb.append("#");
      sb.append(byteCount);
      sb.append("#");
      sb.append(addrLength);
      sb.append("#");
      sb.append(addrIdx);
      sb.append("#");

      // Each address byte is masked with 0xFF so it prints unsigned; a byte stored as -64 prints
      // as 192. An IPv6 address gives 16 dot-separated numbers.
      if (addrRaw != null) {
         for (idx = 0; idx < addrRaw.length; idx++) {
            sb.append(((int)addrRaw[idx]) & 0xFF);

            if (idx < addrRaw.length - 1)
               sb.append(".");
         }
      }
      sb.append("}");

      if (error > 0) {
         // Braces are removed from the text so that the err group cannot break the brace-delimited
         // layout.
         sb.append("err{").append(error).append("#").append(errMsg.replace("{", "").replace("}", "")).append("}");
      }

      return sb.toString();
   }

   private int getDuration (String label) {
      int total, idx;
      long end;

      total = 0;
      end = -1;

      // Scans entries in the order they were recorded, treating occurrences of the label
      // alternately as a start and an end; end holds the index of the open start. Example: read
      // stream at 100, 120, then 130, 170 gives 20 + 40 = 60. A label with no pair adds nothing.
      for (idx = 0; idx < labelCount; idx++) {
         if (label.equals(labels[idx])) {
            if (end < 0)
               end = idx;
            else {
               total += (int)(times[idx] - times[(int)end]);
               end = -1;
            }
         }
      }

      return total;
   }

   private static int fill (InputStream in, byte[] buffer, int offset, int len, STHttpConnection conn)
      throws IOException {
      long beginTs, endTs;
      int read;

      beginTs = System.currentTimeMillis();
         // Every socket read, for headers and for the body, is recorded as its own pair, so the
         // read-stream slot sums the time spent blocked in reads.
         read = in.read(buffer, offset, len);
         endTs = System.currentTimeMillis();
      conn.addTime(LABEL_READ_STREAM, beginTs);
      conn.addTime(LABEL_READ_STREAM, endTs);

      return read;
   }

   private static int indexOf (byte[] buffer, int from, int to, byte value) {
      // Only the range bounds are checked; when from is not below to, the loop does not run and -1
      // is returned.
      if (from < 0 || from > buffer.length || to < 0 || to > buffer.length)
         throw new IndexOutOfBoundsException();

      for (int index = from; index < to; index++) {
         if (buffer[index] == value) {
            return index;
         }
      }
      return -1;
   }

   private static int indexOf (byte[] buffer, int from, int to, byte[] array) {
      if (from < 0 || from > buffer.length || to < 0 || to > buffer.length)
         throw new IndexOutOfBoundsException();

      // last is the final start index at which the whole pattern still fits before to. A match is
      // returned as the index of its first byte; for example, CRLFCRLF in a header of 200 bytes is
      // found at 200.
      int last = to - array.length;
      for (int index = from, pos = -1; index <= last; pos = -1, index++) {
         pos = index;

         for (int j = 0; j < array.length; j++) {
            if (array[j] != buffer[index + j]) {
               pos = -1;
               break;
            }
         }
         if (pos >= 0) {
            return pos;
         }
      }
      return -1;
   }

   public static byte[] getRequestHeaders(URL url) {
      String host;
      String path;

      host = url.getHost();
      path = url.getPath();

      StringBuilder sb = new StringBuilder();
      // Only the path goes into the request line. "Connection: close" means the server ends the
      // stream after the response, which also ends the read loops.
      sb.append("GET").append(" ").append(path).append(" ").append("HTTP/1.1").append(CRLF);
      sb.append("Accept-Encoding").append(":").append("gzip,deflate").append(CRLF);
      sb.append("Connection").append(":").append("close").append(CRLF);
      sb.append("Accept").append(":").append("*/*").append(CRLF);
      sb.append("Host").append(":").append(host).append(CRLF);
      sb.append(CRLF);

      // String.getBytes here uses the platform default charset.
      return sb.toString().getBytes();
   }
}
