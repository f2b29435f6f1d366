/*
 * Stand-in for DecoView's DecoDrawEffect, which no registry here serves: only the effect type
 * the app names. DecoView applies an effect event at once by showing the series.
 */
package com.hookedonplay.decoviewlib.charts;

public final class DecoDrawEffect {

    private DecoDrawEffect() {
    }

    public enum EffectType {
        EFFECT_SPIRAL_OUT
    }
}
