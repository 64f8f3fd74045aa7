/*
 * Lists live rooms and lets the user start one. A MainPresenter made in the field initializer gets
 * the tab api from the constructor and again from the arguments in onCreate, and it loads lives
 * when the view is created, on a pull-to-refresh and on refresh(). The presenter pushes results
 * back through onRoomsLoaded and drives the refresh indicator through onRefreshBegin and
 * onRefreshComplete. Tapping a row opens RoomPlayerActivity with that LiveModel; the start icon
 * first checks storage and audio permissions, then opens login or, for a logged-in user, a dialog
 * whose two buttons open CreateRoomActivity with or without the landscape extra.
 */
package com.wellara.gamestreaming.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.activity.CreateRoomActivity;
import com.wellara.gamestreaming.activity.LoginActivity;
import com.wellara.gamestreaming.activity.RoomPlayerActivity;
import com.wellara.gamestreaming.adapter.CommonListAdatper;
import com.wellara.gamestreaming.contract.MainContract;
import com.wellara.gamestreaming.core.user.UserInfoManager;
import com.wellara.gamestreaming.entity.live.LiveModel;
import com.wellara.gamestreaming.presenter.MainPresenter;
import com.quavatro.ingkee.ui.refresh.InkePullToRefresh;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

public class MainFragmentAgo extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, MainContract.View2 {
    /**
     * Created with the field so the api constructor can already call setApi; attachPresenter can
     * replace it later.
     */
    private MainContract.Presenter presenter = new MainPresenter(this);


    SimpleDraweeView banner = null;
    InkePullToRefresh refreshLayout = null;
    ListView roomList = null;
    CommonListAdatper roomAdapter = null;


    /**
     * Android re-creates fragments through a public no-argument constructor, so this one must
     * stay; the api then comes back from the arguments in onCreate.
     */
    public MainFragmentAgo() {
        super();
    }

    public MainFragmentAgo(String api) {
        super();
        // Kept in the arguments too, so a page that the system recreates asks for the same tab.
        Bundle args = new Bundle();
        args.putString("api", api);
        setArguments(args);
        // Field initializers run before this body, so the presenter is already set here unless a
        // subclass changes that.
        if (presenter != null) {
            presenter.setApi(api);
        }
    }

    @Override
    public void setPresenter(@NonNull Object presenter) {
        attachPresenter((MainContract.Presenter) presenter);
    }

    public void attachPresenter(@NonNull MainContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the saved api to whatever presenter is current, which covers both a fragment
        // re-created by the system and a presenter swapped in by attachPresenter after
        // construction.
        if (getArguments() != null) {
            presenter.setApi(getArguments().getString("api"));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View home = inflater.inflate(R.layout.fragment_main, container, false);
        roomList = (ListView) home.findViewById(R.id.listview);
        roomAdapter = new CommonListAdatper(getActivity());
        roomList.setAdapter(roomAdapter);
        roomList.setOnItemClickListener(this);
        home.findViewById(R.id.iv_start).setOnClickListener(this);

        refreshLayout = (InkePullToRefresh) home.findViewById(R.id.pull_refresh);

        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull can begin only when the list is scrolled to its top, as decided by
                // PtrDefaultHandler.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                presenter.loadLives();
            }

        });

        // Each creation of the view starts a fresh load, including when the view is re-created
        // after being destroyed.
        if (presenter != null)
            presenter.loadLives();


        return home;
    }

    /**
     * Reload entry point for callers outside this fragment, without a pull gesture.
     */
    public void refresh() {
        presenter.loadLives();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("inkegame", "onresume");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_start:
                // Permissions are checked on both paths; when any is missing the requests are sent
                // and nothing opens, so the user has to tap again after granting.
                if (!UserInfoManager.getInstance().isLoggedIn()) {
                    if (checkPermissions()) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }
                } else {
                    if (checkPermissions()) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setIcon(R.drawable.ic_launcher);
                        builder.setTitle("开启直播");
                        builder.setMessage("请选择直播模式");
                        builder.setPositiveButton("竖屏", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(getActivity(), CreateRoomActivity.class);
                                startActivity(intent);
                            }
                        });

                        // Same as the positive button except that landscape=1 is added to the
                        // intent for CreateRoomActivity to read.
                        builder.setNegativeButton("横屏", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(getActivity(), CreateRoomActivity.class);
                                intent.putExtra("landscape", 1);
                                startActivity(intent);
                            }
                        });

                        // With cancelling off, the back key and outside taps leave the dialog
                        // open; only the two buttons dismiss it.
                        builder.setCancelable(false);
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                }
                break;
            default:
                break;
        }
    }

    public void openRoom(LiveModel liveModel) {
        Intent intent = new Intent(getActivity(), RoomPlayerActivity.class);
        // The cast throws ClassCastException unless LiveModel is Serializable; the key "liveModel"
        // is the one RoomPlayerFragment reads back from the intent.
        intent.putExtra("liveModel", (java.io.Serializable) liveModel);
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LiveModel live = (LiveModel) roomAdapter.getItem(position);
        // A null item from the adapter is ignored, so such a tap opens nothing.
        if (live != null) {
            openRoom(live);
        }
    }

    @Override
    public void onRefreshComplete() {
        // Called by the presenter when a load finishes, stopping the indicator that a pull or
        // onRefreshBegin started.
        refreshLayout.stopRefresh();
    }

    @Override
    public void onRefreshBegin() {
        refreshLayout.startRefresh();
    }

    @Override
    public void onRoomsLoaded(ArrayList<LiveModel> lives) {
        // Replaces the adapter's whole list rather than appending to it, then redraws.
        roomAdapter.setLiveList(lives);
        roomAdapter.notifyDataSetChanged();
    }

    /**
     * Checks WRITE_EXTERNAL_STORAGE and RECORD_AUDIO separately and sends a separate request for
     * each one missing, with codes 100 and 101; it returns true only when both were already
     * granted. For example, with storage granted and audio not, only request 101 goes out and the
     * result is false. The grant result goes to the activity, since the requests are made through
     * it.
     */
    public boolean checkPermissions() {
        boolean havePermission = true;
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            havePermission = false;
        }
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, 101);
            havePermission = false;
        }
        return havePermission;
    }
}
