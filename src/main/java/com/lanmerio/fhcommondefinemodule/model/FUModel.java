package com.lanmerio.fhcommondefinemodule.model;

/**
 * The FaceUnity licence key the server hands out; empty when it gives none.
 */
public class FUModel {
    private String key;

    public String getKey() {
        return key;
    }
}
