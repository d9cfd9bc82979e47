/*
 * Builds the array of view/transition-name pairs used for shared-element activity transitions.
 * createSafeTransitionParticipants collects the status bar background, the navigation bar
 * background and, for a BaseActivity, its tint status bar, then appends the caller's pairs. The
 * private helper skips null views, so an absent system view adds no pair.
 */
package com.valvolin.common.transition;

import android.app.Activity;
import android.view.View;

import com.valvolin.common.base.BaseActivity;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TransitionHelper {


    /**
     * Pairs the view with its own transition name; a view without a name still adds a pair, with a
     * null name.
     */
    private static void addNonNullViewToTransitionParticipants(View view, List<Pair> participants) {
        if (view == null) {
            return;
        }
        participants.add(new Pair(view, view.getTransitionName()));
    }

    /**
     * 创建共享元素过渡参与者的安全集合，包含状态栏与导航栏背景视图（存在时）。
     *
     * @param activity
     * @param includeStatusBar
     * @param otherParticipants
     * @return
     */
    public static Pair<View, String>[] createSafeTransitionParticipants(Activity activity,
                                                                       boolean includeStatusBar,
                                                                       Pair... otherParticipants) {
        // 安全地创建过渡参与者，不存在的视图会被忽略
        View decor = activity.getWindow().getDecorView();
        View statusBar = null;
        if (includeStatusBar) {
            // Looked up only when requested; otherwise it stays null and the helper skips it.
            statusBar = decor.findViewById(android.R.id.statusBarBackground);
        }
        View navBar = decor.findViewById(android.R.id.navigationBarBackground);

        List<Pair> participants = new ArrayList<>(3);
        addNonNullViewToTransitionParticipants(statusBar, participants);
        addNonNullViewToTransitionParticipants(navBar, participants);
        if (activity instanceof BaseActivity) {
            View tintStatusBar = ((BaseActivity) activity).getTintStatusBar();
            // 将tintStatusBar也作为共享元素加入过渡
            if (tintStatusBar != null) {
                addNonNullViewToTransitionParticipants(tintStatusBar, participants);
            }
        }

        // 仅传入一个null时忽略
        if (otherParticipants != null && !(otherParticipants.length == 1 && otherParticipants[0] == null)) {

            // A lone null vararg arrives as a one-element array holding null and is skipped, but
            // nulls mixed with other pairs are copied as they are.
            participants.addAll(Arrays.asList(otherParticipants));
        }
        // Unchecked cast of a raw Pair array; the order is status bar, navigation bar, tint bar,
        // then the caller's pairs.
        return (Pair<View, String>[]) participants.toArray(new Pair[participants.size()]);

    }
}
