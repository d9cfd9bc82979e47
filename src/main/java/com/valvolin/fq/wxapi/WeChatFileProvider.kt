/*
 * A FileProvider subclass with no overrides; all behaviour is inherited.
 */
package com.valvolin.fq.wxapi

import androidx.core.content.FileProvider

class WeChatFileProvider : FileProvider()
