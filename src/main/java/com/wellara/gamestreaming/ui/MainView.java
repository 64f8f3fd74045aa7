/*
 * A FrameLayout that inflates a layout into itself and reacts to tab changes. When the tab tagged
 * "record" is selected, it looks up the fragment with that tag in the hosting FragmentActivity,
 * creates a RecordPresenter for it once, and calls refresh on it every time. The constructor's
 * context must be a FragmentActivity, and the fragment must be both a RecordContract.View and a
 * MainFragmentAgo, or the casts throw ClassCastException.
 */
package com.wellara.gamestreaming.ui;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TabHost;

import com.wellara.gamestreaming.contract.RecordContract;
import com.wellara.gamestreaming.fragment.MainFragmentAgo;
import com.wellara.gamestreaming.presenter.RecordPresenter;

public class MainView extends FrameLayout implements TabHost.OnTabChangeListener {

    private static final String TAG = MainView.class.getSimpleName();
    private FragmentTabHost tabHost;
    private LayoutInflater inflater;
    private RecordPresenter presenter;
    private Context context;
    public MainView(Context context) {
        super(context);
        this.context = context;
    }

    public MainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }


    /**
     * Inflates res as children of this view (attachToRoot is true); an OutOfMemoryError is caught
     * and only printed, so the caller gets no error.
     */
    protected void setContentView(int res) {
        inflater = LayoutInflater.from(this.getContext());
        try {
            inflater.inflate(res, this, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTabChanged(String tag) {
        // When a host is set, the incoming tag is replaced by the host's current tab tag.
        if (tabHost != null) {
            tag = tabHost.getCurrentTabTag();
        }
        Log.d(TAG, "tag is " + tag);
        if (tag.equals("record")) {
            RecordContract.View view = (RecordContract.View) ((FragmentActivity) context).getSupportFragmentManager().findFragmentByTag(tag);
            if (view != null) {
                Log.d(TAG, "create presenter");
                // Built only on the first visit to the tab; later visits reuse it and only refresh
                // the fragment.
                if (presenter == null) {
                    presenter = new RecordPresenter(view);
                }
                MainFragmentAgo mainFragmentAgo = (MainFragmentAgo) view;
                mainFragmentAgo.refresh();
            }
        }

    }

}
