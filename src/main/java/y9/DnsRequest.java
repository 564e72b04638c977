package y9;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Random;

/**
 * One DNS query for an A record over UDP, step by step: build the query, resolve the server,
 * send, receive and parse the answer. A payload size above 512 is announced to the server in an
 * EDNS0 OPT record and sizes the receive buffer.
 */
public class DnsRequest {
    private static final int TIMEOUT_MS = 3000;

    private final DnsResult result = new DnsResult();
    private final int id = new Random().nextInt(0x10000);
    private DatagramSocket socket;
    private int bufferSize = 512;
    private long sentTime;

    /**
     * A name label longer than 63 bytes throws.
     */
    public byte[] buildQuery(String domain) throws IOException {
        this.result.setDomain(domain);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(this.id >> 8);
        out.write(this.id & 0xff);
        out.write(0x01); // recursion desired
        out.write(0x00);
        out.write(new byte[]{0, 1, 0, 0, 0, 0, 0, 0}); // one question, no answers; additional below
        for (String label : domain.split("\\.")) {
            if (label.isEmpty()) {
                continue;
            }
            byte[] bytes = label.getBytes("US-ASCII");
            if (bytes.length > 63) {
                throw new IOException("label too long: " + label);
            }
            out.write(bytes.length);
            out.write(bytes);
        }
        out.write(0);
        out.write(new byte[]{0, 1, 0, 1}); // type A, class IN
        return out.toByteArray();
    }

    public InetAddress resolve(String dnsUrl) throws UnknownHostException {
        InetAddress address = InetAddress.getByName(dnsUrl);
        this.result.setServer(address.getHostAddress());
        return address;
    }

    public void send(InetAddress server, int port, byte[] query, int payloadSize) throws IOException {
        byte[] packet = query;
        if (payloadSize > 512) {
            this.bufferSize = payloadSize;
            packet = withOptRecord(query, payloadSize);
        }
        this.socket = new DatagramSocket();
        this.socket.setSoTimeout(TIMEOUT_MS);
        this.sentTime = System.currentTimeMillis();
        this.socket.send(new DatagramPacket(packet, packet.length, server, port));
    }

    /**
     * Appends an OPT pseudo record announcing the payload size and sets ARCOUNT to 1.
     */
    private static byte[] withOptRecord(byte[] query, int payloadSize) {
        byte[] packet = new byte[query.length + 11];
        System.arraycopy(query, 0, packet, 0, query.length);
        packet[11] = 1;
        int i = query.length;
        packet[i] = 0; // root name
        packet[i + 1] = 0;
        packet[i + 2] = 41; // type OPT
        packet[i + 3] = (byte) (payloadSize >> 8);
        packet[i + 4] = (byte) payloadSize;
        return packet;
    }

    public byte[] receive() throws IOException {
        byte[] buffer = new byte[this.bufferSize];
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        this.socket.receive(packet);
        this.result.setResponseTime(System.currentTimeMillis() - this.sentTime);
        this.result.setResponseBytes(packet.getLength());
        byte[] response = new byte[packet.getLength()];
        System.arraycopy(buffer, 0, response, 0, response.length);
        return response;
    }

    /**
     * Checks that the answer belongs to this query, takes its response code and collects the
     * addresses of its A records.
     */
    public void parse(byte[] response) throws IOException {
        if (response.length < 12) {
            throw new IOException("short response: " + response.length + " bytes");
        }
        int responseId = ((response[0] & 0xff) << 8) | (response[1] & 0xff);
        if (responseId != this.id || (response[2] & 0x80) == 0) {
            throw new IOException("not an answer to this query");
        }
        this.result.setResponseCode(response[3] & 0x0f);
        int questions = u16(response, 4);
        int answers = u16(response, 6);
        int pos = 12;
        for (int i = 0; i < questions; i++) {
            pos = skipName(response, pos) + 4;
        }
        for (int i = 0; i < answers; i++) {
            pos = skipName(response, pos);
            if (pos + 10 > response.length) {
                throw new IOException("truncated answer");
            }
            int type = u16(response, pos);
            int length = u16(response, pos + 8);
            pos += 10;
            if (pos + length > response.length) {
                throw new IOException("truncated answer");
            }
            if (type == 1 && length == 4) {
                byte[] ip = new byte[4];
                System.arraycopy(response, pos, ip, 0, 4);
                this.result.getAddresses().add(InetAddress.getByAddress(ip).getHostAddress());
            }
            pos += length;
        }
    }

    private static int u16(byte[] data, int pos) throws IOException {
        if (pos + 2 > data.length) {
            throw new IOException("truncated response");
        }
        return ((data[pos] & 0xff) << 8) | (data[pos + 1] & 0xff);
    }

    private static int skipName(byte[] data, int pos) throws IOException {
        while (true) {
            if (pos >= data.length) {
                throw new IOException("truncated name");
            }
            int length = data[pos] & 0xff;
            if (length == 0) {
                return pos + 1;
            }
            if ((length & 0xc0) == 0xc0) {
                return pos + 2;
            }
            pos += length + 1;
        }
    }

    public void close() {
        if (this.socket != null) {
            this.socket.close();
        }
    }

    public DnsResult getResult() {
        return this.result;
    }
}
