package com.valvolin.common.pictureselector.helper;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;
import com.valvolin.common.pictureselector.GlideCacheEngine;
import com.valvolin.common.pictureselector.GlideEngine;

import i.o.a.a.j0;
import i.o.a.a.k0;
import i.o.a.a.r0.a;

import java.util.List;

/**
 * Three entry points repeat one option sequence. A setter change made in one method usually has to
 * be copied to the other two.
 */
public class PictureHelper {

    //视频时长 600
    public static final int MAX_VIDEO_SECOND = 600;
    //视频时长 3
    public static final int MIN_VIDEO_SECOND = 3;

    /**
     * Activity
     *
     * @param mActivity
     * @param themeId
     * @param infoCustomStyle        自定义样式
     * @param windowAnimationStyle   过渡样式
     * @param mActivityselectionList 已选列表
     * @param maxSelectNum           最大选择数
     */
    public static void startPictureSelector(Activity mActivity, int themeId, PictureParameterStyle infoCustomStyle, PictureWindowAnimationStyle windowAnimationStyle,
                                            List<LocalMedia> mActivityselectionList, int maxSelectNum) {
        // Starts from the Activity through k0.a; the Fragment variants start from k0.b instead.
        j0 model = k0.a(mActivity)
                .i(a.q());
        model.g(GlideEngine.createGlideEngine());
        model.J(themeId);
        model.w(true);
        model.v(false);
        model.F(infoCustomStyle);
        model.G(windowAnimationStyle);
        // Only the Activity variant passes true here; both Fragment variants pass false.
        model.x(true);
        model.A(maxSelectNum);
        model.B(1);
        model.h(4);
        model.t(false);
        model.i(true);
        model.z(GlideCacheEngine.createCacheEngine());
        model.H(-1);
        model.p(false);
        model.E(2);
        model.u(true);
        model.r(true);
        model.s(true);
        model.m(true);

        model.j(true);

        model.y(true);
        model.l(false);
        model.k(true);

        model.b(100);
        model.I(true);
        model.M(1, 1);
        model.f(false);
        model.n(true);
        model.e(true);
        model.a(false);
        model.o(false);

        // The caller's list goes in as the already-selected items.
        model.D(mActivityselectionList);
        model.q(false);
        // The two picture selectors pass 188 here, while startVideoSelector passes 189.
        model.d(188);
    }

    /**
     * 图片选择器
     *
     * @param mFragment
     * @param themeId
     * @param infoCustomStyle        自定义样式
     * @param windowAnimationStyle   过渡样式
     * @param mFragmentselectionList 已选列表
     * @param maxSelectNum           最大选择数
     */
    public static void startPictureSelector(Fragment mFragment, int themeId, PictureParameterStyle infoCustomStyle, PictureWindowAnimationStyle windowAnimationStyle,
                                            List<LocalMedia> mFragmentselectionList, int maxSelectNum) {
        j0 model = k0.b(mFragment)
                .i(a.q());
        model.g(GlideEngine.createGlideEngine());
        model.J(themeId);
        model.w(true);
        model.v(false);
        model.F(infoCustomStyle);
        model.G(windowAnimationStyle);
        model.x(false);
        model.A(maxSelectNum);
        model.B(1);
        model.h(4);
        model.t(false);
        model.i(true);
        model.z(GlideCacheEngine.createCacheEngine());
        model.H(-1);
        model.p(false);
        model.E(2);
        model.u(true);
        model.r(true);
        model.s(true);
        model.m(true);

        model.j(true);

        model.y(true);
        model.l(false);
        model.k(true);

        model.b(100);
        model.I(true);
        model.M(1, 1);
        model.f(false);
        model.n(true);
        model.e(true);
        model.a(false);
        model.o(false);

        model.D(mFragmentselectionList);
        model.q(false);
        model.d(188);
    }

    /**
     * 视频选择器
     *
     * @param mFragment
     * @param themeId
     * @param infoCustomStyle        自定义样式
     * @param windowAnimationStyle   过渡样式
     * @param mFragmentselectionList 已选列表
     * @param maxSelectNum           最大选择数
     */
    public static void startVideoSelector(Fragment mFragment, int themeId, PictureParameterStyle infoCustomStyle, PictureWindowAnimationStyle windowAnimationStyle,
                                          List<LocalMedia> mFragmentselectionList, int maxSelectNum) {
        j0 model = k0.b(mFragment)
                .i(a.s());
        model.g(GlideEngine.createGlideEngine());
        model.J(themeId);
        model.w(true);
        model.v(false);
        model.F(infoCustomStyle);
        model.G(windowAnimationStyle);
        model.x(false);
        model.A(maxSelectNum);
        model.B(1);
        // Only the video selector sets these two bounds: 600 and 3 from the constants above.
        model.K(MAX_VIDEO_SECOND);
        model.L(MIN_VIDEO_SECOND);
        model.h(4);
        model.t(false);
        model.i(true);
        model.z(GlideCacheEngine.createCacheEngine());
        model.H(-1);
        model.p(false);
        model.E(2);
        model.u(true);
        model.r(true);
        model.s(true);
        model.m(true);

        model.j(true);

        model.y(true);
        model.l(false);
        model.k(true);

        model.b(100);
        model.I(true);
        model.M(1, 1);
        model.f(false);
        model.n(true);
        model.e(true);
        model.a(false);
        model.o(false);

        model.D(mFragmentselectionList);
        model.q(false);
        model.d(189);
    }
}
