// Stand-in for Tencent's captcha (TCaptcha: a web captcha shown in its tcaptcha_popup dialog and checked on
// Tencent's servers; outside code that no registry serves): a plain check that a person answers. It shows a short
// code made up at random each time and asks for it to be typed back. The right answer closes the dialog and tells
// the listener {"ret":0,"ticket","randstr"}, both made up then; a wrong one says so and shows a new code to try.
// Closing it (its close button, back) cancels the dialog and tells the listener nothing. Called members only.
package com.tencent.tcaptcha;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;

public class TCaptchaDialog extends Dialog {
    /** Letters and digits that can't be taken for one another (no I, O, 0, 1). */
    private static final String SIGNS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final TCaptchaVerifyListener listener;
    private String code;

    public TCaptchaDialog(Context context, TCaptchaVerifyListener listener) {
        super(context);
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tcaptcha_popup);
        findViewById(R.id.tcaptcha_close).setOnClickListener(v -> cancel());
        findViewById(R.id.tcaptcha_ok).setOnClickListener(v -> check());
        renew();
    }

    private void renew() {
        code = random(4);
        ((TextView) findViewById(R.id.tcaptcha_code)).setText(code);
        ((EditText) findViewById(R.id.tcaptcha_input)).setText("");
    }

    private void check() {
        String typed = ((EditText) findViewById(R.id.tcaptcha_input)).getText().toString().trim();
        if (!typed.equalsIgnoreCase(code)) {
            findViewById(R.id.tcaptcha_wrong).setVisibility(View.VISIBLE);
            renew();
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("ret", 0).put("ticket", random(32)).put("randstr", random(6));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        dismiss();
        listener.onVerifyCallback(result);
    }

    private static String random(int length) {
        StringBuilder out = new StringBuilder(length);
        for (int i = 0; i < length; i++) out.append(SIGNS.charAt(RANDOM.nextInt(SIGNS.length())));
        return out.toString();
    }
}
