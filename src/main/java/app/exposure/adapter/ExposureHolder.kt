/*
 * Holders implement this to supply the RecyclerView they belong to, or null.
 */
package app.exposure.adapter

import androidx.recyclerview.widget.RecyclerView

interface ExposureHolder {

    fun getRecyclerView() : RecyclerView?

}
