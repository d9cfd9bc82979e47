package app.user.empty

/**
 * 占位类 (User Info Placeholder)。
 *
 * 该类目前为空实现。
 */
class UserInfoPlaceholder
