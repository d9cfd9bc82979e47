/*
 * Callback that receives a clicked item together with its adapter position.
 */
package app.util;

public interface ItemClickListener<T> {
    void onItemClick(T item, int position);
}
