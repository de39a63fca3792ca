// Stand-in for the Vungle SDK 6.x (com.vungle.warren): no network; callbacks come asynchronously
// on the main looper.
package com.vungle.warren.error;

public class VungleException extends Exception {
    public VungleException(String message) {
        super(message);
    }
}
