/*
 * A list cell that can also be given the list adapter it belongs to.
 */
package com.quavatro.ingkee.ui.listview.cell;

import com.quavatro.ingkee.ui.listview.adapter.ListAdapter;

public interface NotifyPropertyChangedCell<T> extends ListCell<T> {
	abstract public void setAdapter(ListAdapter<?> aAdapter);
}
