/*
 * Binds a phone number to the account before a cash withdrawal: the user picks a country code,
 * types a number, asks for an SMS code, enters it and submits. Tapping the verify button validates
 * the number and asks the presenter whether it is already bound. If it is not, onPhoneBindChecked
 * requests a code, and onVerifyCodeResult stores requestId and sets codeSent. Tapping OK sends the
 * encrypted number, that requestId and the code to bindPhone. A successful bind chains through
 * loadConversionRate and loadBindStatus into gotoWithdrawCash. A background countdown thread
 * drives the verify button's label, and while a countdown runs that label is not the charge_verify
 * text, which the enable logic reads as "countdown active". setPresenter must be called before any
 * click or callback, since every request goes through the presenter.
 */
package com.wellara.gamestreaming.fragment.conversion;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.activity.conversion.CashConfirmActivity;
import com.wellara.gamestreaming.contract.PhoneBindContract;
import com.wellara.gamestreaming.common.util.AreaCodeParser;
import com.wellara.gamestreaming.common.util.ToastUtils;
import com.wellara.gamestreaming.common.util.ErrorMessages;
import com.wellara.gamestreaming.common.util.AppPreferences;
import com.wellara.gamestreaming.common.util.ResUtil;
import com.wellara.gamestreaming.common.util.StringUtil;
import com.wellara.gamestreaming.core.user.UserInfoManager;
import com.quavatro.ingkee.common.plugin.model.BaseModel;
import com.wellara.gamestreaming.entity.account.IsPhoneBindModel;
import com.wellara.gamestreaming.entity.account.PhoneVoiceCodeModel;
import com.wellara.gamestreaming.entity.conversion.ConversionIsBindModel;
import com.wellara.gamestreaming.entity.conversion.ConversionRateModel;
import com.wellara.gamestreaming.entity.location.CountryInfo;
import com.wellara.gamestreaming.widget.DMEditText;
import com.wellara.gamestreaming.widget.country.ChooseCountryDialog;
import com.quavatro.ingkee.common.log.Logger;
import com.quavatro.ingkee.common.util.crypto.DigestUtil;
import com.quavatro.ingkee.common.util.crypto.RsaUtil;

import java.io.InputStream;
import java.security.PublicKey;

import org.apache.commons.codec.binary.Hex;

public class CashBindPhoneNumFragment extends Fragment implements TextWatcher, View.OnClickListener, PhoneBindContract.PhoneBindView, ChooseCountryDialog.OnCountryChosenListener {
    /**
     * Empty until onVerifyCodeResult stores the server's request_id; passed to bindPhone, and
     * cleared again by resetCountdown.
     */
    private String requestId = "";
    /**
     * True only after a successful verify-code response; the OK button refuses to bind while it is
     * false.
     */
    private boolean codeSent = false;
    /**
     * Shared main-looper handler; the countdown thread posts all its button updates through it,
     * and resetCountdown uses it for its delayed label restore.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Enables OK once the code has at least 4 characters and disables it only when the field is
     * empty; lengths 1 to 3 leave the current state, so deleting from 4 to 3 characters keeps OK
     * enabled.
     */
    private TextWatcher verifyCodeWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            Logger.log("StaggeredGridLayoutManager", "verifyCodeTextWathcer:afterTextChanged:s:" + s);
            if (s == null) {
                okButton.setEnabled(false);
                return;
            }
            String verifyCodeStr = String.valueOf(s);
            if (TextUtils.isEmpty(verifyCodeStr)) {
                okButton.setEnabled(false);
            } else if (verifyCodeStr.length() >= 4) {
                okButton.setEnabled(true);
            }
        }
    };
    private ConversionRateModel mConversionRateModel;
    private ImageButton backButton;
    private TextView titleText;
    private View areaChooser;
    private TextView areaCodeText;
    private TextView countryText;
    private DMEditText phoneInput;
    private Button verifyButton;//获取验证码
    private DMEditText verifyCodeInput;
    private TextView verifyCodeTip;
    private Button okButton;
    private PhoneBindContract.PhoneBindPresenter presenter;

    /**
     * Default of 8 until updatePhoneMaxLength replaces it with the limit for the current area
     * code; afterTextChanged compares the phone length against it.
     */
    private int minPhoneLength = 8;


    public static CashBindPhoneNumFragment newInstance() {
        return new CashBindPhoneNumFragment();
    }

    /**
     * Binds the views and sets the default area code and its localized country name. It then opens
     * the keyboard and applies the length limits for that code; the verify and OK buttons start
     * disabled until their text watchers enable them.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_cash_bind_phonenum, container,false);
        backButton = (ImageButton) root.findViewById(R.id.back);
        backButton.setOnClickListener(this);
        titleText = (TextView) root.findViewById(R.id.title);
        titleText.setText(ResUtil.getString2(R.string.charge_withdraw_bind_phonenum));
        areaChooser = root.findViewById(R.id.choose_area);
        areaChooser.setOnClickListener(this);
        areaCodeText = (TextView) root.findViewById(R.id.txt_area);
        countryText = (TextView) root.findViewById(R.id.txt_country);
        phoneInput = (DMEditText) root.findViewById(R.id.edit_phonenum);
        phoneInput.addTextChangedListener(this);
        verifyButton = (Button) root.findViewById(R.id.btn_verify);
        verifyButton.setOnClickListener(this);
        verifyButton.setEnabled(false);
        verifyCodeInput = (DMEditText) root.findViewById(R.id.edit_verifycode);
        verifyCodeInput.addTextChangedListener(verifyCodeWatcher);
        verifyCodeTip = (TextView) root.findViewById(R.id.txt_verifycode_tip);
        verifyCodeTip.setVisibility(View.GONE);
        okButton = (Button) root.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);
        okButton.setEnabled(false);
        // The default code resource may carry a '+', which is stripped because setAreaCode adds
        // one itself.
        String areaCode = ResUtil.getString2(R.string.login_default_areacode);
        String areaCodeStr = areaCode.replace("+", "");
        setAreaCode(areaCodeStr);

        String areaCodeXmlFile = "";
        InputStream in = null;
        // Language value 2 selects the English area-code asset; 1 and every other value select the
        // Chinese one.
        int curLanguage = getResources().getInteger(R.integer.current_language);
        AssetManager manager = getContext().getAssets();
        try {
            switch (curLanguage) {
                case 2:
                    areaCodeXmlFile = "areacode_en.xml";
                    Logger.log("StaggeredGridLayoutManager", "当前语言是英语");
                    break;
                case 1:
                    areaCodeXmlFile = "areacode_cn.xml";
                    Logger.log("StaggeredGridLayoutManager", "当前语言是汉语");
                    break;
                default:
                    areaCodeXmlFile = "areacode_cn.xml";
                    break;
            }
            in = manager.open(areaCodeXmlFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // areaCode here is the raw resource string, still with any '+', not the stripped form.
        String countryName = AreaCodeParser.getCountryName(in, areaCode);
        if (TextUtils.isEmpty(countryName)) {
            countryName = ResUtil.getString2(R.string.login_default_country);
        }
        countryText.setText(countryName);
        // Posted through a view so the keyboard request runs on the UI thread half a second after
        // the view is built.
        backButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                ErrorMessages.showSoftInput(getContext(), phoneInput);
            }
        }, 500);

        // getAreaCode now returns the '+'-prefixed code just set, so the limits match the default
        // country.
        updatePhoneMaxLength(getAreaCode());
        return root;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                getActivity().onBackPressed();
                return;
            case R.id.btn_verify:
                String phoneNumStr = getPhoneNumber();
                Logger.log("StaggeredGridLayoutManager", "btn_verify:phonenum:" + phoneNumStr);
                // A result code of 0 means the number passed validation for this area code and its
                // minimum length.
                boolean isOk = UserInfoManager.checkPhoneNumber((Activity) getContext(), getAreaCode(), phoneNumStr, ErrorMessages.getMinPhoneLength(getAreaCode())).code == 0;
                Logger.log("StaggeredGridLayoutManager", "btn_verify:isOk:" + isOk);
                if (isOk) {
                    try {
                        // Only the local number, without the area code, is RSA-encrypted with the
                        // bundled public key and hex-encoded for the bound-check request.
                        PublicKey key = RsaUtil.loadPublicKey(getContext().getResources().getAssets().open("rsa_public_key.pem"));
                        String secret = new String(Hex.encodeHexString(RsaUtil.encrypt(phoneNumStr.getBytes(), key)));
                        Logger.log("StaggeredGridLayoutManager", "isPhoneBindListener:secret:" + secret);
                        presenter.checkPhoneBind(secret);
                        // Disabling the button also keeps the countdown loop alive, because that
                        // loop runs only while the button is disabled; any earlier countdown
                        // thread is interrupted before the new one starts.
                        verifyButton.setEnabled(false);
                        if (countdownThread != null) {
                            countdownThread.interrupt();
                        }
                        countdownThread = new Thread(countdownTask, "getsmscode_hand");
                        countdownThread.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.show(ResUtil.getString2(R.string.login_phone_get_captcha_fail));
                        resetCountdown();
                    }
                    return;
                }
                ToastUtils.show(ResUtil.getString2(R.string.login_phone_name_fail));
                return;
            case R.id.btn_ok:
                // Checks run in order: code format, then whether a code was actually sent, then
                // emptiness; each failure shows its own toast and stops.
                String phoneCode = verifyCodeInput.getText().toString().trim();
                boolean isPassed = UserInfoManager.checkVerifyCode(getContext(), phoneCode).code == 0;
                if (!isPassed) {
                    ToastUtils.show(ResUtil.getString2(R.string.login_phone_captcha_fail));
                    return;
                } else if (!codeSent) {
                    ToastUtils.show(ResUtil.getString2(R.string.login_phone_no_captcha));
                    return;
                } else if (TextUtils.isEmpty(phoneCode)) {
                    ToastUtils.show(ResUtil.getString2(R.string.input_verifycode));
                    return;
                } else {
                    String areaCodeStr = getAreaCode();
                    if (!TextUtils.isEmpty(areaCodeStr)) {
                        areaCodeStr = areaCodeStr.replace("+", "");
                    }
                    // Full number is the area code without '+' followed by the local number, e.g.
                    // "+44" and "7123456789" give "447123456789".
                    String phoneNumStr2 = areaCodeStr + getPhoneNumber();
                    Logger.log("StaggeredGridLayoutManager", "btn_ok:phoneNumStr:" + phoneNumStr2 + "areaCode:" + areaCodeStr);
                    String secretStr = phoneNumStr2 + "#" + phoneCode + "#" + UserInfoManager.getInstance().getUid() + "#" + UserInfoManager.getInstance().getSession();
                    try {
                        PublicKey key2 = RsaUtil.loadPublicKey(getContext().getResources().getAssets().open("rsa_public_key.pem"));
                        String phonenum = new String(Hex.encodeHexString(RsaUtil.encrypt(phoneNumStr2.getBytes(), key2)));
                        String secret2 = DigestUtil.digest(secretStr.getBytes());
                        presenter.bindPhone(phonenum, requestId, phoneCode, secret2);
                        return;
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        return;
                    }
                }
            case R.id.choose_area:
                // The dialog reports the chosen country back through onCountryChosen.
                ChooseCountryDialog chooseCountryDialog = new ChooseCountryDialog((Activity) getContext());
                chooseCountryDialog.setOnCountryChosenListener(this);
                chooseCountryDialog.show();
                return;
            default:
                return;
        }
    }

    /**
     * A null selection is ignored and the current country stays.
     */
    @Override
    public void onCountryChosen(CountryInfo info) {
        if (info != null) {
            updateCountry(info, true);
        }
    }

    /**
     * Shows the new code and name and refreshes the length limits. When setCountryInfo is true it
     * also re-checks whether the current number enables the verify button. Both values are saved
     * to AppPreferences under two keys, with a commit after each put.
     */
    protected void updateCountry(CountryInfo info, boolean setCountryInfo) {
        Logger.log("StaggeredGridLayoutManager", "setCountryInfo:info:" + info);
        if (info != null) {
            setAreaCode(info.codeName);
            countryText.setText(info.name);
            updatePhoneMaxLength(getAreaCode());
            if (setCountryInfo) {
                updateVerifyButton(getPhoneNumber());
            }
            AppPreferences.getInstance().putString("reigster_phonenum_area_code", info.codeName);
            AppPreferences.getInstance().commitEditor();
            AppPreferences.getInstance().putString("reigster_phonenum_countryname", info.name);
            AppPreferences.getInstance().commitEditor();
        }
    }

    /**
     * The maximum is enforced by the input itself, while the minimum is only cached for
     * afterTextChanged to compare against.
     */
    private void updatePhoneMaxLength(String areaCodeStr) {
        phoneInput.setMaxLength(ErrorMessages.getMaxPhoneLength(areaCodeStr));
        minPhoneLength = ErrorMessages.getMinPhoneLength(areaCodeStr);
        Logger.log("StaggeredGridLayoutManager", "setPhoneNumMaxLength:mPhonenumMinLength:" + minPhoneLength);
    }

    protected String getPhoneNumber() {
        return phoneInput.getText().toString().trim();
    }

    /**
     * Returns the displayed code including its '+', e.g. "+86"; callers that build the full number
     * strip the '+' themselves.
     */
    protected String getAreaCode() {
        return areaCodeText.getText().toString().trim();
    }

    /**
     * Expects the code without '+', since one is always prepended here.
     */
    protected void setAreaCode(String code) {
        areaCodeText.setText("+" + code);
    }

    /**
     * A label other than charge_verify means a countdown is showing seconds, so the button stays
     * disabled; otherwise the full checkPhoneNumber validation decides.
     */
    private void updateVerifyButton(String phoneNumber) {
        if (!verifyButton.getText().toString().equals(ResUtil.getString2(R.string.charge_verify))) {
            verifyButton.setEnabled(false);
        } else {
            boolean isEnable = UserInfoManager.checkPhoneNumber((Activity) getContext(), getAreaCode(), phoneNumber, ErrorMessages.getMinPhoneLength(getAreaCode())).code == 0;
            verifyButton.setEnabled(isEnable);
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Phone-field watcher that only compares length against minPhoneLength, a lighter test than
     * the checkPhoneNumber run on click. With a minimum of 8, seven digits keep the verify button
     * disabled and eight enable it. It stays disabled throughout a countdown.
     */
    public void afterTextChanged(Editable s) {
        Logger.log("StaggeredGridLayoutManager", "afterTextChanged:s:" + s);
        if (s == null) {
            verifyButton.setEnabled(false);
        } else if (!verifyButton.getText().toString().equals(ResUtil.getString2(R.string.charge_verify))) {
            verifyButton.setEnabled(false);
        } else {
            String phoneNumStr = String.valueOf(s);
            Logger.log("StaggeredGridLayoutManager", "afterTextChanged:mPhonenumMinLength:" + minPhoneLength + "phoneNumStr.length:" + phoneNumStr.length());
            if (phoneNumStr.length() >= minPhoneLength) {
                verifyButton.setEnabled(true);
            } else {
                verifyButton.setEnabled(false);
            }
        }
    }

    /**
     * Clearing requestId and codeSent stops a stale code from being submitted. Enabling the button
     * makes a running countdown loop exit at its next check, and the label returns to
     * charge_verify a second later.
     */
    private void resetCountdown() {
        requestId = "";
        codeSent = false;
        verifyButton.setEnabled(true);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                verifyButton.setText(ResUtil.getString2(R.string.charge_verify));
            }
        }, 1000);
    }

    /**
     * Casts the untyped presenter; anything other than a PhoneBindPresenter throws
     * ClassCastException here.
     */
    @Override
    public void setPresenter(Object presenter) {
        setBindPresenter((PhoneBindContract.PhoneBindPresenter) presenter);
    }

    public void setBindPresenter(PhoneBindContract.PhoneBindPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Runs off the main thread, restarting from 60 each time it starts. Each second it posts a
     * label of the current count plus the seconds suffix and a decrement to the main thread. Once
     * the count reads 0 it re-enables the button, restores the label and ends. An interrupt during
     * sleep ends it without touching the button.
     */
    private Runnable countdownTask = new Runnable() {
        public void run() {
            countdownSeconds = 60;
            // The loop also stops as soon as something else, such as resetCountdown, enables the
            // button.
            while (!verifyButton.isEnabled() && !Thread.currentThread().isInterrupted()) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
                // countdownSeconds is decremented only inside the posted runnables, so this check
                // sees the value left by earlier posts.
                if (countdownSeconds == 0) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            verifyButton.setEnabled(true);
                            verifyButton.setText(ResUtil.getString2(R.string.charge_verify));
                        }
                    });
                    return;
                }
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        verifyButton.setText(String.valueOf(countdownSeconds) +
                                ResUtil.getString2(R.string.live_announcement_second));
                        countdownSeconds--;
                    }
                });
            }
        }
    };
    /**
     * Shared between the countdown thread and the runnables it posts to the main thread.
     */
    private int countdownSeconds = 60;
    /**
     * Holds the latest countdown thread so a new verify tap can interrupt it before starting
     * another.
     */
    private Thread countdownThread;

    /**
     * An error response shows the server message or a fallback and resets the countdown, and an
     * already-bound number does the same with the server message. Otherwise it requests an SMS
     * code: the full number is RSA-encrypted, and number#uid#session is digested as the signature.
     */
    @Override
    public void onPhoneBindChecked(IsPhoneBindModel model, int errorCode) {
        if (model == null || model.dm_error != 0) {
            String error_msg = ResUtil.getString2(R.string.login_phone_get_captcha_fail);
            String s = model != null ? model.error_msg : error_msg;
            ToastUtils.show(s);
            resetCountdown();
        } else if (model.bind) {
            ToastUtils.show(model.error_msg);
            resetCountdown();
        } else {
            String phonenum = getPhoneNumber();
            String areaCode = getAreaCode();//获得手机区号
            if (!TextUtils.isEmpty(areaCode)) {
                areaCode = areaCode.replace("+", "");
            }
            phonenum = areaCode + phonenum;
            Logger.log("StaggeredGridLayoutManager", "isPhoneBindListener:phonenum:" + phonenum + "areaCode:" + areaCode);
            String region = null;
            // isChinaPhone receives the '+'-prefixed code and a number that already starts with
            // the stripped code; the region is "cn" or "other".
            if (ErrorMessages.isChinaPhone(getAreaCode(), phonenum)) {
                region = "cn";
            } else {
                region = "other";
            }
            Logger.log("StaggeredGridLayoutManager", "isPhoneBindListener:region:" + region);
            try {
                PublicKey key = RsaUtil.loadPublicKey(getContext().getResources().getAssets().open("rsa_public_key.pem"));
                String phonenumber = new String(Hex.encodeHexString(RsaUtil.encrypt(phonenum.getBytes(), key)));
                phonenum = phonenum + "#" + UserInfoManager.getInstance().getUid() + "#" + UserInfoManager.getInstance().getSession();
                String secret = DigestUtil.digest(phonenum.getBytes());
                presenter.requestVerifyCode(phonenumber, region, secret);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Success needs dm_error 0, an unbound number and a non-empty request_id. Only then is the tip
     * shown and codeSent set; every other case resets the countdown.
     */
    @Override
    public void onVerifyCodeResult(PhoneVoiceCodeModel model, int errorCode) {
        if (model == null || model.dm_error != 0) {
            String error_msg = ResUtil.getString2(R.string.login_phone_get_captcha_fail);
            String s = model != null ? model.error_msg : error_msg;
            ToastUtils.show(s);
            resetCountdown();
        } else if (model.bind) {
            ToastUtils.show(model.error_msg);
            resetCountdown();
        } else if (TextUtils.isEmpty(model.request_id)) {
            ToastUtils.show(model.error_msg);
            resetCountdown();
        } else {
            requestId = model.request_id;
            verifyCodeTip.setVisibility(View.VISIBLE);
            codeSent = true;
        }
    }

    /**
     * A successful bind does not leave yet; it loads the conversion rate first, which in turn
     * leads to the bind-status request.
     */
    @Override
    public void onBindPhoneResult(BaseModel model, int errorCode) {
        if (model != null && model.dm_error == 0) {
            presenter.loadConversionRate();
        } else {
            String error_msg= ResUtil.getString2(R.string.charge_bind_fail);
            String mMsg = model != null ? model.error_msg : error_msg;
            ToastUtils.show(mMsg);
        }
    }

    /**
     * The model is stored even on failure, and gotoWithdrawCash later reads this field after a
     * successful rate response.
     */
    @Override
    public void onConversionRateResult(ConversionRateModel rateModel, int code) {
        mConversionRateModel = rateModel;
        if (mConversionRateModel == null || mConversionRateModel.dm_error != 0) {
            Logger.log("StaggeredGridLayoutManager", "请求兑换汇率失败");
            ToastUtils.show(ResUtil.getString2(R.string.login_withdraw_cash_fail));
            return;
        }
        presenter.loadBindStatus();
    }
    /**
     * Only a successful bind-status response proceeds to gotoWithdrawCash; failures show the
     * generic withdrawal error.
     */
    @Override
    public void onIsBindResult(ConversionIsBindModel model, int code) {
        if (model == null || model.dm_error != 0) {
            Logger.log("StaggeredGridLayoutManager", "请求是否已经绑定信息失败");
            ToastUtils.show(ResUtil.getString2(R.string.login_withdraw_cash_fail));
            return;
        }else{
            Logger.log("StaggeredGridLayoutManager", "请求是否已经绑定信息成功");
            gotoWithdrawCash(model);
        }
    }

    /**
     * If min_money exceeds today_money, it shows the minimum and closes the host activity.
     * Otherwise it closes the host and opens CashConfirmActivity with the bind model and an
     * amount. A null rate model or bind model only shows the generic error.
     */
    private void gotoWithdrawCash(ConversionIsBindModel model) {
        Logger.log("StaggeredGridLayoutManager", "gotoWithdrawCash:model:" + model);
        if (model != null) {
            Logger.log("StaggeredGridLayoutManager", "btn_withdraw_cash:mConversionRateModel:" + mConversionRateModel);
            if (mConversionRateModel == null) {
                ToastUtils.show(ResUtil.getString2(R.string.login_withdraw_cash_fail));
            } else if (mConversionRateModel.min_money > mConversionRateModel.today_money) {
                ToastUtils.show(StringUtil.getString3(R.string.charge_withdraw_no_enough_money, String.valueOf(mConversionRateModel.min_money)));
                ((Activity) getContext()).finish();
            } else {
                ((Activity) getContext()).finish();
                Intent intent = new Intent(getActivity(), CashConfirmActivity.class);
                intent.putExtra("bind_model", model);
                // Amount is today_money when money is at least today_money, else min_money; with
                // min 10 and today 30, money 50 sends 30 and money 20 sends 10.
                intent.putExtra("money", mConversionRateModel.money >= mConversionRateModel.today_money ? mConversionRateModel.today_money : mConversionRateModel.min_money);
                getActivity().startActivity(intent);
            }
        } else {
            ToastUtils.show(ResUtil.getString2(R.string.login_withdraw_cash_fail));
        }
    }

}
