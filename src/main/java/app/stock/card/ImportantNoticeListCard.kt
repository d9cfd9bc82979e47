/*
 * Wraps the important-notice model for the list card and carries an atomic loading flag that
 * starts as false.
 */
package app.stock.card

import com.valvolin.common.model.ImportantNoticeModel
import java.util.concurrent.atomic.AtomicBoolean

/**
 * description: 个股详情-重大信息-列表
 */
class ImportantNoticeListCard(var notices: ImportantNoticeModel? = null) {
    var loading: AtomicBoolean = AtomicBoolean()
}
