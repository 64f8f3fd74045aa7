/*
 * Pairs a view type number with any data object; the adapter uses the type to pick a holder and
 * binds the data to it.
 */
package com.quavatro.ingkee.ui.recycleview.helper;

public class TypedItem {
    private int type;
    private Object data;

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
