/*
 * Carries the List<LocalMedia?> type so Gson can decode the saved image-list JSON.
 */
package com.valvolin.fq.pageui.publish.fragment

import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.entity.LocalMedia

class SelectedMediaListToken : TypeToken<List<LocalMedia?>>()
