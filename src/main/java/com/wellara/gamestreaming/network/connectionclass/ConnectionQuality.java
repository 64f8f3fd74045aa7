package com.wellara.gamestreaming.network.connectionclass;

/**
 * Ordered from worst to best; UNKNOWN sits outside that scale.
 */
public enum  ConnectionQuality {
    /**
     * Poor connection
     */
    POOR,
    /**
     * Moderate connection
     */
    MODERATE,
    /**
     * Good connection
     */
    GOOD,
    /**
     * Excellent connection
     */
    EXCELLENT,
    /**
     * Unknown
     */
    UNKNOWN
}
