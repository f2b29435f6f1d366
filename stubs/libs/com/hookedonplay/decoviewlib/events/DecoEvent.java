/*
 * Stand-in for DecoView's DecoEvent, which no registry here serves: a change for one series of
 * a DecoView, either a new value to fill to or a draw effect, made by its Builder. DecoView
 * applies events at once, so the duration and delay are accepted and not used. Only the members
 * the app calls, plus the getters DecoView reads.
 */
package com.hookedonplay.decoviewlib.events;

import com.hookedonplay.decoviewlib.charts.DecoDrawEffect;

public class DecoEvent {

    private final float endPosition;
    private final DecoDrawEffect.EffectType effectType;
    private final int index;

    private DecoEvent(Builder builder) {
        endPosition = builder.endPosition;
        effectType = builder.effectType;
        index = builder.index;
    }

    /** The value to fill to; only meaningful when there is no effect type. */
    public float getEndPosition() {
        return endPosition;
    }

    /** The draw effect, or null for a value event. */
    public DecoDrawEffect.EffectType getEffectType() {
        return effectType;
    }

    /** Index of the series, as returned by DecoView.addSeries; -1 when not set. */
    public int getIndex() {
        return index;
    }

    public static class Builder {

        private final float endPosition;
        private final DecoDrawEffect.EffectType effectType;
        private int index = -1;

        /** A value event: the series fills to endPosition. */
        public Builder(float endPosition) {
            this.endPosition = endPosition;
            this.effectType = null;
        }

        /** An effect event. */
        public Builder(DecoDrawEffect.EffectType effectType) {
            this.endPosition = 0f;
            this.effectType = effectType;
        }

        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        /** Accepted for the callers; events apply at once. */
        public Builder setDuration(long duration) {
            return this;
        }

        /** Accepted for the callers; events apply at once. */
        public Builder setDelay(long delay) {
            return this;
        }

        public DecoEvent build() {
            return new DecoEvent(this);
        }
    }
}
