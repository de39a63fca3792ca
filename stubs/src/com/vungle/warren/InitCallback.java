// Stand-in for the Vungle SDK 6.x (com.vungle.warren): no network; callbacks come asynchronously
// on the main looper.
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface InitCallback {
    void onSuccess();

    void onError(VungleException exception);

    void onAutoCacheAdAvailable(String placementId);
}
