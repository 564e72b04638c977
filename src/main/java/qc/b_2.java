package qc;

import yc.m_2;

public abstract class b_2 {
    public static final a_2 a(Enum[] entries) {
        m_2.e(entries, "entries");
        // Wraps the given array itself; c_2 stores the reference without copying it.
        return new c_2(entries);
    }
}
