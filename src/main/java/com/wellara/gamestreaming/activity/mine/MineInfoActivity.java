/*
 * Shows the signed-in user's profile screen. After the layout is set and the annotated view fields
 * are injected, it builds a MineInfoPresenter and starts it. showUserInfo fills the nickname,
 * signature and avatar from the UserModel held by the UserInfoManager singleton, and the back
 * button closes the screen.
 */
package com.wellara.gamestreaming.activity.mine;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.contract.MineInfoContract;
import com.wellara.gamestreaming.common.inject.ViewInjector;
import com.wellara.gamestreaming.common.inject.ViewId;
import com.wellara.gamestreaming.core.gift.ImageUrlHelper;
import com.wellara.gamestreaming.core.user.UserInfoManager;
import com.wellara.gamestreaming.entity.account.UserAccountResultModel;
import com.wellara.gamestreaming.presenter.MineInfoPresenter;
import com.quavatro.ingkee.common.plugin.model.UserModel;

public class MineInfoActivity extends Activity implements View.OnClickListener, MineInfoContract.View {

    @ViewId(value = R.id.head_img)
    private SimpleDraweeView headImage;

    @ViewId(value = R.id.nick)
    private TextView nickText;

    @ViewId(value = R.id.nick_set)
    private TextView nickSetText;


    @ViewId(value = R.id.sign)
    private TextView signText;


    /**
     * Stays null until the presenter's constructor calls setPresenter, so every use must come
     * after that construction.
     */
    private MineInfoContract.Presenter presenter;

    @Override
    public void setPresenter(Object o) {
        this.bindPresenter((MineInfoContract.Presenter) o);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_selfinfo);

        // Injection runs on the content view before the presenter exists, so the @ViewId fields
        // are already set when any view callback from the presenter arrives.
        ViewInjector.inject(this, this.getWindow().getDecorView().findViewById(android.R.id.content));
        findViewById(R.id.back).setOnClickListener(this);


        // the presenter registers itself through setPresenter
        new MineInfoPresenter(this);
        // This works only because the constructor above has already stored the presenter; calling
        // start earlier would dereference null.
        presenter.start();

    }


    @Override
    public void showUserInfo() {
        UserModel userModel = UserInfoManager.getInstance().getUserModel();
        // The user model must be non-null here, because this log call is its first dereference.
        Log.d("userModel", userModel.toString());

        // The same nickname fills both the nick and nick_set views.
        nickText.setText(userModel.nick);
        nickSetText.setText(userModel.nick);
        signText.setText(userModel.description);

        // The stored portrait value goes through ImageUrlHelper first, so the view gets a resolved
        // URL rather than the raw field.
        headImage.setImageURI(ImageUrlHelper.resolveImageUrl(userModel.portrait));
    }


    @Override
    public void onAccountResult(UserAccountResultModel account) {
    }

    public void bindPresenter(MineInfoContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            default:
                break;
        }
    }

}
