/*
 * Binds a WeChat account for cash withdrawals. The bind button checks that WeChat is installed and
 * starts an auth request. The result arrives as a PaymentEvent through EventBus, registered in
 * onCreateView and unregistered in onDestroy. The handler saves the unionid, signs
 * unionid#uid#session with a digest and asks the presenter to bind. onBindResult then closes the
 * host activity and opens either the second bind step or phone binding, as the model's next flag
 * says. setPresenter must be called before an event arrives.
 */
package com.wellara.gamestreaming.fragment.conversion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.activity.conversion.CashBindPhoneNumActivity;
import com.wellara.gamestreaming.activity.conversion.CashBindWXAccountStepTwoActivity;
import com.wellara.gamestreaming.contract.WxBindContract;
import com.wellara.gamestreaming.event.wx.PaymentEvent;
import com.wellara.gamestreaming.common.util.ToastUtils;
import com.wellara.gamestreaming.common.util.AppPreferences;
import com.wellara.gamestreaming.common.util.ResUtil;
import com.wellara.gamestreaming.core.user.UserInfoManager;
import com.wellara.gamestreaming.entity.conversion.ConversionBindResultModel;
import com.wellara.gamestreaming.entity.wx.WxUserInfo;
import com.wellara.gamestreaming.wxapi.weixin.WeixinAuthHelper;
import com.quavatro.ingkee.common.log.Logger;
import com.quavatro.ingkee.common.util.crypto.DigestUtil;

import de.greenrobot.event.EventBus;

public class CashBindWXAccountFragment extends Fragment implements View.OnClickListener, WxBindContract.WxBindView{

    private ImageButton backButton;
    private TextView titleText;
    private Button bindButton;

    private WxBindContract.WxBindPresenter bindPresenter;

    public static CashBindWXAccountFragment newInstance() {
        return new CashBindWXAccountFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_cash_bind_wxaccount,container, false);
        backButton = (ImageButton) root.findViewById(R.id.back);
        backButton.setOnClickListener(this);
        titleText = (TextView) root.findViewById(R.id.title);
        titleText.setText(ResUtil.getString2(R.string.charge_first_withdraw_bind));
        bindButton = (Button) root.findViewById(R.id.btn_ok);
        bindButton.setText(ResUtil.getString2(R.string.charge_bind));
        bindButton.setOnClickListener(this);
        // The subscription lasts until onDestroy while the view may be created again for the same
        // instance, so registration happens only once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks after the fragment loses its context are ignored, since both branches need the
        // host activity.
        if (getContext() == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.back:
                getActivity().onBackPressed();
                return;
            case R.id.btn_ok:
                // The helper is fetched with the host activity, and its auth result comes back
                // later as a PaymentEvent.
                if (WeixinAuthHelper.getInstance((Activity) getContext()).isWxInstalled()) {
                    WeixinAuthHelper.getInstance((Activity) getContext()).requestAuth();
                } else {
                    ToastUtils.show(ResUtil.getString2(R.string.share_fail_not_install_tip));
                }
                return;
            default:
                return;
        }
    }

    /**
     * Delivered on the main thread by EventBus's onEventMainThread convention. A null userInfo, or
     * one without a unionid, is reported as a bind failure.
     */
    public void onEventMainThread(PaymentEvent event) {
        WxUserInfo wxUserInfo = event.userInfo;
        if (wxUserInfo != null) {
            Logger.log("inkegame", "wxUserInfo.errcode:" + wxUserInfo.errcode);
            Logger.log("inkegame", "wxUserInfo.errmsg:" + wxUserInfo.errmsg);
            Logger.log("inkegame", "wxUserInfo.openid:" + wxUserInfo.openid);
            Logger.log("inkegame", "wxUserInfo.nickname:" + wxUserInfo.nickname);
            Logger.log("inkegame", "wxUserInfo.sex:" + wxUserInfo.sex);
            Logger.log("inkegame", "wxUserInfo.province:" + wxUserInfo.province);
            Logger.log("inkegame", "wxUserInfo.city:" + wxUserInfo.city);
            Logger.log("inkegame", "wxUserInfo.country:" + wxUserInfo.country);
            Logger.log("inkegame", "wxUserInfo.headimgurl:" + wxUserInfo.headimgurl);
            Logger.log("inkegame", "wxUserInfo.privilege:" + wxUserInfo.privilege);
            Logger.log("inkegame", "wxUserInfo.unionid:" + wxUserInfo.unionid);
            // Without a unionid there is nothing to bind, so the flow stops with a failure toast.
            if (TextUtils.isEmpty(wxUserInfo.unionid)) {
                ToastUtils.show(ResUtil.getString2(R.string.charge_bind_fail));
                return;
            }
            // The unionid is saved before the server confirms the bind, so it stays stored even if
            // the bind then fails.
            AppPreferences.getInstance().putString("wechat_unionid", wxUserInfo.unionid);
            AppPreferences.getInstance().commitEditor();
            // Fields are joined with '#' as unionid#uid#session and only the digest is sent as the
            // secret.
            String secret = DigestUtil.digest((wxUserInfo.unionid + "#" + UserInfoManager.getInstance().getUid() + "#" + UserInfoManager.getInstance().getSession()).getBytes());
            bindPresenter.bindWxAccount(wxUserInfo.unionid, wxUserInfo.nickname, wxUserInfo.headimgurl, secret);
        } else {
            ToastUtils.show(ResUtil.getString2(R.string.charge_bind_fail));
        }
    }

    /**
     * Casts the untyped presenter; anything other than a WxBindPresenter throws ClassCastException
     * here.
     */
    @Override
    public void setPresenter(Object presenter) {
        setBindPresenter((WxBindContract.WxBindPresenter) presenter);
    }

    public void setBindPresenter(WxBindContract.WxBindPresenter presenter) {
        bindPresenter = presenter;
    }

    /**
     * On failure the server's error_msg is shown when present, otherwise the generic
     * operation_failure text, and the screen stays open.
     */
    @Override
    public void onBindResult(ConversionBindResultModel model, int code) {
        if (model == null || model.dm_error != 0) {
            Logger.log("inkegame", "绑定微信失败");
            if(model == null || TextUtils.isEmpty(model.error_msg)){
                ToastUtils.show(ResUtil.getString2(R.string.operation_failure));
            }else{
                ToastUtils.show(model.error_msg);
            }
            return;
        }
        Logger.log("inkegame", "绑定微信成功:model:"+model);
        ((Activity) getContext()).finish();
        // With next true the flow continues to the second WeChat bind step, otherwise to
        // phone-number binding; the host activity is finished first in both cases.
        boolean next = model.next;
        if(next){
            getActivity().startActivity(new Intent(getActivity(), CashBindWXAccountStepTwoActivity.class));
        }else{
            getActivity().startActivity(new Intent(getActivity(), CashBindPhoneNumActivity.class));
        }

    }
}
