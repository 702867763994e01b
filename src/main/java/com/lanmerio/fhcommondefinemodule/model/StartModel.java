package com.lanmerio.fhcommondefinemodule.model;

/**
 * The launch data the start request brings back.
 */
public class StartModel {
}
