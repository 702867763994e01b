/*
 * Pairs two read-only values; equality is by identity, not contents.
 */
package com.brivano.core.util

class Tuple2<A, B>(val first: A, val second: B)
