package com.games.gp.sdks.ad.models;

/**
 * Configuration of one ad position.
 */
public class ADAdvanceConfig {
    public int position;
}
