/*
 * Wraps the raw result map from the Alipay SDK and reads three keys from it: resultStatus, result
 * and memo. getResultStatus turns the status string into a PayLibResult. As a side effect, it
 * checks the RSA signature in the result string against the embedded public key and stores the
 * outcome in isSignOk. isSignOk therefore stays false until getResultStatus has run.
 */
package com.valvolin.common.pay;

import android.text.TextUtils;

import com.valvolin.common.utils.ModelUtils;
import com.valvolin.common.utils.StringUtils;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;

import org.json.JSONObject;

public class AlipayResult implements IPayResult {

    public final static String PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";
    public final static String SIGN_ALGORITHMS = "SHA1WithRSA";

    private String resultStatus;
    private String memo = null;
    private String mResult = null;
    private boolean isSignOk = false;

    public AlipayResult(Map<String, String> rawResult) {
        // Stays "-1" when the map is null or has no resultStatus key, which getInstance maps to
        // RESULT_UNKNOWN. Unrecognised keys are ignored.
        resultStatus = "-1";
        if (rawResult == null) {
            return;
        }

        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                mResult = rawResult.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult.get(key);
            }
        }
    }

    private boolean checkSign(String result) {
        if (StringUtils.isBlank(result))
            return false;

        boolean success = false;
        try {
            JSONObject jObject = string2JSON(result, "&");
            // The signed content is everything before "&sign_type=". For
            // "a=1&sign_type=\"RSA\"&sign=\"xyz\"", content is "a=1", signType is RSA and signData
            // is xyz. If the marker is absent, indexOf gives -1, substring throws, and the result
            // is false.
            String content = result.substring(0, result.indexOf("&sign_type="));
            String signType = jObject.getString("sign_type").replace("\"", "");
            String signData = jObject.getString("sign").replace("\"", "");

            // 仅校验 RSA 类型的签名
            if (signType.equalsIgnoreCase("RSA")) {
                success = doCheck(content, signData, PUBLIC);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return success;
    }

    /**
     * Verifies sign against the UTF-8 bytes of content, using SHA1WithRSA, the same value as
     * SIGN_ALGORITHMS. The key is decoded with ModelUtils.decode as an X.509 public key. Any
     * exception gives false.
     */
    public static boolean doCheck(String content, String sign, String publicKey) {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] encodedKey = ModelUtils.decode(publicKey);

            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(
                    encodedKey));

            java.security.Signature signature = java.security.Signature
                    .getInstance("SHA1WithRSA");

            signature.initVerify(pubKey);
            signature.update(content.getBytes("utf-8"));

            boolean bverify = signature.verify(ModelUtils.decode(sign));
            return bverify;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private JSONObject string2JSON(String rows, String split) {
        JSONObject jObject = new JSONObject();
        try {
            String[] items = rows.split(split);
            for (int i = 0; i < items.length; i++) {
                String[] key = items[i].split("=");
                // The value is the rest of the item after the key and its first '=', so
                // "sign=ab==" gives the key sign and the value "ab==". An item with no '=' makes
                // substring throw, and the items after it are left out.
                jObject.put(key[0], items[i].substring(key[0].length() + 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jObject;
    }

    @Override
    public PayLibResult getResultStatus() {
        int code;
        try {
            // The signature is rechecked on every call, before the status is parsed.
            isSignOk = checkSign(mResult);
            code = Integer.parseInt(resultStatus);
            return PayLibResult.getInstance(code);
        } catch (Exception e) {
            // A non-numeric status lands here. A numeric code with no matching constant instead
            // yields RESULT_UNKNOWN.
            return PayLibResult.ALIPAY_UNDIFINE;
        }
    }

    @Override
    public String getExtraMessage() {
        // No extra message is ever provided.
        return null;
    }

    public boolean isSignOk() {
        return isSignOk;
    }

    public void setSignOk(boolean isSignOk) {
        this.isSignOk = isSignOk;
    }
}
