package com.valvolin.common.widgets.dialog

import androidx.fragment.app.DialogFragment

/**
 * The base of the app's centred dialogs. Each dialog sets its own style, layout and show logic;
 * what they share is DialogFragment's lifecycle and dismissAllowingStateLoss.
 */
open class BaseDialogFragment : DialogFragment()
