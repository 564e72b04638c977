/*
 * Exposes an enum's entries array as a list: the size is the array length, and get returns the
 * entry at an index. contains, indexOf and lastIndexOf locate an element through its ordinal
 * instead of scanning, and any non-Enum argument yields false or -1. lastIndexOf reaches indexOf
 * through g, so both return the same position.
 */
package qc;

import java.io.Serializable;

import app.collections.i_2;

import kotlin.jvm.internal.Intrinsics;

final class c_2 extends kc.c_2 implements a_2, Serializable {
    private final Enum[] f;

    public c_2(Enum[] entries) {
        super();
        Intrinsics.checkNotNullParameter(entries, "entries");
        this.f = entries;
    }

    @Override
    public int b() {
        return this.f.length;
    }

    @Override
    public final boolean contains(Object element) {
        return element instanceof Enum ? this.d((Enum) element) : false;
    }

    public boolean d(Enum element) {
        Intrinsics.checkNotNullParameter(element, "element");
        // The element counts as present only if the entry i_2.y gives for its ordinal is that very
        // object, compared by identity.
        return i_2.y(this.f, element.ordinal()) == element;
    }

    @Override
    public Enum get(int index) {
        kc.c_2.e.a(index, this.f.length);
        return this.f[index];
    }

    // An entry can only sit at its own ordinal.
    public int f(Enum element) {
        Intrinsics.checkNotNullParameter(element, "element");
        int ordinal = element.ordinal();
        return i_2.y(this.f, ordinal) == element ? ordinal : -1;
    }

    public int g(Enum element) {
        Intrinsics.checkNotNullParameter(element, "element");
        return indexOf(element);
    }

    @Override
    public final int indexOf(Object element) {
        return element instanceof Enum ? this.f((Enum) element) : -1;
    }

    @Override
    public final int lastIndexOf(Object element) {
        return element instanceof Enum ? this.g((Enum) element) : -1;
    }
}
