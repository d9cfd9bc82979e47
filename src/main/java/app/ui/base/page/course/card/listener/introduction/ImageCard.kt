package app.ui.base.page.course.card.listener.introduction

import android.graphics.Bitmap

/**
 * 图片
 */
class ImageCard(var image: Bitmap? = null)
