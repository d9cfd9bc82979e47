package app.home.topiccards

import com.valvolin.common.model.QaaQuestionInfo

//首页-热门问题
class QuestionListCard(
    var questionList: List<QaaQuestionInfo>? = null
) {

}
