package app.teacher.item

import com.valvolin.common.model.TeacherModel

/** 投放老师列表 item  */
class TeacherSlotItem(
    var teacher: TeacherModel? = null,
    var order: Int = 0,
    // 老师关联的课程样式（combine不合并的样式）：0是图文， 1是普通课程（猜你喜欢）
    var style: Int = 0
)
