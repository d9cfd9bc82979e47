/*
 * Binds one training-camp course into a card layout that the caller supplies. A null course hides
 * that layout; otherwise the cover, title, description, difficulty label, price block and student
 * count are filled in, and a click on the layout goes to the card listener. The holder never looks
 * up views in its own itemView: every lookup goes through layoutView, so the caller decides which
 * layout gets filled. Each child view is found by id and skipped when it is absent.
 */
package com.valvolin.fq.pageui.main.card

import android.graphics.Paint
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.fq.R
import com.valvolin.fq.model.CourseDisplayInfo
import app.util.BusinessUtils

/**
 * 训练营课程 Card，Binder 控制层
 */
class MainTabTrainingCourseCardViewBinder {

    /**
     * ViewHolder
     */
    open class ViewHolder constructor(itemView: View): RecyclerView.ViewHolder(itemView) {
        /**
         * 更新课程信息
         */
        fun updateCourseView(
            courseInfo: CourseDisplayInfo?,
            layoutView: View?,
            iCardItemClickListener: ICardItemClickListener?,
            index: Int) {
            // A null layoutView makes the whole call do nothing: no visibility change and no click
            // handler.
            layoutView?.apply {
                if (courseInfo == null) {
                    this.visibility = View.GONE
                    // Because apply is inline, this return leaves updateCourseView itself, so a
                    // hidden layout gets no new text, image or click handler.
                    return
                } else {
                    this.visibility = View.VISIBLE
                }
                // 加载背景图
                findViewById<SimpleDraweeView>(R.id.iv_cover)?.apply {
                    this.setImageURI(courseInfo.coverUrl)
                }
                // 课程名称
                findViewById<AppCompatTextView>(R.id.tv_title)?.apply {
                    text = courseInfo.title
                }
                // 课程描述
                findViewById<AppCompatTextView>(R.id.tv_desc)?.apply {
                    text = courseInfo.simpleDesc
                }
                // 难度标签
                if (courseInfo.labelDesc.isNullOrEmpty()) {
                    findViewById<AppCompatTextView>(R.id.tv_level)?.apply {
                        visibility = View.GONE
                    }
                } else {
                    findViewById<AppCompatTextView>(R.id.tv_level)?.apply {
                        visibility = View.VISIBLE
                    }
                    findViewById<AppCompatTextView>(R.id.tv_level)?.apply {
                        text = courseInfo.labelDesc
                    }
                }
                // 是否已购
                if (courseInfo.purchased) {
                    findViewById<AppCompatTextView>(R.id.tv_sale_price)?.apply {
                        visibility = View.GONE
                    }
                    findViewById<AppCompatTextView>(R.id.tv_origin_price)?.apply {
                        visibility = View.GONE
                    }
                    findViewById<AppCompatTextView>(R.id.tv_free)?.apply {
                        visibility = View.GONE
                    }
                    findViewById<AppCompatTextView>(R.id.tv_purchased)?.apply {
                        visibility = View.VISIBLE
                    }
                } else {
                    findViewById<AppCompatTextView>(R.id.tv_purchased)?.apply {
                        visibility = View.GONE
                    }
                    // 售价
                    if (courseInfo.salePrice > 0f) {
                        findViewById<AppCompatTextView>(R.id.tv_free)?.apply {
                            visibility = View.GONE
                        }
                        findViewById<AppCompatTextView>(R.id.tv_sale_price)?.apply {
                            visibility = View.VISIBLE
                        }
                        findViewById<AppCompatTextView>(R.id.tv_sale_price)?.apply {
                            text = XbFormatUtil.formatCentPrice(courseInfo.salePriceCentUnit())
                        }
                    } else {
                        findViewById<AppCompatTextView>(R.id.tv_free)?.apply {
                            visibility = View.VISIBLE
                        }
                        findViewById<AppCompatTextView>(R.id.tv_sale_price)?.apply {
                            visibility = View.GONE
                        }
                    }
                    // 原始价格
                    if (courseInfo.salePrice > 0f && BusinessUtils.isValueChanged(courseInfo.originalPriceCentUnit(), courseInfo.salePriceCentUnit())) { // 当售价跟原价不一样时，显示原价（原始价格需要做中划线 & 抗锯齿）
                        // Assigning flags replaces every paint flag, anti-aliasing included, which
                        // is why the next line sets isAntiAlias again after adding the
                        // strike-through.
                        findViewById<AppCompatTextView>(R.id.tv_origin_price)?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
                        findViewById<AppCompatTextView>(R.id.tv_origin_price)?.paint?.isAntiAlias = true
                        findViewById<AppCompatTextView>(R.id.tv_origin_price)?.apply {
                            visibility = View.VISIBLE
                        }
                        findViewById<AppCompatTextView>(R.id.tv_origin_price)?.apply {
                            text = XbFormatUtil.formatCentPrice(courseInfo.originalPriceCentUnit())
                        }
                    } else {
                        findViewById<AppCompatTextView>(R.id.tv_origin_price)?.apply {
                            visibility = View.GONE
                        }
                    }
                    // 人数
                    if (courseInfo.studentNum > 0) {
                        findViewById<AppCompatTextView>(R.id.tv_study)?.apply {
                            visibility = View.VISIBLE
                        }
                        findViewById<AppCompatTextView>(R.id.tv_study)?.text =
                            context.getString(R.string.main_course_popularity, XbFormatUtil.formatMembersNum(courseInfo.studentNum))
                    } else {
                        findViewById<AppCompatTextView>(R.id.tv_study)?.apply {
                            visibility = View.GONE
                        }
                    }
                }
                // The position is read from bindingAdapterPosition when the click happens, not at
                // bind time. It is sent with the fixed code 58, the course and the caller's index.
                click {
                    // 点击监听（传入列表中的位置）
                    iCardItemClickListener?.onCardItemClick(this@ViewHolder.bindingAdapterPosition, 58,
                        courseInfo, index)
                }
            }
        }
    }
}
