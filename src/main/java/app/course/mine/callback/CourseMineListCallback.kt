package app.course.mine.callback

import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.fq.model.UserCourseInfo

/**
 * 实现此接口，即可监听我的课程列表的结果
 */
interface CourseMineListCallback {
    /**
     * 我的课程列表的返回结果
     * @param requestType 请求方式，参见HttpRequestType文件
     * @param isSucc 是否成功加载数据
     * @param list 课程列表
     * @param statusError 网络请求错误的结果
     */
    fun onGetCourseMineListResult(requestType: HttpRequestType? = HttpRequestType.LIST_INIT, isSucc: Boolean, list: List<UserCourseInfo>? = null, statusError: StatusError? = null)
}
