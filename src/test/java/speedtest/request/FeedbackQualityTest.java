package speedtest.request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedbackQualityTest {

    @Test
    public void keepsWeightAndMeanPerTypeWithCoverageAsItsComplement() throws Exception {
        FeedbackQuality quality = new FeedbackQuality();
        assertTrue(quality.hasQualities(new JSONObject(
                "{\"qos\":[{\"t\":\"cov\",\"m\":0.25,\"w\":2},{\"t\":\"data\",\"m\":3},{\"t\":\"data\",\"m\":5,\"w\":1}]}")));

        assertArrayEquals(new double[]{2, 0.75}, quality.covValues, 1e-9);
        // a later entry of a type replaces the earlier one
        assertArrayEquals(new double[]{1, 5}, quality.dataValues, 1e-9);
        assertNull(quality.voiceValues);
    }

    @Test
    public void noQosArrayOrAnEmptyOneGivesNoQualities() throws Exception {
        FeedbackQuality quality = new FeedbackQuality();
        assertFalse(quality.hasQualities(new JSONObject("{}")));
        assertFalse(quality.hasQualities(new JSONObject("{\"qos\":[]}")));
        assertNull(quality.covValues);
    }
}
