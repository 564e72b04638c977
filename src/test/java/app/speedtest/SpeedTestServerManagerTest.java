package app.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.config.PlaybackState;

@RunWith(RobolectricTestRunner.class)
public class SpeedTestServerManagerTest {

    @Test
    public void withoutAServerListEveryServerKeepsTheCustomUrl() {
        PlaybackState config = new PlaybackState();
        config.setCustomServerEnabled(true);
        config.setServerUrl("http://127.0.0.1:8080");
        SpeedTestServerManager servers = new SpeedTestServerManager(config);

        servers.refresh();

        assertTrue(servers.getDownlinkServer().hasUrl());
        assertTrue(servers.getUplinkServer().hasUrl());
        assertEquals("http://127.0.0.1:8080", servers.getDownlinkServer().getUrl());
        assertEquals("http://127.0.0.1:8080/testfolder/smallfile.gif", servers.getHttpPingServer().getUrl());
    }

    @Test
    public void aListedServerGivesEveryTestTypeTheSameServerIndex() {
        PlaybackState config = new PlaybackState();
        config.setServerUrls(new String[]{"0;http://127.0.0.[SERVER_IDX]:8080;9;--"});
        SpeedTestServerManager servers = new SpeedTestServerManager(config);

        servers.refresh();

        String base = servers.getBaseServer().getUrl();
        assertTrue(base, base.matches("http://127\\.0\\.0\\.[1-9]:8080"));
        assertEquals(base, servers.getDownlinkServer().getUrl());
        assertEquals(base, servers.getUplinkServer().getUrl());
    }
}
