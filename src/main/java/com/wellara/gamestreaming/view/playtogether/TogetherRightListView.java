/*
 * A right-hand pane that switches between a user list and a share panel, with no-data and
 * unavailable overlays over the list. setUserInfo fills the adapter and sets up the clear button
 * and empty text from the menu item. setExtras stores the share targets and switches to share
 * mode, and showList and showListLayout switch back. Each share icon click finds the matching
 * extra by its where key and hands it to the presenter with a share platform. The presenter must
 * be set before the first click on the clear or share buttons.
 */
package com.wellara.gamestreaming.view.playtogether;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.entity.motor.MotorMenuExtra;
import com.wellara.gamestreaming.entity.motor.MotorMenuModel;
import com.wellara.gamestreaming.entity.motor.MotorUserModel;
import com.wellara.gamestreaming.motor.MotorContract;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

/**
 * 组队底部右侧的好友选择列表
 */

public class TogetherRightListView extends FrameLayout implements View.OnClickListener {
    private RecyclerView recyclerView;
    private TogetherRightListAdapter adapter;
    private TextView        clearButton;
    private FrameLayout     listLayout;
    private LinearLayout    shareLayout;
    private View            unavailableLayout;    //不可用型
    private View            noDataLayout;         //没有数据
    private TextView        noDataText;            //没有数据
    private View            wxShareButton;
    private View            qqShareButton;
    private View           friendShareButton;
    private MotorContract.View2 presenter;
    private List<MotorMenuExtra> extras;
    private Boolean openFunction = false;

    public TogetherRightListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.together_bottom_list_layout, this);

        listLayout        = (FrameLayout)   findViewById(R.id.together_ListView_layout);
        recyclerView      = (RecyclerView)  findViewById(R.id.together_ListView);
        shareLayout       = (LinearLayout)  findViewById(R.id.share_Layout);
        unavailableLayout = (View)   findViewById(R.id.unavailable_Layout);
        noDataLayout      = (View)   findViewById(R.id.nodata_Layout);
        noDataText        = (TextView)   findViewById(R.id.nodata_text);

        wxShareButton     = findViewById(R.id.iv_share_wx);
        wxShareButton.setOnClickListener(this);

        qqShareButton     = findViewById(R.id.iv_share_qq);
        qqShareButton.setOnClickListener(this);

        friendShareButton     = findViewById(R.id.iv_share_friend);
        friendShareButton.setOnClickListener(this);

        clearButton       = (TextView) findViewById(R.id.clearListButton);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        initAdapter();
    }

    private void initAdapter() {
        adapter    = new TogetherRightListAdapter( getContext() );
        recyclerView.setAdapter( adapter );
        // The presenter field is read at click time, so setPresenter may come after construction
        // as long as it comes before the first click.
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.hideLoading();
            }
        });
    }

    /**
     * The overlay changes only while the list is visible; in share mode the flag is stored and the
     * unavailable layout is left as it was. Turning the function off also empties the adapter and
     * refreshes it, while turning it on only hides the overlay, and rows come back only through
     * setUserInfo.
     */
    public void setOpenFunction(Boolean ope) {
        openFunction = ope;
        if( openFunction ) {
            if( listLayout.getVisibility() == View.VISIBLE ) {
                unavailableLayout.setVisibility( View.GONE );
            }
        } else {
            if( listLayout.getVisibility() == View.VISIBLE ) {
                unavailableLayout.setVisibility( View.VISIBLE );
                adapter.clear();
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void showList() {
        listLayout.setVisibility( View.VISIBLE );
        shareLayout.setVisibility(View.GONE);
    }

    public void setExtras(List<MotorMenuExtra> extras) {
        this.extras = extras;
        listLayout.setVisibility( View.GONE );
        shareLayout.setVisibility(View.VISIBLE);
    }

    public void setPresenter(MotorContract.View2 pres)
    {
        presenter = pres;
        adapter.setPresenter(pres);
    }

    public void setUserInfo(MotorUserModel user_info,MotorMenuModel item) {
        // With no users the no-data view is shown and the adapter keeps its previous rows under
        // it; otherwise the rows are replaced and the list is refreshed.
        if( user_info.infos.size() == 0  ) {
            noDataLayout.setVisibility( View.VISIBLE );
        } else {
            noDataLayout.setVisibility( View.GONE    );
            adapter.setUsers(user_info.infos);
            adapter.notifyDataSetChanged();
        }

        // have_clear is compared with the exact string "true"; any other value makes the button
        // INVISIBLE, which still keeps its space in the layout.
        if(item.have_clear.equals("true")) {
            clearButton.setVisibility( View.VISIBLE );
            clearButton.setText(item.clear_desc);
        } else {
            clearButton.setVisibility( View.INVISIBLE);
        }
        // Set on every call, even when the no-data view is hidden, so it is ready the next time
        // the list comes back empty.
        noDataText.setText(item.nobody_desc);
    }

    public void setButtonsEnabled(boolean enabled) {
        adapter.setButtonsEnabled(enabled);
    }

    @Override
    public void onClick(View view) {
       // Each icon maps to one platform and one where key: QQ uses game_motorcade_qq, WeChat
       // Moments uses game_motorcade_wxfriends and WeChat uses game_motorcade_wechat. The extra
       // passed on is null when no key matches.
       switch ( view.getId() ) {
           case R.id.iv_share_qq:
               presenter.shareMenuItem(SHARE_MEDIA.QQ,findExtra("game_motorcade_qq"));
               break;
           case R.id.iv_share_friend:
               presenter.shareMenuItem(SHARE_MEDIA.WEIXIN_CIRCLE,findExtra("game_motorcade_wxfriends"));
               break;
           case R.id.iv_share_wx:
               presenter.shareMenuItem(SHARE_MEDIA.WEIXIN,findExtra("game_motorcade_wechat"));
               break;
       }
    }

    /**
     * Linear search that returns the first extra whose where equals the key, or null when none
     * does.
     */
    public MotorMenuExtra findExtra(String where) {
        for(MotorMenuExtra item : extras) {
            if( item.where.equals(where) )
                return item;
        }
        return  null;
    }

    /**
     * Has the same effect as showList: the list is shown and the share panel hidden.
     */
    public void showListLayout() {
        listLayout.setVisibility(View.VISIBLE);
        shareLayout.setVisibility(View.GONE);
    }
}
