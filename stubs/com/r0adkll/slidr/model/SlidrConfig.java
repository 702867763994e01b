/*
 * Stand-in for Slidr's configuration (Slidr is not served): the values the swipe-to-close reads.
 */
package com.r0adkll.slidr.model;

public class SlidrConfig {
    private float distanceThreshold = 0.25f;
    private boolean edgeOnly;

    public float getDistanceThreshold() {
        return distanceThreshold;
    }

    public boolean isEdgeOnly() {
        return edgeOnly;
    }

    public static class Builder {
        private final SlidrConfig config = new SlidrConfig();

        /**
         * This stub ignores the colour here, as it does the scrim, position and velocity settings
         * below; Slidr's builder stores each of them in the config.
         */
        public Builder primaryColor(int color) {
            return this;
        }

        public Builder secondaryColor(int color) {
            return this;
        }

        public Builder scrimColor(int color) {
            return this;
        }

        public Builder position(SlidrPosition position) {
            return this;
        }

        public Builder scrimStartAlpha(float alpha) {
            return this;
        }

        public Builder scrimEndAlpha(float alpha) {
            return this;
        }

        public Builder velocityThreshold(float threshold) {
            return this;
        }

        public Builder distanceThreshold(float threshold) {
            config.distanceThreshold = threshold;
            return this;
        }

        public Builder edge(boolean edgeOnly) {
            config.edgeOnly = edgeOnly;
            return this;
        }

        public SlidrConfig build() {
            return config;
        }
    }
}
