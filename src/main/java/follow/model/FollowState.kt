/*
 * Pairs a user's id with an integer follow status code.
 */
package follow.model

class FollowState(val userId: Long, val followStatus: Int)
