package com.quavatro.ingkee.ui.listview.cell;

/**
 * A row view of a ListAdapter: it shows the item at a position.
 */
public interface ListCell<T> {
    void bindData(T data, int position);
}
