/*
 * Event carrying one untyped container object, set once in the constructor and read back through
 * the getter.
 */
package com.lanmerio.fhcommondefinemodule.event;

/**
 * 注释：添加一个小视频到详情页
 */

public class AddVideoToDetailEvent {
    Object ihomecontainer;

    public Object getIhomecontainer() {
        return ihomecontainer;
    }

    public AddVideoToDetailEvent(Object ihomecontainer) {
        this.ihomecontainer = ihomecontainer;
    }
}
