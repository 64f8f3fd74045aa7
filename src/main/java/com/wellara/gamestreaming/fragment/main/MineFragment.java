/*
 * Shows the signed-in user's profile and account balances. onCreateView fills the @InjectView
 * fields from the inflated layout and hooks the turn_to view to open MineInfoActivity. It then
 * creates a MinePresenter that binds itself through setPresenter and asks it to load user info and
 * account data. showUserInfo and showAccount are the callbacks that write those results into the
 * views.
 */
package com.wellara.gamestreaming.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.activity.mine.MineInfoActivity;
import com.wellara.gamestreaming.common.inject.InjectView;
import com.wellara.gamestreaming.common.inject.ViewInjector;
import com.wellara.gamestreaming.contract.MineContract;
import com.wellara.gamestreaming.core.gift.ImageUrlHelper;
import com.wellara.gamestreaming.core.user.UserInfoManager;
import com.wellara.gamestreaming.entity.account.UserAccountResultModel;
import com.wellara.gamestreaming.presenter.MinePresenter;
import com.quavatro.ingkee.common.plugin.model.UserModel;

public class MineFragment extends Fragment implements View.OnClickListener, MineContract.MineView{

    @InjectView(id = R.id.nick)
    private TextView nickView;

    @InjectView(id = R.id.id)
    private  TextView idView;

    @InjectView(id = R.id.head_img)
    private SimpleDraweeView headImage;

    @InjectView(id = R.id.gain)
    private  TextView gainView;

    @InjectView(id = R.id.diamond)
    private  TextView diamondView;




    private MineContract.Presenter presenter;

    @Override
    public void setPresenter(Object presenter) {
        bindPresenter( (MineContract.Presenter) presenter);
    }

    public void bindPresenter(MineContract.Presenter presenter) {
            this.presenter = presenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_mine, null);

        // Must run before the presenter loads anything, since both display callbacks write into
        // the @InjectView fields.
        ViewInjector.inject(this, root);
        root.findViewById(R.id.turn_to).setOnClickListener(this);

        //presenter在构造时通过setPresenter绑定到本视图
        new MinePresenter(this);

        // These calls rely on the constructor above having set presenter through setPresenter.
        presenter.loadUserInfo();
        presenter.loadAccount();

        return root;
    }

    @Override
    public void showUserInfo() {

            // Reads the user from the UserInfoManager singleton, not from a parameter, and calls
            // toString on it for the log, so a null user model throws here.
            UserModel userModel =  UserInfoManager.getInstance().getUserModel();
            Log.d("userModel",userModel.toString());
            nickView.setText(userModel.nick);
            idView.setText("id:" + userModel.id);
            //设置头像
            headImage.setImageURI(ImageUrlHelper.resolveImageUrl(userModel.portrait)
            );


    }

    @Override
    public void showAccount(UserAccountResultModel liveModels) {
            // Appends a unit label to each balance; for example, a point value of 120 shows as
            // "120映票".
            gainView.setText(liveModels.account.point+"映票");
            diamondView.setText(liveModels.account.gold+"钻石");

    }

    @Override
    public void onClick(View v) {
        // Only turn_to registers this listener, so only that id is handled.
        switch (v.getId()) {
            case R.id.turn_to:
                startActivity(new Intent(getActivity(), MineInfoActivity.class));
                break;
        }
    }

}
