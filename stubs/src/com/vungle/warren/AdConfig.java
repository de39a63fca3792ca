// Stand-in for the Vungle SDK 6.x (com.vungle.warren): no network; callbacks come asynchronously
// on the main looper.
package com.vungle.warren;

/**
 * Holds no settings here, unlike the real config.
 */
public class AdConfig {
}
