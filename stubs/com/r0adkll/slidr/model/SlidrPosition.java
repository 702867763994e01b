/*
 * Stand-in for Slidr's edge position (Slidr is not served).
 */
package com.r0adkll.slidr.model;

public enum SlidrPosition {
    LEFT, RIGHT, TOP, BOTTOM, VERTICAL, HORIZONTAL
}
