/*
 * An immutable width and height, stored as boxed Floats. The int and mixed constructors cast to
 * float and delegate to the float constructor, so SVSize(720, 1280) holds 720.0 and 1280.0.
 */
package com.brivano.core;

public class SVSize {

    private final Float width;
    private final Float height;

    public SVSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public SVSize(int width, int height) {
        this((float) width, (float) height);
    }

    public SVSize(int width, float height) {
        this((float) width, height);
    }

    public Float getWidth() {
        return width;
    }

    public Float getHeight() {
        return height;
    }
}
