/*
 * Feeds a list into ListView rows built from one ListCell view class found by reflection. getView
 * reuses a recycled view only when it is an instance of that class; otherwise it constructs a new
 * one, then binds the item at that position. setData swaps the backing list and triggers a
 * refresh, and item ids are simply positions.
 */
package com.quavatro.ingkee.ui.listview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quavatro.ingkee.ui.listview.cell.ListCell;
import com.quavatro.ingkee.ui.listview.cell.NotifyPropertyChangedCell;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter whose rows are views of one ListCell class, made with its (Context) constructor.
 */
public class ListAdapter<T> extends BaseAdapter {

    private final Class<? extends ListCell> cellClass;
    private List<T> data = new ArrayList<>();

    public ListAdapter(Class<? extends ListCell> cellClass) {
        this.cellClass = cellClass;
    }

    public void setData(List<T> data) {
        // Null becomes an empty list, so getCount never sees null; a non-null list is kept by
        // reference, so later outside edits need another notifyDataSetChanged.
        this.data = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A null or foreign convertView fails isInstance and gets a fresh cell.
        if (!cellClass.isInstance(view)) {
            view = createCell(parent.getContext());
        }
        ListCell<T> cell = (ListCell<T>) view;
        // Cells that report property changes receive this adapter before binding.
        if (cell instanceof NotifyPropertyChangedCell) {
            ((NotifyPropertyChangedCell<T>) cell).setAdapter(this);
        }
        cell.bindData(getItem(position), position);
        return view;
    }

    /**
     * The cell class must be a View with a public (Context) constructor; otherwise getView fails
     * with IllegalStateException naming the class.
     */
    private View createCell(Context context) {
        try {
            return (View) cellClass.getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            throw new IllegalStateException("不能创建" + cellClass.getName(), e);
        }
    }
}
