package post.vip.card

/**
 * The header at the top of the VIP post list: the members' area banner that the transparent title
 * bar fades in over while the list scrolls.
 */
class PostVipTopCard
