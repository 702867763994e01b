package com.lanmerio.funhot;

/**
 * The app's service registry: each manager is found by its name.
 */
public interface FHContext {

    Object getFHSystemService(String name);
}
