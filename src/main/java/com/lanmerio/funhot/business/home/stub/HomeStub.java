/*
 * An empty class with no fields or methods.
 */
package com.lanmerio.funhot.business.home.stub;

public class HomeStub {
}
