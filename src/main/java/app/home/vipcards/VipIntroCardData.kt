/*
 * A mutable holder for one nullable introduction, null by default.
 */
package app.home.vipcards

import com.valvolin.common.model.VipPageCommonIntroduction

class VipIntroCardData(var introduction: VipPageCommonIntroduction? = null)
