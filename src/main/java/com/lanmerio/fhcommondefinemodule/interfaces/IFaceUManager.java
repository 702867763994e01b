/*
 * Manager contract with one boolean query, isFaceUVerified.
 */
package com.lanmerio.fhcommondefinemodule.interfaces;

public interface IFaceUManager extends IYPBaseManager {


    boolean isFaceUVerified();
}
