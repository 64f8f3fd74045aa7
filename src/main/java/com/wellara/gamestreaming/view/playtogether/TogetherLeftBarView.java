/*
 * Shows a scrollable column of menu channels, keeps one of them highlighted and tells the
 * presenter when the selection changes. Each row gets a sequential view id and carries its holder
 * and model as tags. itemViews maps a menu's listid to its row so that counts can be written onto
 * it later. The first row added becomes the selection and is reported at once, so the presenter
 * must be set before any item is added.
 */
package com.wellara.gamestreaming.view.playtogether;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.entity.motor.MotorMenuModel;
import com.wellara.gamestreaming.motor.MotorContract;

import java.util.HashMap;
import java.util.Map;

/**
 * 组队底部左侧的频道控件
 */

public class TogetherLeftBarView extends FrameLayout implements View.OnClickListener {
    /**
     * Caches the row's label so that selection and count updates need no findViewById.
     */
    class MenuItemHolder {
        TextView  label;
    }
    private MotorContract.View2 presenter;
    private ScrollView          scrollView;
    private LinearLayout        container;        //滚动布局的容器
    private LayoutInflater inflater     = null;
    private boolean hasAddView          = false;  //已经添加接口数据到控件,防止多次添加
    /**
     * Keyed by listid; a duplicate listid replaces the earlier entry, and count updates then reach
     * only the newest row.
     */
    private Map<String,View>    itemViews;
    /**
     * Pre-incremented, so ids start at 1; onClick compares these ids to spot a click on the
     * current selection.
     */
    private int    idCounter    = 0;
    private View   selectedView;

    public boolean isHasAddView() {
        return hasAddView;
    }

    public void setHasAddView(boolean hasAddView) {
        this.hasAddView = hasAddView;
    }

    public TogetherLeftBarView(Context context, @Nullable AttributeSet attrs) {
        super(context,attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.together_bottom_bar_layout, this);
        scrollView    = (ScrollView)findViewById(R.id.bar_ScrollView);
        container    = (LinearLayout)findViewById(R.id.bar_container_view);
        inflater      = LayoutInflater.from( getContext() );
        itemViews     = new HashMap<>();
    }

    public void  addMenuItem(@NonNull MotorMenuModel item){
        View         view  = inflater.inflate(R.layout.together_left_bar_item_layout,null);
        view.setId( ++idCounter );

        MenuItemHolder holder  = new MenuItemHolder();
        holder.label = (TextView) view.findViewById(R.id.itemTextView);
        holder.label.setText(item.list_name);
        // An empty map means this is the first row: it gets no top divider, is highlighted and is
        // reported to the presenter. Every later row shows the divider above it.
        if(itemViews.size() != 0){
            view.findViewById(R.id.top_line).setVisibility(View.VISIBLE);
        }else {
            selectedView         = view;               //第一个默认被选择
            holder.label.setTextColor(0xff00d8c9);
            this.presenter.updateMenuItem(item, false);
        }
        container.addView(view);
        view.setTag( R.id.viewHolder, holder );
        view.setTag( R.id.menuModel,  item  );
        view.setOnClickListener(this);
        itemViews.put( item.listid, view );
    }
    /**
     * The label is rebuilt from the stored list_name, so repeated calls don't stack counts:
     * "Friends" with count 3 shows "Friends(3)", and count 0 or below restores "Friends".
     */
    public void setItemCount(String listid,int count) {
        MotorMenuModel   menuModel = (MotorMenuModel)itemViews.get(listid).getTag(R.id.menuModel);
        MenuItemHolder  holder    = (MenuItemHolder)itemViews.get(listid).getTag(R.id.viewHolder);
        if( count > 0 ) {
            holder.label.setText(menuModel.list_name+"("+count+")");
        } else {
            holder.label.setText(menuModel.list_name);
        }
    }
    public void setPresenter(@NonNull MotorContract.View2 pres)
    {
        this.presenter = pres;
    }

    @Override
    public void onClick(View view) {
        // A click on the row that is already selected does nothing, so the presenter is not told
        // twice about the same menu.
        if( view.getId() == selectedView.getId() )
            return;
        MenuItemHolder oldHolder = (MenuItemHolder)selectedView.getTag(R.id.viewHolder);
        // Only the old and new rows are recoloured; the other rows keep the grey they already
        // have.
        oldHolder.label.setTextColor(0xff333333);

        MenuItemHolder holder = (MenuItemHolder)view.getTag(R.id.viewHolder);
        holder.label.setTextColor(0xff00d8c9);
        //通知上级Presenter列表项已经改变
        MotorMenuModel model = (MotorMenuModel) view.getTag(R.id.menuModel);
        this.presenter.updateMenuItem(model,false);
        //再把新选择赋值给旧选择，待下次使用
        selectedView = view;
    }
}
