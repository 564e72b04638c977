/*
 * Supplies one shared zero-argument function that does nothing and returns Unit, used as the
 * default left action for the alert buttons.
 */
package com.ixvoza.app.common.view;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class NoOpAction extends Lambda implements Function0 {

    NoOpAction() {
        super(0);
    }

    public static final NoOpAction INSTANCE = new NoOpAction();

    public final void noOp() {
    }

    @Override
    public Object invoke() {
        this.noOp();
        return Unit.INSTANCE;
    }
}
