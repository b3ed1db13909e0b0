/*
 * Base for chained pin-fetch handlers; each handle call acts on shared state and may delegate to
 * next.
 */
package com.lanrilor.certpinning.service;

import androidx.annotation.Nullable;

import com.lanrilor.certpinning.CertPinningState;

abstract class PinningHandler {

    final PinningHandler next;

    PinningHandler(@Nullable PinningHandler next) {
        this.next = next;
    }

    public abstract boolean handle(CertPinningState context);
}
