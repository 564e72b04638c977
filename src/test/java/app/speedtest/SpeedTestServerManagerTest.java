package app.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.config.PlaybackState;

@RunWith(RobolectricTestRunner.class)
public class SpeedTestServerManagerTest {
    // Without a server list every server keeps the custom URL: SpeedTestActivityTest runs that way.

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
