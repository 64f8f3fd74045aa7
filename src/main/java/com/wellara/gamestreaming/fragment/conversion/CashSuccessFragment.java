/*
 * Displays the result of a finished withdrawal: the account name and the amount from the server's
 * result model. Both the back and OK buttons leave through the host activity's back handling. The
 * host must call setResult before the view is created, because onCreateView reads resultData.money
 * straight away.
 */
package com.wellara.gamestreaming.fragment.conversion;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.common.util.ResUtil;
import com.wellara.gamestreaming.common.util.StringUtil;
import com.wellara.gamestreaming.entity.conversion.ConversionMoneyModel;

public class CashSuccessFragment extends Fragment implements View.OnClickListener {
    private ImageButton backButton;

    private TextView titleView;

    private TextView accountView;

    private TextView moneyView;

    private Button okButton;

    ConversionMoneyModel resultData = null;
    String account = null;

    public static CashSuccessFragment newInstance() {
        CashSuccessFragment fragment = new CashSuccessFragment();

        return fragment;
    }

    /**
     * Keeps the server result and the account name for onCreateView; nothing reaches the views
     * until then, so calling it after the view exists changes nothing on screen.
     */
    public void setResult(ConversionMoneyModel model, String account) {
        this.resultData = model;
        this.account = account;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cash_success, container, false);
        backButton = (ImageButton) view.findViewById(R.id.back);
        backButton.setOnClickListener(this);
        titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText(ResUtil.getString2(R.string.charge_withdraw_cash_success));
        accountView = (TextView) view.findViewById(R.id.txt_widthdraw_account);
        moneyView = (TextView) view.findViewById(R.id.txt_widthdraw_money);

        accountView.setText(StringUtil.getString3(R.string.charge_withdraw_cash_to_account, account));
        // The money value is turned into a string and placed into the withdrawal-amount text
        // resource.
        moneyView.setText(StringUtil.getString3(R.string.charge_withdraw_cash_money, String.valueOf(resultData.money)));

        okButton = (Button) view.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);
        return view;
    }

    /**
     * Both buttons lead back, since there is nothing further to do on this screen.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.back:
                getActivity().onBackPressed();
                break;
            case R.id.btn_ok:
                getActivity().onBackPressed();
                break;
            default:
                break;
        }

    }
}
