/*
 * Empty class with no fields or methods in start.common.
 */
package com.lanmerio.funhot.business.start.common;

public class StartPlaceholder {
}
