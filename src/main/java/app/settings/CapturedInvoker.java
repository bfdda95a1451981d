/*
 * A Function1 that keeps two ints, three x1_2 values and an o0_2 given at construction and, when
 * invoked, hands them together with the receiver to PageSelector.with.
 */
package app.settings;

import kotlin.jvm.functions.Function1;

import l1.x1_2;

import mo.o0_2;

import app.ui.binding.g_2;

public final class CapturedInvoker implements Function1 {
    public final int x;
    public final int y;
    public final x1_2 leftSlot;
    public final x1_2 rightSlot;
    public final x1_2 centerSlot;
    public final o0_2 scope;

    public CapturedInvoker(int x, int y, x1_2 leftSlot, x1_2 rightSlot, x1_2 centerSlot, o0_2 scope) {
        this.x = x;
        this.y = y;
        this.leftSlot = leftSlot;
        this.rightSlot = rightSlot;
        this.centerSlot = centerSlot;
        this.scope = scope;
    }

    @Override
    public final Object invoke(Object receiver) {
        // The receiver must be a g_2 or the cast throws ClassCastException; whatever
        // PageSelector.with returns is returned as is.
        return PageSelector.with(x, y, leftSlot, rightSlot, centerSlot, scope, (g_2) receiver);
    }
}
