// Stand-in for the Alipay SDK's environment switch (EnvUtils): it only remembers whether the
// sandbox was chosen; there is no Alipay service here either way.
package com.alipay.sdk.app;

public class EnvUtils {
    public enum EnvEnum { ONLINE, SANDBOX, PRE_SANDBOX }

    private static EnvEnum env = EnvEnum.ONLINE;

    public static void setEnv(EnvEnum e) {
        env = e;
    }

    public static boolean isSandBox() {
        return env == EnvEnum.SANDBOX;
    }
}
