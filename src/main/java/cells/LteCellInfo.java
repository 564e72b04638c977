package cells;

import android.telephony.CellIdentityLte;

import java.util.Locale;

/**
 * An LTE cell: tracking area, the 28-bit E-UTRAN cell id (ECI) split into the eNodeB id (upper
 * 20 bits) and the cell id (lower 8 bits), and the EARFCN.
 */
public class LteCellInfo extends CellInfo2 {
    private final int tac;
    private final int eci;
    private final int earfcn;

    LteCellInfo(int tac, int eci, int earfcn) {
        this.tac = tac;
        this.eci = eci;
        this.earfcn = earfcn;
    }

    LteCellInfo(CellIdentityLte identity) {
        this(known(identity.getTac()), known(identity.getCi()), known(identity.getEarfcn()));
    }

    public int getTac() {
        return this.tac;
    }

    public int getEci() {
        return this.eci;
    }

    /** The ECI in upper-case hex, e.g. "1A2B3C4"; "-" when unknown. */
    public String getEciHex() {
        return this.eci < 0 ? "-" : Integer.toHexString(this.eci).toUpperCase(Locale.US);
    }

    public int getENodeB() {
        return this.eci < 0 ? -1 : this.eci >>> 8;
    }

    /** The cell within the eNodeB (lowest 8 bits of the ECI). */
    public int getCellId() {
        return this.eci < 0 ? -1 : this.eci & 0xff;
    }

    public int getEarfcn() {
        return this.earfcn;
    }
}
