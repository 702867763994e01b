/*
 * Empty interface; a view receives an implementation through IYPBaseView.init.
 */
package com.lanmerio.fhcommondefinemodule.interfaces;

public interface IYPViewDelegate {
}
