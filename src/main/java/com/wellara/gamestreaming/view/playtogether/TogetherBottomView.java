/*
 * Builds the team-up bottom panel from a left menu bar and a right list/share pane, both inflated
 * from one layout, and forwards each call to the child that owns it. setPresenter must run before
 * addMenus, because the left bar reports its first item to the presenter while that item is being
 * added. User data, share extras, enable flags and count badges pass through unchanged.
 */
package com.wellara.gamestreaming.view.playtogether;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.entity.motor.MotorMenuExtra;
import com.wellara.gamestreaming.entity.motor.MotorMenuModel;
import com.wellara.gamestreaming.entity.motor.MotorUserModel;
import com.wellara.gamestreaming.motor.MotorContract;

import java.util.List;

/**
 * 组队底部视图
 */

public class TogetherBottomView extends LinearLayout
{
    private TogetherLeftBarView leftBar = null;
    private TogetherRightListView rightList = null;
    private MotorContract.View2 presenter;

    public TogetherBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.together_bottom_layout, this);
        leftBar  = (TogetherLeftBarView)  findViewById(R.id.left_Bar_View);
        rightList= (TogetherRightListView)findViewById(R.id.right_List_View);
    }

    /**
     * Both children keep their own reference, so calling this again is what replaces the presenter
     * everywhere.
     */
    public void setPresenter(MotorContract.View2 pres) {
        presenter = pres;
        leftBar.setPresenter(presenter);
        rightList.setPresenter(presenter);
    }

    /**
     * After filling the list, the right pane is switched from share mode back to list mode.
     */
    public void setUserInfo(MotorUserModel user_info,MotorMenuModel item) {
        rightList.setUserInfo(user_info,item);
        rightList.showList();
    }

    /**
     * The menu is filled only once per bar: a null or empty list is ignored, and once the bar's
     * flag is set, any later list is dropped even if its entries differ.
     */
    public void addMenus(List<MotorMenuModel> list ) {
        if( list == null || list.size() == 0 )
            return;
        if( leftBar.isHasAddView() )
            return;
        for (MotorMenuModel item : list) {
            leftBar.addMenuItem(item);
        }
        leftBar.setHasAddView(true);
    }


    public void setExtras(List<MotorMenuExtra> extras) {
        rightList.setExtras(extras);
    }

    public void setOpenFunction(Boolean openFunction) {
        rightList.setOpenFunction(openFunction);
    }

    public void showRightList() {
        rightList.showListLayout();
    }

    public void setButtonsEnabled(Boolean enabled) {
        rightList.setButtonsEnabled(enabled);
    }

    public void setMenuCount(String listid, int count) {
        leftBar.setItemCount(listid, count);
    }
}
