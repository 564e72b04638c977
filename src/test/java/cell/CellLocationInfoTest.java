package cell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.clientip.NetworkOperator;

@RunWith(RobolectricTestRunner.class)
public class CellLocationInfoTest {

    @Test
    public void anLteCellIdSplitsIntoENodeBAndCellAndBackIntoTheEci() {
        GsmCellLocation gsm = new GsmCellLocation();
        gsm.setLacAndCid(4711, 0x0ABCDE12);
        CellLocationInfo info = new CellLocationInfo(gsm);

        assertEquals(0xDE12, info.cellId);
        assertEquals(0x0ABC, info.cellIdExtension);
        assertEquals(0x0ABCDE12, info.getEci());
        assertEquals(0x0ABCDE, info.getEnodebId());
        assertEquals(0x12, info.getLteCellId());
        assertTrue(info.isValid());
        assertEquals(CellInfo2.CellType.UNKNOWN, CellInfo2.buildFromCellLocation(info).getNetworkType());
    }

    @Test
    public void anUnknownLocationIsInvalidAndGivesTheDefaultIdentity() {
        CellLocationInfo empty = CellLocationInfo.empty();
        assertFalse(empty.isValid());
        assertEquals(-1, empty.getEci());
        assertEquals(CellInfo2.defaultIdentity(), CellInfo2.buildFromCellLocation(empty));
        assertEquals(-1, empty.getCellIdentity().getCellId());
    }

    @Test
    public void gsmAndCdmaLocationsBecomeAreaAndSystemCellsEqualByOperatorAndIds() {
        GsmCellLocation gsm = new GsmCellLocation();
        gsm.setLacAndCid(12, 345);
        NetworkOperator operator = new NetworkOperator(NetworkOperator.Type.NETWORK).setOperatorCode("26201");
        CellIdentityInfo a = CellIdentityInfo.fromCellLocation(gsm, operator);
        CellIdentityInfo b = CellIdentityInfo.fromCellLocation(gsm, new NetworkOperator(NetworkOperator.Type.NETWORK).setOperatorCode("26201"));
        assertTrue(a instanceof AreaCellIdentity);
        assertEquals(12, ((AreaCellIdentity) a).getAreaCode());
        assertEquals(345, a.getCellId());
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());

        CdmaCellLocation cdma = new CdmaCellLocation();
        cdma.setCellLocationData(77, 0, 0, 5, 9);
        CellIdentityInfo c = CellIdentityInfo.fromCellLocation(cdma, operator);
        assertTrue(c instanceof SystemCellIdentity);
        assertEquals(5, ((SystemCellIdentity) c).getSystemId());
        assertEquals(9, ((SystemCellIdentity) c).getNetworkId());
        assertEquals(77, c.getCellId());
        assertNotEquals(a, c);
    }

    @Test
    public void anNrCellKeepsAllThirtySixBitsOfItsId() {
        android.telephony.CellInfoNr nr = org.robolectric.shadows.CellInfoNrBuilder.newBuilder().setRegistered(true)
                .setCellIdentity(org.robolectric.shadows.CellIdentityNrBuilder.newBuilder().setMcc("262").setMnc("01").setTac(7).setNci(0x9_8765_4321L).build())
                .build();
        CellIdentityInfo cell = CellIdentityInfo.fromCellInfo(nr);

        assertEquals(0x9_8765_4321L, cell.getCellId());
        assertTrue(cell.isValid());
    }

    @Test
    public void onTwoSimsOnlyWhatTheDataSimHearsIsOfTheDataDomain() {
        org.robolectric.shadows.ShadowSubscriptionManager.setDefaultSubscriptionId(1);
        org.robolectric.shadows.ShadowSubscriptionManager.setDefaultVoiceSubscriptionId(1);
        org.robolectric.shadows.ShadowSubscriptionManager.setDefaultDataSubscriptionId(2);
        CellLocationInfo voiceSim = CellLocationInfo.empty();
        voiceSim.subscriptionId = 1;
        CellIdentityInfo dataSim = new CellIdentityInfo();
        dataSim.setSubscriptionId(2);

        assertFalse(voiceSim.hasDomain(radio.RadioState.Domain.DATA));
        assertTrue(voiceSim.hasDomain(radio.RadioState.Domain.VOICE));
        assertTrue(dataSim.hasDomain(radio.RadioState.Domain.DATA));
        // Heard on no particular subscription: the default one's (here the voice SIM).
        assertFalse(CellLocationInfo.empty().hasDomain(radio.RadioState.Domain.DATA));
    }
}
