/*
 * Shows the user's points and withdrawable money and starts the withdrawal flow, routing either to
 * a binding screen or to the confirmation screen. Two cached models drive it: rateModel, filled by
 * onRateLoaded, and bindModel, filled by onBindLoaded or onBindInfoChanged and cleared whenever
 * the user is sent to a binding screen. A withdraw tap uses the cached bindModel if there is one;
 * otherwise it asks the presenter and continues in onBindLoaded. Either way, gotoWithdrawCash
 * picks the destination. EventBus delivers a payment event that stores a union id and a bind-state
 * event that triggers a refresh of the bind info.
 */
package com.wellara.gamestreaming.fragment.conversion;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.wellara.gamestreaming.activity.conversion.CashBindOfficialAccountActivity;
import com.wellara.gamestreaming.activity.conversion.CashBindPhoneNumActivity;
import com.wellara.gamestreaming.activity.conversion.CashBindWXAccountActivity;
import com.wellara.gamestreaming.activity.conversion.CashConfirmActivity;
import com.wellara.gamestreaming.contract.IncomeContract;
import com.wellara.gamestreaming.event.wechat.BindStateChangedEvent;
import com.wellara.gamestreaming.event.wx.PaymentEvent;
import com.wellara.gamestreaming.common.util.ErrorMessages;
import com.wellara.gamestreaming.common.util.AppPreferences;
import com.wellara.gamestreaming.common.util.ResUtil;
import com.wellara.gamestreaming.common.util.StringUtil;
import com.wellara.gamestreaming.common.util.ToastUtils;
import com.wellara.gamestreaming.entity.conversion.ConversionIsBindModel;
import com.wellara.gamestreaming.entity.conversion.ConversionRateModel;
import com.wellara.gamestreaming.entity.wx.WxUserInfo;
import com.quavatro.ingkee.common.log.Logger;

import de.greenrobot.event.EventBus;

public class IncomeFragment extends Fragment implements View.OnClickListener, IncomeContract.View {
    private ImageButton backButton;

    private TextView titleView;

    private Button historyButton;

    private TextView pointsView;

    private TextView withdrawAllView;

    private View chargeView;
    private View withdrawView;
    private View problemsView;

    private IncomeContract.Presenter mPresenter;

    private ConversionIsBindModel bindModel;
    private ConversionRateModel rateModel;

    /**
     * Public no-argument constructor, which the framework needs to recreate the fragment after a
     * configuration change or process restart.
     */
    public IncomeFragment() {
    }

    public static IncomeFragment newInstance() {
        IncomeFragment fragment = new IncomeFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_income, container, false);
        backButton = (ImageButton) view.findViewById(R.id.back);
        backButton.setOnClickListener(this);

        titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText(ResUtil.getString2(R.string.userhome_my_gain));

        historyButton = (Button) view.findViewById(R.id.rbtn);
        historyButton.setText(ResUtil.getString2(R.string.mygain_withdraw_history));
        historyButton.setVisibility(View.VISIBLE);
        historyButton.setOnClickListener(this);
        pointsView = (TextView) view.findViewById(R.id.txt_points);
        withdrawAllView = (TextView) view.findViewById(R.id.txt_widthdraw_all);

        chargeView = view.findViewById(R.id.btn_charge);
        chargeView.setOnClickListener(this);

        withdrawView = view.findViewById(R.id.btn_withdraw_cash);
        withdrawView.setOnClickListener(this);

        problemsView = view.findViewById(R.id.btn_common_problems);
        problemsView.setOnClickListener(this);

        // No model until onRateLoaded stores a valid one, so gotoWithdrawCash shows the
        // empty-info toast instead of checking the min_money and today_money limits.
        rateModel = null;

        // Guarded because onCreateView can run again for the same instance when its view is
        // rebuilt, and EventBus throws if a subscriber registers twice; the registration is undone
        // in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    /**
     * Both requests are repeated each time the screen returns, so a binding completed on another
     * screen is picked up when the user comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        mPresenter.refreshBindInfo();
        mPresenter.loadConversionRate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView; without it the bus would keep delivering
        // events to a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.back:
                getActivity().onBackPressed();
                break;
            case R.id.btn_withdraw_cash:
                Logger.log("inkegame", "btn_withdraw_cash:mConversionIsBindModel:" + bindModel);
                // With nothing cached, the decision is deferred: the presenter's answer arrives in
                // onBindLoaded, which calls gotoWithdrawCash itself.
                if (bindModel == null) {
                    mPresenter.requestBindInfo();
                } else {
                    Logger.log("inkegame", "btn_withdraw_cash:mConversionIsBindModel:" + bindModel);
                    gotoWithdrawCash(bindModel);
                }

                break;
            case R.id.rbtn:
                Logger.log("inkegame", "提现记录");
                break;
            default:
                break;
        }
    }

    /**
     * When the event carries user info, its union id is persisted under "wechat_unionid" and
     * committed, and gotoWithdrawCash reads it back; a null user info is reported as a binding
     * failure.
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
            AppPreferences.getInstance().putString("wechat_unionid", wxUserInfo.unionid);
            AppPreferences.getInstance().commitEditor();
        } else {
            ToastUtils.show(ResUtil.getString2(R.string.charge_bind_fail));
        }
    }

    /***
     * 获取是否绑定账户的信息
     */
    public void onEventMainThread(BindStateChangedEvent event) {
        // Lets another part of the app report a bind-state change, so the bind info is requested
        // again without waiting for onResume.
        mPresenter.refreshBindInfo();
    }

    /**
     * Only a non-null model with dm_error 0 is cached and shown; on failure the previous rateModel
     * and texts stay as they were.
     */
    @Override
    public void onRateLoaded(ConversionRateModel model, int status) {
        if (model != null && model.dm_error == 0) {
            rateModel = model;
            pointsView.setText(String.valueOf(model.point));
            withdrawAllView.setText(String.valueOf(model.money));
        }
    }

    /**
     * Handles the answer to a withdraw-tap request. A null model shows the generic failure toast,
     * and a server error shows a message mapped from its dm_error code. Only success continues to
     * gotoWithdrawCash.
     */
    @Override
    public void onBindLoaded(ConversionIsBindModel model, int status) {
        // Stored, then cleared on a server error, so a later withdraw tap asks the server again.
        bindModel = model;
        if (bindModel == null) {
            Logger.log("inkegame", "请求是否已经绑定信息失败");
            ToastUtils.show(ResUtil.getString2(R.string.operation_failure));
        } else if (bindModel.dm_error != 0) {
            Logger.log("inkegame", "请求是否已经绑定信息失败:error_msg:" + bindModel.error_msg);

            // Falls back to the generic failure text when the error code has no mapped message.
            String strErrorMessage = ErrorMessages.getErrorMessage(bindModel.dm_error);
            if (TextUtils.isEmpty(strErrorMessage)) {
                strErrorMessage = ResUtil.getString2(R.string.operation_failure);
            }
            ToastUtils.show(strErrorMessage);
            bindModel = null;
        } else {
            Logger.log("inkegame", "请求是否已经绑定信息成功");
            gotoWithdrawCash(bindModel);
        }
    }

    @Override
    public void onBindInfoChanged(ConversionIsBindModel model, int i) {
        // Only caches a model without a server error; navigation waits for the next withdraw tap.
        bindModel = model != null && model.dm_error == 0 ? model : null;
    }

    /**
     * Routes by model.bind. Values 0, 1 and 2, and any unknown value, open a binding screen and
     * drop the cached bindModel, so the next tap fetches fresh status. Value 3 stays cached and
     * goes on to the withdrawal checks. A null model returns without doing anything.
     */
    private void gotoWithdrawCash(ConversionIsBindModel model) {
        //跳转绑定页面 或者 确认提现页面
        Logger.log("inkegame", "gotoWithdrawCash:model:" + model);
        if (model == null) {
            return;
        }
        Intent intent;
        switch (model.bind) {
            case 0:
                //未绑定
                bindModel = null;
                getActivity().startActivity(new Intent(getActivity(), CashBindWXAccountActivity.class));
                break;
            case 1:
                bindModel = null;
                //绑定了微信，但没关注公众号
                getActivity().startActivity(new Intent(getActivity(), CashBindOfficialAccountActivity.class));
                break;
            case 2:
                bindModel = null;
                getActivity().startActivity(new Intent(getActivity(), CashBindPhoneNumActivity.class));
                break;
            case 3://已完成绑定，开始提现
                // The stored union id is read with an empty default and only logged; the checks
                // below do not depend on it.
                String weChatUnionId = AppPreferences.getInstance().getString4("wechat_unionid", "");
                Logger.log("inkegame", "btn_withdraw_cash:weChatUnionId:" + weChatUnionId);
                Logger.log("inkegame", "btn_withdraw_cash:mConversionRateModel:" + rateModel);
                // Without a loaded rate there are no limits to check, so the user is told the
                // withdrawal info is empty and no screen opens.
                if (rateModel == null) {
                    ToastUtils.show(ResUtil.getString2(R.string.charge_withdraw_info_empty));
                    return;
                }
                //当日最低提现限额
                if (rateModel.min_money > rateModel.today_money || rateModel.min_money > rateModel.money) {
                    // For example, min_money 10 with today_money 5, or with a balance of 5, blocks
                    // the withdrawal and shows the minimum of 10.
                    ToastUtils.show(StringUtil.getString3(R.string.charge_withdraw_no_enough_money, String.valueOf(rateModel.min_money)));
                    return;
                }

                //跳转到提现页面
                intent = new Intent(getActivity(), CashConfirmActivity.class);
                // On both call paths bindModel is the same object as model here, and it stays
                // cached for the next tap.
                intent.putExtra("bind_model", bindModel);
                // Uses the same rule as CashConfirmFragment.onRateLoaded: today_money if the
                // balance reaches it, else min_money. For example, money 50, today_money 20 and
                // min_money 10 give 20, and money 15 with the same limits gives 10.
                int money = rateModel.money >= rateModel.today_money ? rateModel.today_money : rateModel.min_money;
                intent.putExtra("money", money);
                getActivity().startActivity(intent);
                break;
            default:
                // An unrecognised bind value is treated like 0, sending the user to the same
                // binding screen.
                bindModel = null;
                //未绑定
                getActivity().startActivity(new Intent(getActivity(), CashBindWXAccountActivity.class));
                break;
        }
    }

    /**
     * Needs to be set before onResume, which calls the presenter at once.
     */
    @Override
    public void setPresenter(@NonNull IncomeContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
