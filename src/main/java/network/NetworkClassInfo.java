package network;

/**
 * A network technology as reported: its generation (and so its class and name) and the type code
 * the device reported, which differs from the generation's own code when a technology is reported
 * as another (LTE with NR, withSubType).
 */
public final class NetworkClassInfo {
    private final NetworkTypes.NetworkGeneration generation;
    private final int typeCode;

    public NetworkClassInfo(NetworkTypes.NetworkGeneration generation, int typeCode) {
        this.generation = generation;
        this.typeCode = typeCode;
    }

    public NetworkTypes.NetworkGeneration getGeneration() {
        return this.generation;
    }

    public NetworkTypes.NetworkClass getNetworkClass() {
        return this.generation.getNetworkClass();
    }

    /** The technology (generation). */
    public NetworkTypes.NetworkGeneration getTechnology() {
        return this.generation;
    }

    public String getName() {
        return this.generation.getName();
    }

    /** The reported type code. */
    public int getTypeCode() {
        return this.typeCode;
    }

    /** The same generation with another reported type code. */
    public NetworkClassInfo withSubType(int typeCode) {
        return new NetworkClassInfo(this.generation, typeCode);
    }

    @Override
    public String toString() {
        return this.generation.getName() + "(" + this.typeCode + ")";
    }
}
