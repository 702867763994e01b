/*
 * Stand-in for Slidr's configuration (Slidr is not served): the values the swipe-to-close reads.
 */
package com.r0adkll.slidr.model;

public class SlidrConfig {
    private int primaryColor;
    private int secondaryColor;
    private int scrimColor;
    private SlidrPosition position = SlidrPosition.LEFT;
    private float scrimStartAlpha;
    private float scrimEndAlpha;
    private float velocityThreshold;
    private float distanceThreshold = 0.25f;
    private boolean edgeOnly;

    public SlidrPosition getPosition() {
        return position;
    }

    public float getDistanceThreshold() {
        return distanceThreshold;
    }

    public boolean isEdgeOnly() {
        return edgeOnly;
    }

    public static class Builder {
        private final SlidrConfig config = new SlidrConfig();

        public Builder primaryColor(int color) {
            config.primaryColor = color;
            return this;
        }

        public Builder secondaryColor(int color) {
            config.secondaryColor = color;
            return this;
        }

        public Builder scrimColor(int color) {
            config.scrimColor = color;
            return this;
        }

        public Builder position(SlidrPosition position) {
            config.position = position;
            return this;
        }

        public Builder scrimStartAlpha(float alpha) {
            config.scrimStartAlpha = alpha;
            return this;
        }

        public Builder scrimEndAlpha(float alpha) {
            config.scrimEndAlpha = alpha;
            return this;
        }

        public Builder velocityThreshold(float threshold) {
            config.velocityThreshold = threshold;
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
