/*
 * Parameters of one transition effect for the image engine. The constructor used picks the action
 * code given to ActionInfo, 6 for a blur, 5 for an image change and 4 for a fade, and records a
 * TransitionType. Fields a constructor doesn't set keep Java defaults, zero or null, except
 * colorType, which starts as RGBA.
 */
package com.brinotia.image.engine;

/**
 * A blur over a region, a fade to a colour, or a change to another image, at a strength from 0
 * to 1.
 */
public class TransitionActionInfo extends ActionInfo {

    /**
     * BLUR is set by the blur constructor; the others are passed in to the other two constructors.
     */
    public enum TransitionType {
        OVERLAP_BLACK, OVERLAP_WHITE, OVERLAP_CHANGE_FADE, OVERLAP_CHANGE_FROM_RIGHT, BLUR
    }

    /**
     * Blur edges, set only by the blur constructor and their setters.
     */
    private float blurLeft;
    private float blurRight;
    private float blurTop;
    private float blurBottom;
    private float strength;
    /**
     * Held as passed, not copied; getImage returns the same array.
     */
    private byte[] image;
    private int imageWidth;
    private int imageHeight;
    /**
     * Only the image constructor replaces this default.
     */
    private ColorType colorType = ColorType.RGBA;
    private TransitionType overlapChangeType;

    /**
     * A blur of the region.
     */
    public TransitionActionInfo(float blurLeft, float blurRight, float blurTop, float blurBottom, float strength) {
        super(6);
        this.blurLeft = blurLeft;
        this.blurRight = blurRight;
        this.blurTop = blurTop;
        this.blurBottom = blurBottom;
        this.strength = strength;
        this.overlapChangeType = TransitionType.BLUR;
    }

    /**
     * A change to the given image.
     */
    public TransitionActionInfo(float strength, byte[] image, int imageWidth, int imageHeight, ColorType colorType, TransitionType type) {
        super(5);
        this.strength = strength;
        this.image = image;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.colorType = colorType;
        // The type is stored as given; nothing ties it to the image-change kinds.
        this.overlapChangeType = type;
    }

    /**
     * A fade to black or white.
     */
    public TransitionActionInfo(float strength, TransitionType type) {
        super(4);
        this.strength = strength;
        this.overlapChangeType = type;
    }

    public float getBlurLeft() {
        return blurLeft;
    }

    public void setBlurLeft(float blurLeft) {
        this.blurLeft = blurLeft;
    }

    public float getBlurRight() {
        return blurRight;
    }

    public void setBlurRight(float blurRight) {
        this.blurRight = blurRight;
    }

    public float getBlurTop() {
        return blurTop;
    }

    public void setBlurTop(float blurTop) {
        this.blurTop = blurTop;
    }

    public float getBlurBottom() {
        return blurBottom;
    }

    public void setBlurBottom(float blurBottom) {
        this.blurBottom = blurBottom;
    }

    public float getStrength() {
        return strength;
    }

    public void setStrength(float strength) {
        this.strength = strength;
    }

    public byte[] getImage() {
        return image;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public ColorType getColorType() {
        return colorType;
    }

    public TransitionType getOverlapChangeType() {
        return overlapChangeType;
    }

    /**
     * Changes only this field; the action code chosen by the constructor stays as it was.
     */
    public void setOverlapChangeType(TransitionType overlapChangeType) {
        this.overlapChangeType = overlapChangeType;
    }
}
