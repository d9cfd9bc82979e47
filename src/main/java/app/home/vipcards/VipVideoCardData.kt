/*
 * A mutable holder for one nullable video module, null by default.
 */
package app.home.vipcards

import com.valvolin.common.model.VipPageVideoModule

class VipVideoCardData(var videoInfo: VipPageVideoModule? = null)
