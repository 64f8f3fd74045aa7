/*
 * Shows the withdrawal confirmation and runs a two-request withdrawal exchange through a
 * ConversionContract presenter. The host must call setBindInfo before the view is built, because
 * onCreateView reads the bound account's image and name, and must call setPresenter before
 * onResume, which asks for the conversion rate. Tapping OK hashes the amount, order id, user id
 * and session into a sign and requests a token. onTokenLoaded then RSA-encrypts those fields plus
 * the device id and the token and requests the withdrawal. onMoneyLoaded opens the success screen
 * or shows an error toast.
 */
package com.wellara.gamestreaming.fragment.conversion;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.gamestreaming.InkeGameApplication;
import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.activity.conversion.CashSuccessActivity;
import com.wellara.gamestreaming.contract.ConversionContract;
import com.wellara.gamestreaming.common.serviceinfo.ServiceInfo;
import com.wellara.gamestreaming.common.util.ErrorMessages;
import com.wellara.gamestreaming.common.util.DeviceUtils;
import com.wellara.gamestreaming.common.util.ResUtil;
import com.wellara.gamestreaming.common.util.StringUtil;
import com.wellara.gamestreaming.common.util.ToastUtils;
import com.wellara.gamestreaming.core.gift.ImageUrlHelper;
import com.wellara.gamestreaming.core.user.UserInfoManager;
import com.wellara.gamestreaming.entity.conversion.ConversionIsBindModel;
import com.wellara.gamestreaming.entity.conversion.ConversionMoneyModel;
import com.wellara.gamestreaming.entity.conversion.ConversionRateModel;
import com.wellara.gamestreaming.entity.conversion.ConversionTokenModel;
import com.quavatro.ingkee.common.log.Logger;
import com.quavatro.ingkee.common.security.crypto.DigestUtil;
import com.quavatro.ingkee.common.security.crypto.RsaUtil;

import java.security.PublicKey;

import org.apache.commons.codec.binary.Hex;

public class CashConfirmFragment extends Fragment implements View.OnClickListener, ConversionContract.View {
    private ImageButton backButton;

    private TextView titleView;

    private SimpleDraweeView portraitView;

    private TextView nameView;

    private TextView moneyView;

    private Button okButton;

    private ConversionContract.Presenter mPresenter = null;
    private ConversionIsBindModel bindModel = null;
    private int money = 0;

    public static CashConfirmFragment newInstance() {
        CashConfirmFragment fragment = new CashConfirmFragment();

        return fragment;
    }

    /**
     * Stores the bind status and the amount to display; onCreateView dereferences the model, so
     * this has to run before the view is created.
     */
    public void setBindInfo(ConversionIsBindModel model, int cashMoney) {
        this.bindModel = model;
        this.money = cashMoney;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cash_confirm, container, false);
        backButton = (ImageButton) view.findViewById(R.id.back);
        backButton.setOnClickListener(this);

        titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText(ResUtil.getString2(R.string.charge_withdraw_cash_confirm));

        portraitView = (SimpleDraweeView) view.findViewById(R.id.user_portrait);
        portraitView.setOnClickListener(this);

        nameView = (TextView) view.findViewById(R.id.tv_username);

        moneyView = (TextView) view.findViewById(R.id.txt_money);

        okButton = (Button) view.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);

        String portraitUrl = this.bindModel.image;
        String userName = this.bindModel.account;

        loadPortrait(portraitUrl, true);
        showAccount(userName, UserInfoManager.getInstance().getUid());

        // Shown as a bare number, e.g. 30 becomes "30"; onRateLoaded may overwrite it once the
        // rate arrives.
        String cashText = String.valueOf(money);
        moneyView.setText(cashText);

        return view;
    }

    /**
     * Reloads the rate on every resume, so the displayed amount follows the latest limits rather
     * than only the value passed to setBindInfo.
     */
    @Override
    public void onResume() {
        super.onResume();
        mPresenter.loadConversionRate();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.back:
                getActivity().onBackPressed();
                break;
            case R.id.btn_ok:
                Logger.log("inkegame", "确认提现");
                // The amount and order id that are sent come from the presenter, not from the
                // money field shown on screen.
                int moneyTmp = mPresenter.getAmount();
                long orderId = mPresenter.getOrderId();
                int inkeId = UserInfoManager.getInstance().getUid();
                // Fields are joined with '#', e.g. amount 30, order 7 and user 42 give "30#7#42#"
                // followed by the session string.
                String pre = moneyTmp + "#" + orderId + "#" + inkeId + "#" + UserInfoManager.getInstance().getSession();
                byte[] secretSrc = pre.getBytes();
                // The digest of those bytes becomes the sign for the token request; the answer
                // arrives in onTokenLoaded.
                String sign = DigestUtil.hash(secretSrc);
                mPresenter.requestToken(moneyTmp, orderId, sign);
                break;
            default:
                break;
        }
    }

    private void loadPortrait(String portraitUrl, boolean isLive) {
        Logger.log("inkegame", "setPortrait:url:" + portraitUrl);
        // Requests a 100 by 100 scaled version of the portrait and loads it through the small
        // image cache.
        String url = ImageUrlHelper.buildScaledUrl(portraitUrl, 100, 100, 0);
        DeviceUtils.loadImage(portraitView, url, ImageRequest.CacheChoice.SMALL);
    }

    private void showAccount(String account, int inkeID) {
        String strAccount = StringUtil.getString3(R.string.charge_withdraw_cash_to_account, ErrorMessages.formatAccount(account, inkeID));
        nameView.setText(strAccount);
    }

    /**
     * Final step of the exchange: a non-null model with dm_error 0 opens the success screen with
     * the result model and the bound account name. Otherwise the server's error_msg is toasted, or
     * a generic failure message when there is none.
     */
    @Override
    public void onMoneyLoaded(ConversionMoneyModel model, int status) {
        if (model != null && model.dm_error == 0) {
            Intent intent = new Intent(getActivity(), CashSuccessActivity.class);

            intent.putExtra("result_data", model);
            intent.putExtra("account", bindModel.account);
            getActivity().startActivity(intent);
        } else {
            Logger.log("inkegame", "请求conversion token失败");
            if (model == null || TextUtils.isEmpty(model.error_msg)) {
                ToastUtils.show(ResUtil.getString2(R.string.operation_failure));
            } else {
                ToastUtils.show(model.error_msg);
            }
        }

    }

    /**
     * Second step: only a successful token response leads to the withdrawal request; a null or
     * failed response uses the same toast fallback as onMoneyLoaded.
     */
    @Override
    public void onTokenLoaded(ConversionTokenModel model, int status) {
        if (model != null && model.dm_error == 0) {
            int amount = mPresenter.getAmount();
            long orderId = mPresenter.getOrderId();
            int inkeId = UserInfoManager.getInstance().getUid();

            // ANDROID_ID is the per-device identifier from the secure settings; in the encrypted
            // string it follows the service's device id prefix.
            String androidId = Settings.Secure.getString(InkeGameApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
            Logger.log("inkegame", "conversionTokenListener:androidId:" + androidId);

            // amount#orderId#uid#session#prefix+androidId#token, RSA-encrypted with the bundled public key
            String secretStr = amount + "#" + orderId + "#" + inkeId + "#"
                    + UserInfoManager.getInstance().getSession() + "#" + ServiceInfo.deviceIdPrefix
                    + androidId + "#" + model.token;
            String secret = null;
            try {
                // The public key is read from the app's assets on each call, and the RSA output is
                // hex-encoded at two lowercase characters per byte, e.g. 128 bytes of ciphertext
                // become 256 characters.
                PublicKey publicKey = RsaUtil.loadPublicKey(getContext().getResources().getAssets().open("rsa_public_key.pem"));
                secret = Hex.encodeHexString(RsaUtil.encrypt(secretStr.getBytes(), publicKey));
                // Sits inside the try, so if loading the key or encrypting throws, the stack trace
                // is printed and no withdrawal request or toast follows.
                mPresenter.requestWithdraw(amount, orderId, secret);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger.log("inkegame", "请求conversion token失败");
            if (model == null || TextUtils.isEmpty(model.error_msg)) {
                ToastUtils.show(ResUtil.getString2(R.string.operation_failure));
            } else {
                ToastUtils.show(model.error_msg);
            }
        }
    }

    /**
     * A null or failed response only logs, leaving the amount set in onCreateView or by an earlier
     * load.
     */
    @Override
    public void onRateLoaded(ConversionRateModel model, int status) {
        if (model != null && model.dm_error == 0) {

            // Shows today_money when the balance reaches it, else min_money; e.g. money 50,
            // today_money 20 and min_money 10 show 20, while money 15 with the same limits shows
            // 10.
            int cash = model.money >= model.today_money ? model.today_money : model.min_money;
            moneyView.setText("" + cash);
        } else {
            Logger.log("inkegame", "请求兑换汇率失败");
        }
    }

    /**
     * Must be set before onResume runs, since onResume and the click path call the presenter
     * directly.
     */
    @Override
    public void setPresenter(@NonNull ConversionContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
