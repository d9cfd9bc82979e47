// Stand-in for PictureSelector 2.x's grid item click listener (com.luck.picture.lib, JitPack only).
package com.luck.picture.lib.listener;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View v, int position);
}
