/*
 * Holds the outcome of the app environment checks as public, mutable boolean flags. The defaults
 * describe a clean result: the safety flags start true, and the root, virtual-environment and
 * Xposed flags start false. Whatever runs the checks sets the fields directly.
 */
package com.valvolin.common.security.anti;

public class CheckAppResult {
    public boolean isRoot = false;  // 是否root
    public boolean isJavaClassSafe = true;  // java类加载是否安全
    public boolean isNativeSafe = true; // native检测结果
    public boolean isAppSignSafe = true;    // APP签名是否安全
    /**
     * These flags start false, so a flag that is never set reads as not detected.
     */
    public boolean virtualPrivate = false;
    public boolean virtualOriPkg = false;
    public boolean virtualMultiPkg = false;
    public boolean virtualUidSame = false;
    public boolean runInVirtualApk = false;
    public boolean xPoseDetected = false;
    /**
     * Starts true and is not computed from the other flags here, so it must be set separately.
     */
    public boolean isAppSafe = true;

    @Override
    public String toString() {
        // Prints every field in declaration order.
        return "CheckAppResult{" +
                "isRoot=" + isRoot +
                ", isJavaClassSafe=" + isJavaClassSafe +
                ", isNativeSafe=" + isNativeSafe +
                ", isAppSignSafe=" + isAppSignSafe +
                ", virtualPrivate=" + virtualPrivate +
                ", virtualOriPkg=" + virtualOriPkg +
                ", virtualMultiPkg=" + virtualMultiPkg +
                ", virtualUidSame=" + virtualUidSame +
                ", runInVirtualApk=" + runInVirtualApk +
                ", xPoseDetected=" + xPoseDetected +
                ", isAppSafe=" + isAppSafe +
                '}';
    }
}
