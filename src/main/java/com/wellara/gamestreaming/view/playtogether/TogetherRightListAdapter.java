/*
 * Binds a list of users to rows that show an avatar, name, gender, star level, an angel mark and a
 * pair of team-up buttons. Tapping a row's goOn button swaps it for the select button, passes the
 * user id to the presenter and records the id in clickedIds, so the swap survives when the row is
 * recycled and rebound. setUsers replaces the data and forgets those clicks. Callers must call
 * notifyDataSetChanged themselves after setUsers and clear, while setButtonsEnabled does it
 * itself.
 */
package com.wellara.gamestreaming.view.playtogether;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.motor.MotorContract;
import com.wellara.gamestreaming.util.StarUtil;
import com.quavatro.ingkee.common.plugin.model.UserModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 组队底部右侧的好友选择列表的适配器
 */

public class TogetherRightListAdapter extends RecyclerView.Adapter {
    /**
     * Map<K,V>  用户的id  用户是否已选择组队过。
     */
    private SparseArray<Object> clickedIds = new SparseArray<>() ;
    /**
     * Applied to every goOn button on the next bind; it changes only the enabled state, never
     * which button is visible.
     */
    private Boolean enabled = true;
    class   UserViewHolder extends RecyclerView.ViewHolder
    {
        SimpleDraweeView    avatar;
        TextView            nameText;
        ImageView           sexIcon;
        ImageView             starIcon;
        Button              selectButton;//已发出组队请求后显示的按钮
        Button              goOnButton;  //可以被点击发起组队的按钮
        ImageView           angelIcon;   //天使身份标记

        public UserViewHolder(View itemView)
        {
            super(itemView);
            avatar     = (SimpleDraweeView)itemView.findViewById(R.id.together_item_image);
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            avatar.setAspectRatio(1.0f);
            avatar.getHierarchy().setActualImageScaleType( ScalingUtils.ScaleType.FIT_CENTER );
            nameText   = (TextView     ) itemView.findViewById(R.id.together_item_name);
            sexIcon    = (ImageView    ) itemView.findViewById(R.id.together_item_sex);
            starIcon   = (ImageView    ) itemView.findViewById(R.id.together_star_image  );
            angelIcon  = (ImageView    ) itemView.findViewById(R.id.together_angel_image );
            selectButton  = (Button         ) itemView.findViewById(R.id.select_Button);
            goOnButton    = (Button         ) itemView.findViewById(R.id.goOn_Button);
            //组队请求发出之后的操作，从goOnButton切换为selectButton
            goOnButton.setTag(this);
            goOnButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserViewHolder holder = (UserViewHolder)v.getTag();
                    // A holder that is being removed or is not yet laid out reports NO_POSITION;
                    // returning here avoids indexing users with -1.
                    if( getAdapterPosition() == RecyclerView.NO_POSITION ) {
                        return;
                    }
                    holder.selectButton.setVisibility(View.VISIBLE);
                    holder.goOnButton.setVisibility(View.GONE);

                    // The position is read at click time, so the user looked up is the one
                    // currently bound to this row, not the one the holder was first created for.
                    int position = getAdapterPosition();
                    UserModel user  = users.get(position);
                    //告知组队视图发起组队请求
                    if( presenter != null ) {
                        presenter.showErrorCode(user.id);
                    }
                    //将此用户的id放入数组，待刷新界面时使用
                    clickedIds.put(user.id,true);
                }
            });
        }
    }

    private Context        context;
    private List<UserModel> users;
    private MotorContract.View2 presenter;

    public TogetherRightListAdapter(Context context)
    {
        this.context   = context;
        this.users     = new ArrayList<>();
    }

    public void setButtonsEnabled(boolean ena) {
        enabled = ena;
        notifyDataSetChanged();
    }

    public void setUsers(List<UserModel> redUsers)
    {
        users.clear();
        // The entries are added to the adapter's own list, so replacing or clearing the caller's
        // list later leaves the rows as they are.
        users.addAll(redUsers);

        // Recorded clicks belong to the previous data set and are dropped, so after this only
        // motor_info.state decides which button shows.
        clickedIds.clear();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public UserViewHolder createHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.together_list_item_layout, parent, false);

        return new UserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindUser((UserViewHolder)holder, position);
    }

    public void bindUser(UserViewHolder holder, int position)
    {
        UserModel user = users.get(position);

        // The portrait string is kept in the avatar's tag, so a recycled row bound again to the
        // same portrait skips reloading the image. A different portrait, or a new row with no tag,
        // calls setImageURI.
        if( holder.avatar.getTag() == null || !holder.avatar.getTag().toString().equals(user.portrait) ) {
            Uri uri = Uri.parse(user.portrait);
            holder.avatar.setImageURI(uri);
            holder.avatar.setTag(user.portrait);
        }

        holder.nameText.setText( user.nick );
        // Gender 0 selects the girl icon; any other value selects the boy icon.
        if( user.gender == 0 )
            holder.sexIcon.setBackgroundResource(R.drawable.together_sex_girl);
        else
            holder.sexIcon.setBackgroundResource(R.drawable.together_sex_boy);

        holder.starIcon.setBackgroundResource (StarUtil.getStarResId(user.level));
        holder.starIcon.setTag( StarUtil.getStarResId(user.level) );
        if( enabled )
            holder.goOnButton.setEnabled(true);
        else
            holder.goOnButton.setEnabled( false);

        //已经发出过组队请求未返回
        if( clickedIds.get(user.id) != null ||  user.extra.motor_info.state.equals("1") )
        {
            // Either a local click since the last setUsers or a state of "1" shows the select
            // button. Both branches set both buttons because a recycled row may still carry the
            // previous user's visibility.
            holder.selectButton.setVisibility(View.VISIBLE);
            holder.goOnButton.setVisibility(View.GONE);
        } else {
            holder.selectButton.setVisibility(View.GONE);
            holder.goOnButton.setVisibility(View.VISIBLE);
        }
        //特殊角色标记显示为是
        if( user.extra.motor_info.angel_id != 0 ) {
            holder.angelIcon.setVisibility(View.VISIBLE);
        } else {
            // Hidden explicitly so that a row recycled from an angel user does not keep the mark.
            holder.angelIcon.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        if( users == null )
            return 0;
        return users.size();
    }

    /**
     * Empties the data without notifying and keeps clickedIds. TogetherRightListView follows this
     * with notifyDataSetChanged.
     */
    public void clear() {
        if( users != null ) {
            users.clear();
        }
    }
    public void setPresenter(MotorContract.View2 pres) {
        presenter = pres;
    }
}
