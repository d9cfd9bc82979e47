package app.home.vipcards

/**
 * 占位
 */
class VipCardPlaceholder {
}
