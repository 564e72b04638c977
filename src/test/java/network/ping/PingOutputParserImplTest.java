package network.ping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PingOutputParserImplTest {
	private final PingOutputParser parser = new PingOutputParserImpl();

	@Test
	public void readsTheRoundTripTimeOfAReply() {
		assertEquals(12.3, parser.parseLatency("64 bytes from 127.0.0.1: icmp_seq=1 ttl=64 time=12.3 ms"), 1e-9);
	}

	@Test
	public void givesMinusOneForExceededTtlEmptyOrTimelessOutput() {
		assertEquals(-1.0, parser.parseLatency("From 10.0.0.1 icmp_seq=1 Time to live exceeded"), 0);
		assertEquals(-1.0, parser.parseLatency(""), 0);
		assertEquals(-1.0, parser.parseLatency("Request timeout"), 0);
	}

	@Test
	public void readsTheSourceHostOfIpv4AndIpv6Replies() {
		assertEquals("127.0.0.1", parser.parseSourceHost("64 bytes from 127.0.0.1: icmp_seq=1 ttl=64 time=0.1 ms", false));
		assertEquals("::1", parser.parseSourceHost("64 bytes from ::1: icmp_seq=1 ttl=64 time=0.1 ms", true));
		assertNull(parser.parseSourceHost("no reply", false));
	}
}
