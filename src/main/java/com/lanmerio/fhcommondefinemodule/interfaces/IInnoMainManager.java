/*
 * Manager contract exposing a single string through getTk.
 */
package com.lanmerio.fhcommondefinemodule.interfaces;

public interface IInnoMainManager extends IYPBaseManager {
    String getTk();
}
