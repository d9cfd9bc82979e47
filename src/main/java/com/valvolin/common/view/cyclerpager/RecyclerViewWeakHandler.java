package com.valvolin.common.view.cyclerpager;

import com.badoo.mobile.util.WeakHandler;

/**
 * The main-thread handler that posts a looping pager's auto-scroll task; it holds posted runnables
 * weakly, so a pending task never keeps a detached pager alive.
 */
public class RecyclerViewWeakHandler extends WeakHandler {
}
