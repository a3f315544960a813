/*
 * The privacy dialog of the first start: a short text whose two links open the user agreement and
 * the privacy policy, and agree / disagree buttons. It can't be dismissed any other way.
 */
package com.fenvatro.hhmj.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.fenvatro.hhmj.jsbg.AndroidCommonService;

/**
 * Set up through setters that each return this for chaining, then shown with show(); both
 * listeners must be set before the user presses a button, because each button handler calls its
 * listener directly.
 */
public class PrivacyAgreementDialog {
    public interface OnAgreeListener {
        void onAgree();
    }

    public interface OnDisagreeListener {
        void onDisagree();
    }

    /**
     * Both labels occur exactly once in the text that show() builds, so indexOf in link() finds
     * the span range for each.
     */
    private static final String USER_AGREEMENT = "《用户协议》";
    private static final String PRIVACY_POLICY = "《隐私政策》";

    private final Activity activity;
    private String privacyPolicyUrl;
    private String userAgreementUrl;
    private OnAgreeListener onAgreeListener;
    private OnDisagreeListener onDisagreeListener;

    public PrivacyAgreementDialog(Activity activity) {
        this.activity = activity;
    }

    public PrivacyAgreementDialog setPrivacyPolicyUrl(String url) {
        privacyPolicyUrl = url;
        return this;
    }

    public PrivacyAgreementDialog setUserAgreementUrl(String url) {
        userAgreementUrl = url;
        return this;
    }

    public PrivacyAgreementDialog setOnAgreeListener(OnAgreeListener listener) {
        onAgreeListener = listener;
        return this;
    }

    public PrivacyAgreementDialog setOnDisagreeListener(OnDisagreeListener listener) {
        onDisagreeListener = listener;
        return this;
    }

    public void show() {
        String text = "欢迎使用！请您仔细阅读" + USER_AGREEMENT + "和" + PRIVACY_POLICY
                + "，我们将严格按照其内容处理您的个人信息。点击“同意”即表示您已阅读并同意。";
        SpannableString content = new SpannableString(text);
        link(content, text, USER_AGREEMENT, userAgreementUrl);
        link(content, text, PRIVACY_POLICY, privacyPolicyUrl);
        TextView message = new TextView(activity);
        // Turns 20 dp into pixels for the left, top and right sides; with density 2.0 that is 40
        // px, and the bottom stays 0.
        int padding = (int) (20 * activity.getResources().getDisplayMetrics().density);
        message.setPadding(padding, padding, padding, 0);
        message.setText(content);
        // Without LinkMovementMethod the ClickableSpans would be drawn, but taps on them would not
        // reach onClick.
        message.setMovementMethod(LinkMovementMethod.getInstance());
        // setCancelable(false) stops Back and outside taps from closing the dialog, so only the
        // two buttons end it; the button handlers read the listener fields at click time, not when
        // show() runs.
        new AlertDialog.Builder(activity)
                .setTitle("用户协议与隐私政策")
                .setView(message)
                .setCancelable(false)
                .setPositiveButton("同意", (dialog, which) -> onAgreeListener.onAgree())
                .setNegativeButton("不同意", (dialog, which) -> onDisagreeListener.onDisagree())
                .show();
    }

    /**
     * Marks the first occurrence of label as a link. The url is the value passed in when show()
     * runs, so calling a URL setter after show() does not change links already built.
     */
    private void link(SpannableString content, String text, String label, final String url) {
        int start = text.indexOf(label);
        content.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AndroidCommonService.openBrowser(activity, url);
            }
        }, start, start + label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
