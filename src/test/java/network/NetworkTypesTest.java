package network;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NetworkTypesTest {

    @Test
    public void technologyCodesMapToTheirClassAndUnknownCodesToUnknown() {
        assertEquals(NetworkTypes.NetworkClass.CLASS_4G, NetworkTypes.getNetworkClass(19));
        assertEquals(NetworkTypes.NetworkClass.CLASS_5G, NetworkTypes.getNetworkClass(20));
        assertEquals(NetworkTypes.NetworkClass.CLASS_2G, NetworkTypes.getNetworkClass(16));
        assertEquals(NetworkTypes.NetworkGeneration.UNKNOWN, NetworkTypes.NetworkGeneration.fromValue(42));
        assertEquals("HSPA+", NetworkTypes.getName(15));
    }

    @Test
    public void withSubTypeKeepsTheGenerationAndTheReportedCode() {
        NetworkClassInfo nr = NetworkTypes.getClassInfo(NetworkTypes.NetworkGeneration.NR.toInteger()).withSubType(13);
        assertEquals(NetworkTypes.NetworkGeneration.NR, nr.getGeneration());
        assertEquals(NetworkTypes.NetworkClass.CLASS_5G, nr.getNetworkClass());
        assertEquals(13, nr.getTypeCode());
    }
}
