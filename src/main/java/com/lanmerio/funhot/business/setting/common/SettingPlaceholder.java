/*
 * Empty class with no fields or methods in setting.common.
 */
package com.lanmerio.funhot.business.setting.common;

public class SettingPlaceholder {
}
