/*
 * Displays a fixed instruction screen for the second binding step. It inflates the layout, fills
 * in the title text and a step-two tips image, and sends both the back button and the OK button to
 * the host activity's back handling. It keeps no state beyond its view references and needs no
 * arguments from the caller.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.common.util.ResUtil;

/***
 *绑定微信公众号的步骤2
 */
public class CashBindWXAccountStepTwoFragment extends Fragment implements
        View.OnClickListener {
    private ImageButton backButton;

    private TextView titleView;

    private ImageView tipsView;

    private Button okButton;

    /**
     * Takes no arguments, so there is no Bundle to set; all of the fragment's content comes from
     * resources.
     */
    public static CashBindWXAccountStepTwoFragment newInstance() {
        CashBindWXAccountStepTwoFragment fragment = new CashBindWXAccountStepTwoFragment();

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        View view = inflater.inflate(R.layout.fragment_cash_bind_officialaccount, container, false);
        backButton = (ImageButton) view.findViewById(R.id.back);
        backButton.setOnClickListener(this);
        titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText(ResUtil.getString2(R.string.charge_first_withdraw_bind));
        tipsView = (ImageView) view.findViewById(R.id.img_tips);
        tipsView.setImageResource(R.drawable.me_harvest_binding_step2);

        okButton = (Button) view.findViewById(R.id.btn_ok);
        okButton.setText(ResUtil.getString2(R.string.charge_ok));
        okButton.setOnClickListener(this);
        return view;
    }

    /**
     * OK and back do the same thing, so finishing this step just leaves through the activity's
     * back handling.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_ok:
                getActivity().onBackPressed();
                break;
            case R.id.back:
                getActivity().onBackPressed();
                break;
            default:
                break;
        }
    }
}
