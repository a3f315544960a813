/*
 * The page's ad calls. A reward video or an interstitial tells the page how it ended through
 * jlhd / cphd(state, input, rewarded), state "close" or "error"; callPage is how every answer
 * reaches the page, and answerPage hands it a backend answer.
 */
package com.fenvatro.hhmj.jsbg;

import android.app.Activity;
import android.util.Log;

import com.base.adsdk.ad.AdService;
import com.base.adsdk.ad.insert.InterstiCache;
import com.base.adsdk.ad.insert.ListienerBack;
import com.fenvatro.hhmj.MainActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;

public class AdJsService {
    public static void showRewardVideo(Activity activity, boolean israward, String input) {
        AdService.getInstance().showRewardVideo(activity, new PageListener("jlhd", input, israward));
    }

    public static void showIst(String input) {
        InterstiCache.getInstance().getIntersti(new PageListener("cphd", input, false));
    }

    /** Calls the page's function with the given string arguments, on the main thread. */
    public static void callPage(String function, String... args) {
        StringBuilder js = new StringBuilder("javascript:").append(function).append('(');
        for (int i = 0; i < args.length; i++) {
            String arg = args[i] == null ? "" : args[i];
            js.append(i > 0 ? ", '" : "'")
                    .append(arg.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n"))
                    .append('\'');
        }
        final String url = js.append(')').toString();
        MainActivity.mHandler.post(() -> {
            if (MainActivity.webView != null) {
                MainActivity.webView.loadUrl(url);
            }
        });
    }

    /** Hands a backend answer to the page: function("success", body), or function("error", why). */
    public static void answerPage(Observable<ResponseBody> call, final String function) {
        call.map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(body -> callPage(function, "success", body),
                        error -> callPage(function, "error", String.valueOf(error.getMessage())));
    }

    private static class PageListener implements ListienerBack {
        private final String function;
        private final String input;
        private final boolean israward;
        private boolean rewarded;

        PageListener(String function, String input, boolean israward) {
            this.function = function;
            this.input = input;
            this.israward = israward;
        }

        @Override
        public void onSuccessful(String eCPM, String sdkName, String slotId) {
            Log.d("adSdk", "preloaded " + sdkName + " " + slotId + " eCPM " + eCPM);
        }

        @Override
        public void onClose() {
            callPage(function, "close", input, String.valueOf(israward && rewarded));
        }

        @Override
        public void onAdShow(String value) {
        }

        @Override
        public void onError() {
            callPage(function, "error", input, "false");
        }

        @Override
        public void onRewardArrived(boolean isRewardValid) {
            rewarded = isRewardValid;
        }
    }
}
