package com.games.gp.sdks.ad.models;

/**
 * Load state of one ad unit.
 */
public enum UnitLoadStatus {
    IDLE,
    LOADING,
    SUCCESS,
    FAILED,
    TIMEOUT
}
