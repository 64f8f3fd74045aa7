/*
 * Shows a phone-and-code login form and turns what is typed into arguments for an attached
 * presenter callback. onCreateView inflates the layout and binds three buttons to onClick, which
 * dispatches by view id. The verify button sends the RSA-encrypted phone, a region code, an MD5 of
 * the phone and a login tag. The login button first presets the encrypted phone through
 * SecretHelper, then sends it with the verify code and an MD5 of phone plus code. onClick calls
 * the presenter without a null check, so setPresenter or attachPresenter must run before any
 * click.
 */
package com.wellara.gamestreaming.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.wellara.gamestreaming.InkeGameApplication;
import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.callback.InfoCallbacks;
import com.quavatro.ingkee.common.util.crypto.CryptoUtil;
import com.quavatro.ingkee.common.util.crypto.Md5Utils;
import com.quavatro.ingkee.seven.SecretHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.PublicKey;

import org.apache.commons.codec.binary.Hex;

public class LoginFragment extends Fragment implements android.view.View.OnClickListener, InfoCallbacks.ShareListener
{

    public LoginFragment()
    {
        loginButton = null;
        presenter = null;
        verifyButton = null;
        phoneEdit = null;
        verifyEdit = null;
        weixinLoginButton = null;
        placeholder = "";
    }

    @Override
    public void setPresenter(Object obj)
    {
        attachPresenter((InfoCallbacks.Callback)obj);
    }

    // Country code plus phone number, RSA-encrypted with the bundled public key and hex-encoded; empty on failure
    private String encryptPhone()
    {
        String phone = phoneEdit.getText().toString().trim();
        String s = (new StringBuilder()).append(getCountryCode()).append(phone).toString();
        String encrypted = "";
        try
        {
            PublicKey publickey = CryptoUtil.readPublicKey(getContext().getResources().getAssets().open("rsa_public_key.pem"));
            // Encrypts the platform-default-charset bytes of the country code joined directly to
            // the trimmed phone text, for example phone 1234567 gives 861234567; the key is
            // reopened from the assets on every call.
            byte abyte0[] = CryptoUtil.encrypt(s.getBytes(), publickey);
            encrypted = Hex.encodeHexString(abyte0);
        }
        catch (Exception exception)
        {
        }
        return encrypted;
    }

    private String getCountryCode()
    {
        String s = "+86";
        // The country code is fixed, so this always yields 86, and every string built from it
        // starts with 86 and has no plus sign.
        if (!TextUtils.isEmpty(s))
            s = s.replace("+", "");
        return s;
    }

    private String getRegionCode()
    {
        return "cn";
    }

    private String getVerifyCode()
    {
        return verifyEdit.getText().toString().trim();
    }

    private String hashPhone()
    {
        String s = (new StringBuilder()).append(getCountryCode()).append(phoneEdit.getText().toString().trim()).toString();
        // Hashes country code plus phone with no separator, unlike the login digest, which also
        // appends a hash sign and the verify code.
        return Md5Utils.md5(s.getBytes());
    }

    public void attachPresenter(InfoCallbacks.Callback callback)
    {
        presenter = callback;
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        if (id == R.id.btn_login)
        {
            // Phone 1234567 and code 4321 give 861234567#4321; its MD5 becomes the third argument
            // passed to the presenter below.
            String s = (new StringBuilder()).append(getCountryCode()).append(phoneEdit.getText().toString().trim()).append("#").append(getVerifyCode()).toString();
            String s1 = encryptPhone();
            (new SecretHelper()).presetSecret(InkeGameApplication.getInstance(), s1);
            String s2 = Md5Utils.md5(s.getBytes());
            presenter.onShare(s1, getVerifyCode(), s2);
        }
        else if (id == R.id.btn_verify)
        {
            // Arguments in order: encrypted phone, fixed region code cn, MD5 of phone without the
            // code, and a fixed login tag.
            presenter.onShareWithImage(encryptPhone(), getRegionCode(), hashPhone(), "login");
        }
        else if (id == R.id.weixin_login)
        {
            startWeixinLogin();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle)
    {
        super.onCreate(bundle);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutinflater, @Nullable ViewGroup viewgroup, @Nullable Bundle bundle)
    {
        // Inflated without attaching; the container is passed only so the root gets matching
        // layout parameters.
        View view = layoutinflater.inflate(R.layout.fragment_login, viewgroup, false);
        verifyButton = (Button)view.findViewById(R.id.btn_verify);
        verifyButton.setOnClickListener(this);
        phoneEdit = (EditText)view.findViewById(R.id.et_phone);
        verifyEdit = (EditText)view.findViewById(R.id.et_verify);
        loginButton = (Button)view.findViewById(R.id.btn_login);
        weixinLoginButton = (Button)view.findViewById(R.id.weixin_login);
        weixinLoginButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        return view;
    }

    public void startWeixinLogin()
    {
        // Only creates and registers the API handle kept in wxApi; this method sends no login
        // request itself.
        wxApi = WXAPIFactory.createWXAPI(getActivity(), "", true);
        wxApi.registerApp("");
    }
    
    private Button loginButton;
    private InfoCallbacks.Callback presenter;
    private final String placeholder;
    private EditText phoneEdit;
    private EditText verifyEdit;
    private IWXAPI wxApi;
    private Button verifyButton;
    private Button weixinLoginButton;
}
