/*
 * Stand-in for the ad SDK (an ad service, not rebuilt here): only the members this project calls.
 * A load answers on the main looper: an error while the SDK is not started or the slot has no
 * code id, else an ad for that slot.
 */
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class TTAdNative {
    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }

    private static boolean refused(AdSlot adSlot) {
        return !TTAdSdk.isSdkReady() || TextUtils.isEmpty(adSlot.getCodeId());
    }

    public void loadFullScreenVideoAd(final AdSlot adSlot, final FullScreenVideoAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (refused(adSlot)) {
                listener.onError(40000, "no ad for this slot");
                return;
            }
            TTFullScreenVideoAd ad = new TTFullScreenVideoAd(adSlot);
            listener.onFullScreenVideoAdLoad(ad);
            listener.onFullScreenVideoCached();
            listener.onFullScreenVideoCached(ad);
        });
    }

    public void loadRewardVideoAd(final AdSlot adSlot, final RewardVideoAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (refused(adSlot)) {
                listener.onError(40000, "no ad for this slot");
                return;
            }
            listener.onRewardVideoAdLoad(new TTRewardVideoAd(adSlot));
        });
    }
}
