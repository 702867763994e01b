package com.lanmerio.fhcommondefinemodule.model;

/**
 * One effect picked in the edit panel: its page, its list position, the effect file, the name the
 * renderer knows it by and the name shown.
 */
public class EffectInfo {
    public UIEditorPage type;
    public int id;
    private String path;
    private String name;
    private String effectName;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEffectName() {
        return effectName;
    }

    public void setEffectName(String effectName) {
        this.effectName = effectName;
    }
}
