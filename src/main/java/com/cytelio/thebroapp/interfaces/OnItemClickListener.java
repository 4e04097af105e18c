/*
 * Generic click callback that receives the clicked item and its position.
 */
package com.cytelio.thebroapp.interfaces;

public interface OnItemClickListener<T> {
    void onItemClick(T item, int position);
}
