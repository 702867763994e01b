/*
 * Holds one beauty adjustment as a pair, a FuFaceBeautyType and its value; both are null until
 * their setters are called.
 */
package com.brivano.core;

/**
 * One FaceUnity beauty setting: which one and its value.
 */
public class FuFaceBeautyInfo {

    public enum FuFaceBeautyType {
        blurLevel, colorLevel, redLevel, eyeEnlarging, cheekThinning, noseLvel, foreHeadLevel,
        mouthLevel, chinLevel
    }

    private FuFaceBeautyType type;
    /**
     * A boxed Float, so it can be null; unboxing a null value throws.
     */
    private Float value;

    public FuFaceBeautyType getType() {
        return type;
    }

    public void setType(FuFaceBeautyType type) {
        this.type = type;
    }

    public Float getValue() {
        return value;
    }

    public void setValue(Float value) {
        this.value = value;
    }
}
