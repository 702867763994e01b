/*
 * Stand-in for Matisse's ImageEngine, which can't be had: the system picker draws its own images.
 */
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
