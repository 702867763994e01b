/*
 * Presenter kinds; a single constant is defined, for the home loading tip.
 */
package com.lanmerio.fhcommondefinemodule.enums;

public enum PresenterType {
    kHLTNetWorkState,//homeLoadingTip网络状态

}
