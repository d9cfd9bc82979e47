// Stand-in for the result listener of Tencent's captcha (TCaptcha; see TCaptchaDialog): told the result of a
// solved captcha. Called members only.
package com.tencent.tcaptcha;

import org.json.JSONObject;

public interface TCaptchaVerifyListener {
    /** {"ret":0,"ticket":...,"randstr":...} for a solved captcha. */
    void onVerifyCallback(JSONObject result);
}
