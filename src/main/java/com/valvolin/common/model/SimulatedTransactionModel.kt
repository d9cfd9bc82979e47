/*
 * Describes one simulated trading game, whose gameType is one of the codes in the companion
 * object.
 */
package com.valvolin.common.model

class SimulatedTransactionModel(
    //游戏类型
    var gameType: Int = 0,

    //游戏 ID
    var gameId: String? = null,

    //游戏名
    var gameName: String? = null,

    //游戏封面
    var gameCoverUrl: String? = null,

    //游戏状态
    var gameStatus: SimulatedTransactionStatus? = null,

    //游戏开始时间
    var gameBeginTimeText: String? = null,

    //游戏结束时间
    var gameEndTimeText: String? = null
) {
    /**
     * The default gameType of 0 matches neither code.
     */
    companion object {
        //模拟炒股
        const val TYPE_PRACTICE = 1

        //模拟比赛
        const val TYPE_MATCH = 2
    }
}
