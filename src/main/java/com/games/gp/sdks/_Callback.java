/*
 * Callback with one untyped result, which the receiver casts itself.
 */
package com.games.gp.sdks;

public interface _Callback {
    void OnResult(Object result);
}
