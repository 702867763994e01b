/*
 * Holds three read-only values; equality is by identity, not contents.
 */
package com.brivano.core.util

class Tuple3<A, B, C>(val first: A, val second: B, val third: C)
