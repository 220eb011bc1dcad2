package com.gallara.matching;

/**
 * Holds no members; all native entry points live in GallaRaJNI.
 */
public class GallaRa {
}
