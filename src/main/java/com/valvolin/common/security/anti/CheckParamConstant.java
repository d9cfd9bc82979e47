package com.valvolin.common.security.anti;

/**
 * Short keys for reporting each check result. Each value names exactly one flag, so the values
 * must stay distinct.
 */
public interface CheckParamConstant {
    String CHECK_PARAM_ROOT = "r";  // APP是否root
    String CEHCK_PARAM_JAVA_DANGER = "jd";  // java类加载是否安全
    String CEHCK_PARAM_SIGN_DANGER = "sd";  // APP签名是否安全
    String CEHCK_PARAM_XPOSE_DETECT = "xpd"; // 检测到 Xpose 框架
    String CEHCK_PARAM_XPOSE_INSTALL = "xpi";   // 安装了 Xpose 管理器
    String CEHCK_PARAM_VIRTUAL_PRIVATE = "vp";  // VA框架Private资源检测标识
    String CEHCK_PARAM_VIRTUAL_ORIPKG = "vo";   // VA框架包名检测标识
    String CEHCK_PARAM_VIRTUAL_MULTIPKG = "vm"; // VA框架多双开包名检测标识
    String CEHCK_PARAM_VIRTUAL_UID_CONFLICT = "vu"; // VA 应用在不同用户空间的UID相同标识
    String CEHCK_PARAM_VIRTUAL_RUN_APK = "vra"; // VA框架检测标识
}
