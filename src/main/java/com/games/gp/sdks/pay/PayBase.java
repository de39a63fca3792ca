/*
 * Base of the store payment backends. Each public entry point forwards straight to an abstract
 * hook that a subclass implements. Subclasses use runMain or SendEmptyMessage to reach the main
 * thread. Missed purchases found at start are reported to the game through dealMissOrder.
 */
package com.games.gp.sdks.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.games.gp.sdks.UnityHelper;
import com.games.gp.sdks._Callback;

import org.json.JSONObject;

import java.util.List;

public abstract class PayBase {
    /**
     * Bound to the main looper, so posted work runs on the UI thread whatever thread calls
     * runMain.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    protected abstract void dealInit(Activity mainActivity);

    protected abstract void dealBuy(BuyInfo data);

    protected abstract void doUpgradeMonthCharge(BuyInfo oldData, BuyInfo newData, PayCallback callback);

    protected abstract void doCheckMulMonthValidate(List<BuyInfo> infos, PayCallback callback);

    public abstract JSONObject getChargeDetailImmediate(int chargeIndex, String cId);

    public abstract void doGetChargesDetailLogic(List<BuyInfo> infos, _Callback callback);

    /**
     * Returning false tells the caller the result was not consumed. Backends that launch a
     * purchase activity override this.
     */
    public boolean onHandleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void Buy(BuyInfo data) {
        dealBuy(data);
    }

    public void upgradeMonthCharge(BuyInfo oldData, BuyInfo newData, PayCallback callback) {
        doUpgradeMonthCharge(oldData, newData, callback);
    }

    public void CheckMulMonthValidate(List<BuyInfo> infos, PayCallback callback) {
        doCheckMulMonthValidate(infos, callback);
    }

    public void doGetChargesDetail(List<BuyInfo> infos, _Callback callback) {
        doGetChargesDetailLogic(infos, callback);
    }

    protected void SendEmptyMessage(int what) {
        mHandler.sendEmptyMessage(what);
    }

    protected void runMain(Runnable r) {
        mHandler.post(r);
    }

    /** A purchase restored at start (paid but not yet delivered): tells the game its product. */
    protected void dealMissOrder(String sku) {
        UnityHelper.UnitySendMessage("SDKLinkUI", "OnMissOrder", sku);
    }
}
