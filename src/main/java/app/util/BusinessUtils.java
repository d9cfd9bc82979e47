/*
 * Static helpers shared by screens. They build HTML and load it into a WebView, and they edit and
 * check URLs: setting a fragment, adding a query parameter, testing the host against an allow-list
 * and extracting the domain. They also format sizes and badge counts, pick avatar images, bind a
 * user to avatar, nickname and badge views, and show error toasts. A per-user setting is kept in
 * preferences and a click-rate guard in a static field. The HTML path runs loadHtmlFragment or
 * loadHtml through buildHtmlStyle and ends in the same loadData or loadDataWithBaseURL choice that
 * loadHtmlData makes. The static flags are process-wide mutable state shared by every caller.
 */
package app.util;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.navigation.ServerSettingManager;

import cn.udesk.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.smtt.sdk.WebView;
import com.valvolin.common.base.XbBaseApplication;
import com.valvolin.common.model.XbUser;
import com.valvolin.common.network.common.SpUtil;
import com.valvolin.common.network.entity.BusinessStatusError;
import com.valvolin.common.network.entity.StatusError;
import com.valvolin.common.utils.NetworkUtils;
import com.valvolin.common.utils.StringUtils;
import com.valvolin.common.utils.ViewUtils;
import com.valvolin.common.utils.XbToast;
import com.valvolin.common.xblog.XbLog;
import com.valvolin.fq.view.AvatarView;

import com.blankj.utilcode.util.DeviceUtils;

import java.math.BigDecimal;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BusinessUtils {

    /**
     * Twenty avatar drawables; randomAvatarIndex and randomAvatarIndexExcluding return indexes
     * into this array.
     */
    public static final int[] avatarIds = {R.drawable.ic_small_avatar_01, R.drawable.ic_small_avatar_02,
            R.drawable.ic_small_avatar_03, R.drawable.ic_small_avatar_04, R.drawable.ic_small_avatar_05,
            R.drawable.ic_small_avatar_06, R.drawable.ic_small_avatar_07, R.drawable.ic_small_avatar_08,
            R.drawable.ic_small_avatar_09, R.drawable.ic_small_avatar_10, R.drawable.ic_small_avatar_11,
            R.drawable.ic_small_avatar_12, R.drawable.ic_small_avatar_13, R.drawable.ic_small_avatar_14,
            R.drawable.ic_small_avatar_15, R.drawable.ic_small_avatar_16, R.drawable.ic_small_avatar_17,
            R.drawable.ic_small_avatar_18, R.drawable.ic_small_avatar_19, R.drawable.ic_small_avatar_20};

    /**
     * Same twenty positions in cut form, so an index picked for avatarIds also fits here.
     */
    public static final int[] avatarCutIds = {R.drawable.ic_small_avatar_cut_01, R.drawable.ic_small_avatar_cut_02,
            R.drawable.ic_small_avatar_cut_03, R.drawable.ic_small_avatar_cut_04, R.drawable.ic_small_avatar_cut_05,
            R.drawable.ic_small_avatar_cut_06, R.drawable.ic_small_avatar_cut_07, R.drawable.ic_small_avatar_cut_08,
            R.drawable.ic_small_avatar_cut_09, R.drawable.ic_small_avatar_cut_10, R.drawable.ic_small_avatar_cut_11,
            R.drawable.ic_small_avatar_cut_12, R.drawable.ic_small_avatar_cut_13, R.drawable.ic_small_avatar_cut_14,
            R.drawable.ic_small_avatar_cut_15, R.drawable.ic_small_avatar_cut_16, R.drawable.ic_small_avatar_cut_17,
            R.drawable.ic_small_avatar_cut_18, R.drawable.ic_small_avatar_cut_19, R.drawable.ic_small_avatar_cut_20};

    // 手机网络流量
    public static boolean mobileAllowed = false;
    public static boolean autoDisplayEnabled = true;


    /**
     * @param htmlDataStyle style标签
     * @param htmlData      body内容，无需加<body></body>标签
     * @param webView       要加载的webView
     */
    public static void loadHtml(String htmlDataStyle, String htmlData, WebView webView) {
        // Nothing is loaded when the WebView is null or the body is blank; a blank style falls
        // back to the default stylesheet.
        if (webView != null && StringUtils.isNotBlank(htmlData)) {
            String style = (StringUtils.isBlank(htmlDataStyle) ? BusinessUtils.getDefaultHtmlStyle() : htmlDataStyle);
            // The body style forces long words to wrap so wide text does not overflow the view.
            String html = "<html><head>\n"+style+"</head><body style=\"word-wrap:break-word;display:block;\">"+htmlData+"</body></html>";
            XbLog.d("CommonBusinessUtils", "webViewLoadHtmlData htmlData=\n" + html);
            // Content with both 'color' and '#', such as an inline hex colour, goes through
            // loadDataWithBaseURL, which takes the markup as-is; loadData reads an unescaped '#'
            // as the start of a URL fragment. All other content uses loadData, and each load is
            // repeated to the analytics helper so it can track the WebView.
            if (htmlData.contains("color") && htmlData.contains("#")) {
                XbLog.d("CommonBusinessUtils", "webViewLoadHtmlData loadDataWithBaseURL");
                webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                SensorsDataAutoTrackHelper.loadDataWithBaseURL2(webView,null, html, "text/html", "utf-8", null);
            } else {
                XbLog.d("CommonBusinessUtils", "webViewLoadHtmlData loadData");
                webView.loadData(html, "text/html; charset=UTF-8", null);
                SensorsDataAutoTrackHelper.loadData2(webView, html, "text/html; charset=UTF-8", null);
            }
        }
    }

    /**
     * @param htmlDataStyle style标签
     * @param htmlData      body内容，无需加<body></body>标签
     * @param webView       要加载的webView
     */
    public static void loadHtmlFragment(String htmlDataStyle, String htmlData, WebView webView) {
        // Wrapping in a div makes the body one block; a blank style is replaced by the default
        // here before loadHtml runs.
        htmlData = "<div>" + htmlData + "</div>";
        htmlDataStyle = buildHtmlStyle(htmlDataStyle);

        loadHtml(htmlDataStyle, htmlData, webView);
    }

    /**
     * 网页地址位置锚点
     *
     * @param url      url
     * @param fragment 锚点 #anchor
     */
    public static String setUrlFragment(String url, String fragment) {

        // Blank input and non-http(s) URLs come back unchanged.
        if (StringUtils.isBlank(url) || StringUtils.isBlank(fragment)) {
            return url;
        }

        if (!(url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }

        return Uri.parse(url).buildUpon().fragment(fragment).toString();
    }

    /**
     * 网页地址增加query参数
     *
     * @param key   url参数key
     * @param value url参数value
     */
    public static String appendQueryParam(String url, String key, String value) {

        if (StringUtils.isBlank(url) || StringUtils.isBlank(key) || StringUtils.isBlank(value)) {
            return url;
        }

        if (!(url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }

        // This is a plain substring check: the key appearing anywhere, even in the path, leaves
        // the URL unchanged.
        if (url.contains(key)) {
            return url;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(url);
        if (url.contains("?")) {
            sb.append("&");
        } else {
            sb.append("?");
        }

        sb.append(key).append("=").append(value.trim());

        return sb.toString();
    }

    public static String appendReferrer(String url, String referrer) {

        final String KEY_REFERRER = "xbReferrer";

        // Same rules as appendQueryParam, so a URL that already contains the key text comes back
        // unchanged.
        return appendQueryParam(url, KEY_REFERRER, referrer);
    }


    public static String getDefaultHtmlStyle() {
        return buildHtmlStyle(null);
    }

    public static String buildHtmlStyle(String target) {

        // A non-blank style is returned untouched, so a caller's style replaces the default
        // entirely.
        if (StringUtils.isNotBlank(target)) {
            return target;
        }


        // XB_CSS_LINE_HEIGHT is a placeholder, filled in below with a device-dependent pixel
        // value.
        String style = "<style>a{color: rgb(24, 170, 242);}img {display:block;width:100%;max-width:100%;height:auto;}" +
                "p, span, b, strong, div{text-align: justify;line-height: XB_CSS_LINE_HEIGHTpx;color: rgb(34, 34, 34);-webkit-user-select:none;}" +
                "i, em {font-style: italic;}.image-wrap > a {display: block !important;}</style>";

        // 调整行间距
        String line_height = String.valueOf(83);
        // Tablets get a 50px line height instead of 83px.
        if (DeviceUtils.isTablet()) {
            line_height = String.valueOf(50);
        }

        // replaceAll takes a regex, which works here because the placeholder holds only letters
        // and underscores.
        style = style.replaceAll("XB_CSS_LINE_HEIGHT", line_height);

        if (style.contains("XB_CSS_FONT_SIZE")) {

            String font_size = String.valueOf(50);
            if (DeviceUtils.isTablet()) {
                font_size = String.valueOf(28);
            }

            style = style.replaceAll("XB_CSS_FONT_SIZE", font_size);
        }

        return style;
    }

    public static boolean isMobileDataRestricted() {
        // True when the mobileAllowed flag is set or NetworkUtils reports the device is not on a
        // mobile network.
        return mobileAllowed || !NetworkUtils.isMobile(XbBaseApplication.INSTANCE);
    }

    public static boolean isUrlAllowed(String url) {
        // In the test environment every URL passes.
        if (SpUtil.INSTANCE.isTestEnv()) {
            return true;
        }

        try {
            String logUrl = url;
            if (logUrl == null) {
                logUrl = "null";
            }
            XbLog.d("CommonBusinessUtils", "checkDomain url=" + logUrl);
            // A null URL throws here, and a URL without a host throws at endsWith; both land in
            // the empty catch and give false, as do non-http(s) URLs.
            boolean start = url.startsWith("http://") || url.startsWith("https://");
            if (start) {
                String domain = new java.net.URI(url).getHost();
                final List<String> domainAllowList = ServerSettingManager.INSTANCE.getHostTrustList();
                for (String certificateDomain : domainAllowList) {
                    // Requiring the dot keeps only real subdomains: with 'foo.com' listed,
                    // 'm.foo.com' and 'foo.com' pass but 'xfoo.com' does not.
                    if (domain.endsWith("." + certificateDomain) || domain.equals(certificateDomain)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static int getAutoDisplayQrCode(long userId) {
        if (userId > 0) {
            // Stored per user under a key built from the id; a non-positive id reads 0 without
            // touching preferences.
            String keyValue = "KEY_AUTO_DISPLAY_2DCODE_" + userId;
            return SpUtil.INSTANCE.getIntValue1(keyValue, 0);
        } else {
            return 0;
        }
    }

    public static String formatFileSize(long byteSize) {

        // Units step by 1024; bytes and KB show no decimals, while MB, GB and TB show two.
        if (byteSize == 0) {
            return "0B";
        }

        // K
        double valueK = byteSize * 1.0 / 1024;
        if (valueK < 1) {
            return String.valueOf(byteSize) + "B";
        }

        // M
        double valueM = valueK / 1024;
        if (valueM < 1) {
            //保留0位小数
            BigDecimal big = new BigDecimal(Double.toString(valueK));
            // ROUND_HALF_DOWN sends exact halves down: 1536 bytes is 1.5 K and prints '1KB', while
            // 1537 prints '2KB'.
            return big.setScale(0, BigDecimal.ROUND_HALF_DOWN).toPlainString() + "KB";
        }

        // GB
        double valueG = valueM / 1024;
        if (valueG < 1) {
            //保留2位小数
            BigDecimal big = new BigDecimal(Double.toString(valueM));
            // E.g. 5,242,880 bytes is exactly 5 M and prints '5.00MB'.
            return big.setScale(2, BigDecimal.ROUND_HALF_DOWN).toPlainString() + "MB";
        }

        // TB
        double valueT = valueG / 1024;
        if (valueT < 1) {
            //保留2位小数
            BigDecimal big = new BigDecimal(Double.toString(valueG));
            return big.setScale(2, BigDecimal.ROUND_HALF_DOWN).toPlainString() + "GB";
        }

        // Anything from 1024 GB up is printed in TB, however large.
        BigDecimal big = new BigDecimal(valueT);
        return big.setScale(2, BigDecimal.ROUND_HALF_DOWN).toPlainString() + "TB";
    }

    public static int randomAvatarIndex() {
        Random random = new Random();
        // nextInt(20) gives 0 to 19, always a valid index into avatarIds.
        return random.nextInt(avatarIds.length);
    }

    public static int randomAvatarIndexExcluding(int excludeIndex) {
        Random random = new Random();
        int randomIndex = random.nextInt(avatarIds.length);
        // A collision moves to the next index and wraps past the end, e.g. excluding 19 and
        // drawing 19 gives 0. The result is never excludeIndex when that is a valid index.
        if (randomIndex == excludeIndex) {
            randomIndex = excludeIndex + 1;
        }
        if (randomIndex >= avatarIds.length) {
            randomIndex = 0;
        }
        return randomIndex;
    }

    public static String extractDomain(String url) {
        String topDomain = "";
        String tempUrl = url;
        final String regex = "[\\w-]+\\" +
                ".(com.cn|net.cn|gov.cn|org.cn|com|net|org|gov|cc|biz|info|cn|co)\\b()*";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(tempUrl);
        if (matcher.find()) {
            topDomain = matcher.group();
        }
        // No match returns null rather than an empty string.
        if (topDomain != null && !topDomain.trim().equals("")) {
            return topDomain;
        } else {
            return null;
        }
    }

    // 路径形如 /timeline/consult/udesk/<consultId>
    public static String extractConsultId(String url) {
        String consultId = null;
        if (StringUtils.isNotBlank(url)) {
            try {
                Uri uri = Uri.parse(url);
                List<String> paths = uri.getPathSegments();
                // Only a path of exactly four segments of the form above counts; its last segment
                // is returned, e.g. a final segment '42' gives '42', and anything else gives null.
                if (paths.size() == 4 && paths.get(0).equals("timeline") && paths.get(1).equals("consult") && paths.get(2).equals("udesk")) {
                    consultId = paths.get(3);
                }
            } catch (Exception e) {
            }
        }

        return consultId;
    }

    public static String getUrlDomain(String url) {
        try {
            String logUrl = url;
            if (logUrl == null) {
                logUrl = "null";
            }
            XbLog.d("CommonBusinessUtils", "getUrlDoMain url=" + logUrl);
            // A null URL or a URL without a host throws and is caught, giving null, as does a
            // non-http(s) URL.
            boolean start = url.startsWith("http://") || url.startsWith("https://");
            if (start) {
                String domain = new java.net.URI(url).getHost();
                String inputDomain = extractDomain(domain);
                if (inputDomain != null) {
                    if (!inputDomain.startsWith(".")) {
                        inputDomain = "." + inputDomain;
                    }
                    domain = inputDomain;
                }
                String logDomain = domain;
                if (logDomain == null) {
                    logDomain = "null";
                }
                XbLog.d("CommonBusinessUtils", "getUrlDoMain inputDomain=" + logDomain);
                return domain;
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    public static boolean isGifUrl(String url) {
        if (StringUtils.isNotBlank(url)) {
            // The extension comes from MimeTypeMap and is compared case-sensitively, so only a
            // lowercase 'gif' counts.
            String type = MimeTypeMap.getFileExtensionFromUrl(url);
            if ("gif".equals(type)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isGameUrl(final String url) {
        if (StringUtils.isNotBlank(url)) {
            // A plain substring test, so query strings and fragments containing the path also
            // match.
            return url.contains("app-vendor.example/game/index.html");
        }
        return false;
    }

    public static boolean isOpenWebUrl(String OpenWebUrl) {
        if (StringUtils.isNotBlank(OpenWebUrl)) {
            // True when the marker appears anywhere in the URL, as a parameter name or otherwise.
            return OpenWebUrl.contains("isOpenWeb");
        }
        return false;
    }

    public static boolean isLoginRequiredUrl(String url) {
        if (StringUtils.isNotBlank(url)) {
            return url.contains("isLoginRequired");
        }
        return false;
    }

    public static String formatBadgeCount(int count) {
        // Zero gives null and above 99 gives '99+'; any other value, negatives included, gives its
        // decimal text, e.g. -3 gives '-3'.
        if (count == 0) {
            return null;
        }
        if (count > 99) {
            return "99+";
        }
        return "" + count;
    }

    public static void bindUserAvatar(Context context, XbUser user, AvatarView avatarView
            , TextView nicknameView, ImageView certificationImageView) {
        // Always enables the avatar click and the nickname forwarding.
        bindUser(context, user, avatarView, nicknameView, certificationImageView, true);
    }

    public static void bindUser(Context context, XbUser user, final AvatarView avatarView
            , TextView nicknameView, ImageView certificationImageView, boolean needAvatarClick) {
        // Nothing is bound when the user or avatar view is null; the nickname and certification
        // views are each optional.
        if (user != null && avatarView != null) {
            avatarView.loadAvatar(user);
            if (needAvatarClick) {
                avatarView.setAvatarClickEnable(true);
            }

            if (context != null && nicknameView != null) {
                nicknameView.setText(user.getUserNicknameFormat());
                if (needAvatarClick) {
                    nicknameView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            // The nickname tap is forwarded as a click on the avatar, so both
                            // share the avatar's handler.
                            avatarView.performClick();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
            }

            if (certificationImageView != null) {
                // The certification icon shows only when the user flags it, a context exists and
                // the icon URL is non-blank; otherwise the view is hidden with GONE so it takes no
                // space.
                if (user.isCertificationDisplay() && context != null && StringUtils.isNotBlank(user.getCertificationIconUrl())) {
                    ViewUtils.setVisibility(certificationImageView, View.VISIBLE);
                    Glide.with(context)
                            .load(user.getCertificationIconUrl())
                            .dontTransform()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(certificationImageView);
                } else {
                    ViewUtils.setVisibility(certificationImageView, View.GONE);
                }
            }
        }
    }

    public static void showError(StatusError error) {
        // -1 means no fallback resource, so the error's own message or the network messages are
        // used.
        showErrorWithDefault(error, -1);
    }

    public static void showErrorWithDefault(StatusError error, int defaultResId) {

        // A business error flagged as not to be shown produces no toast at all.
        if (error instanceof BusinessStatusError && !((BusinessStatusError) error).isNeedShow) {
            //previous隐藏 后台配置文字屏蔽提示
            return;
        }

        // Priority: the error's own non-empty message, then the given resource, then a timeout
        // message for code 3, and otherwise the generic network message. A null error gets the
        // given resource or the generic message.
        if (error != null && StringUtils.isNotEmpty(error.getMessage())) {
            XbToast.error(error.getMessage());
        } else if (defaultResId > 0) {
            XbToast.error(defaultResId);
        } else {
            if (error != null && error.getCode() == 3) {
                XbToast.error(R.string.net_timeout_exception);
            } else {
                XbToast.error(R.string.net_exception);
            }
        }
    }

    public static void setAutoDisplayQrCode(long userId, int autoDisplay) {
        if (userId > 0) {
            // Negative values are stored as 0, and a non-positive user id writes nothing.
            if (autoDisplay < 0) {
                autoDisplay = 0;
            }
            String keyValue = "KEY_AUTO_DISPLAY_2DCODE_" + userId;
            SpUtil.INSTANCE.setIntValue(keyValue, autoDisplay);
        }
    }

    public static void loadHtmlData(String htmlData, WebView webView) {
        if (webView != null && StringUtils.isNotBlank(htmlData)) {
            // Same loading choice as loadHtml, but the markup is used as given, with no wrapping
            // or default style.
            if (htmlData.contains("color") && htmlData.contains("#")) {
                XbLog.d("CommonBusinessUtils", "webViewLoadHtmlData loadDataWithBaseURL");
                webView.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null);
                SensorsDataAutoTrackHelper.loadDataWithBaseURL2(webView,null, htmlData, "text/html", "utf-8", null);
            } else {
                XbLog.d("CommonBusinessUtils", "webViewLoadHtmlData loadData");
                webView.loadData(htmlData, "text/html; charset=UTF-8", null);
                SensorsDataAutoTrackHelper.loadData2(webView,htmlData, "text/html; charset=UTF-8", null);
            }
        }
    }

    /**
     * 检测是否有变更
     *
     * @param oldValue 旧值
     * @param newValue 新值
     */
    private static long lastClickTime = 0L;

    /**
     * True for a tap that comes within 500 ms of the previous one, so a repeated tap opens nothing twice.
     */
    public static synchronized boolean isFastClick() {
        // elapsedRealtime counts from boot and ignores wall-clock changes, so changing the device
        // time cannot break the 500 ms window.
        long now = android.os.SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < 500L;
        // The time is recorded on every call, fast or not, so steady taps 400 ms apart keep
        // returning true after the first.
        lastClickTime = now;
        return fast;
    }

    public static boolean isValueChanged(int oldValue, int newValue) {
        // Only a positive old value can count as a change, e.g. 0 to 5 gives false while 3 to 5
        // gives true.
        if (oldValue > 0) {
            if (newValue != oldValue) {
                // 变更
                return true;
            }
        }
        return false;
    }


}
