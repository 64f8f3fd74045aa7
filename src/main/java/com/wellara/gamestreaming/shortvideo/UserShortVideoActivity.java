/*
 * Lets the user pick one of their own short videos from a paged two-column grid and sends that
 * pick to the server when the screen is left. The pick passed in through the intent becomes both
 * chosenModel, the current pick in the UI, and savedModel, the server-side pick. Grid taps change
 * chosenModel through the adapter, and the header panel is redrawn from it. Pages are fetched on
 * resume and from the scroll listener while hasMore holds, with lastTimestamp as the cursor. On
 * the back arrow or back press, commitChoice compares chosenModel, savedModel and needSave, then
 * sends a save (action 1) or a delete (action 2) request; on success it updates savedModel and
 * posts a FeedItem event.
 */
package com.wellara.gamestreaming.shortvideo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.base.BaseFragmentActivity;
import com.wellara.gamestreaming.common.util.TimeFormatter;
import com.wellara.gamestreaming.common.util.ToastUtils;
import com.wellara.gamestreaming.core.user.UserInfoManager;
import com.wellara.gamestreaming.event.general.FeedItem;
import com.wellara.gamestreaming.logic.user.UserInfoCtrlMananger;
import com.wellara.gamestreaming.shortvideo.model.FeedUserInfoModel;
import com.wellara.gamestreaming.shortvideo.model.OtherDynamicResultModel;
import com.quavatro.ingkee.common.http.callback.HttpCallback;
import com.quavatro.ingkee.common.http.parser.GenericResponser;
import com.quavatro.ingkee.common.log.GameLogger;
import com.quavatro.ingkee.common.plugin.model.BaseModel;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

//个人短视频：选择并保存一个短视频
public class UserShortVideoActivity extends BaseFragmentActivity implements View.OnClickListener{

    private static final String TAG = UserShortVideoActivity.class.getSimpleName();

    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private UserVideoAdapter adapter;
    private View emptyView;
    /**
     * Paging cursor sent with each request and replaced by the response timestamp; 0 means no page
     * has loaded yet, which decides whether an empty or failed response shows the empty view.
     */
    private long lastTimestamp = 0;
    private TextView previewBackView;

    /**
     * The pick shown in the grid and header; it can differ from savedModel until commitChoice
     * succeeds.
     */
    private FeedUserInfoModel chosenModel;
    private FeedUserInfoModel savedModel;//已保存的选择
    private TextView titleView;
    private TextView ctimeView;
    private SimpleDraweeView coverView;
    private TextView noChooseTipsView;
    private View chooseLayout;
    /**
     * Set from the server's has_more; once false, loadData sends no more requests.
     */
    private boolean hasMore = true;
    private boolean needSave = true;//取消选中时变为false
    /**
     * feedId of the item the user just unselected, or -1 when there is none; commitChoice passes
     * it to deleteChoice when chosenModel is null.
     */
    private long pendingDeleteFeedId = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_shortvideo);
        // Views and the adapter must exist before the extra is read, because bindChosenModel and
        // setChosenModel use them.
        initViews();
        if (null == getIntent()) {
        } else {
            // Copying the pick into savedModel makes isSavedModel true for it, so leaving without
            // changes sends no save request.
            chosenModel = (FeedUserInfoModel) getIntent().getSerializableExtra("mFeedUserInfoModel");
            if (null != chosenModel) {
                GameLogger.debug(TAG, String.format("onCreate mChoosedModel feedId:%d", chosenModel.feedId));
                savedModel = chosenModel;
                adapter.setChosenModel(chosenModel);
                bindChosenModel(chosenModel,false);
            }
        }
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_user_video);
        // Two spans; VideoItemDecoration relies on this column count for its even/odd spacing.
        layoutManager = new GridLayoutManager(this,2);
        emptyView = findViewById(R.id.rl_video_empty);
        emptyView.setVisibility(View.GONE);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new VideoItemDecoration(5));
        adapter = new UserVideoAdapter(this);
        adapter.setClickListener(new UserVideoAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // getFeed gives null for positions past the list, and the tap is then ignored.
                FeedUserInfoModel model = adapter.getFeed(position);
                if (null == model) return;

                // 之前无选中item
                if (null == chosenModel) {
                    // No previous pick: the tapped item becomes the pick and is marked for saving.
                    adapter.setChosenModel(model);
                    adapter.refreshItemAt(position);
                    needSave = true;
                    chosenModel = model;
                } else if(null == chosenModel && model.feedId == chosenModel.feedId) {
                    adapter.setChosenModel(model);
                    adapter.refreshItemAt(position);
                    needSave = false;
                    chosenModel = model;
                } else if(null != chosenModel && model.feedId != chosenModel.feedId) {//之前有选中item且此次不为该item
                    adapter.setChosenModel(model);
                    adapter.refreshItemAt(position);
                    needSave = true;
                    chosenModel = model;
                } else if(null != chosenModel && model.feedId == chosenModel.feedId){//再次点击已选中的item，取消选中
                    // The cast picks the setChosenModel overload when passing null. Tapping the
                    // chosen item again clears it and remembers its id for deletion at commit
                    // time.
                    adapter.setChosenModel((FeedUserInfoModel) null);
                    adapter.refreshItemAt(position);
                    needSave = false;
                    pendingDeleteFeedId = chosenModel.feedId;
                    chosenModel = null;
                }
                // isSeek is true here, so the header is redrawn from the new chosenModel, or
                // cleared to the tips when it is null.
                bindChosenModel(chosenModel,true);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new EndLessOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                // Fetches the next page, but only while hasMore holds.
                loadData();
            }
        });
        previewBackView = (TextView) findViewById(R.id.tv_user_video_preview_back);
        previewBackView.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_have_choose_title);
        ctimeView = (TextView) findViewById(R.id.tv_have_choose_ctime);
        coverView = (SimpleDraweeView) findViewById(R.id.iv_have_choose_cover);
        noChooseTipsView = (TextView) findViewById(R.id.tv_no_choose_tips);
        chooseLayout = findViewById(R.id.ll_choose_layout);
        if (null == chosenModel) {
            showNoChooseTips(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_user_video_preview_back) {
            commitChoice();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // lastTimestamp survives pauses, so each later resume requests the page after the last one
        // loaded rather than reloading from the start.
        loadData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Restores the defaults so a later commit starts with needSave true and no pending delete
        // id.
        needSave = true;
        pendingDeleteFeedId = -1;
    }

    private void loadData() {
        GameLogger.debug(TAG,"loadData");
        if (hasMore) {
            UserInfoCtrlMananger.getLatestUserFeeds(new HttpCallback<GenericResponser<OtherDynamicResultModel>>() {
                @Override
                public void onSuccess(GenericResponser<OtherDynamicResultModel> responser) {
                    GameLogger.debug(TAG,"onSucessed");
                    if (null != responser && responser.isValid()) {
                        OtherDynamicResultModel model = responser.getData();
                        // Only the very first page (cursor 0) can switch to the empty view and
                        // stop paging. For example, a null or empty first response hides the grid,
                        // while an empty later page still goes through the else branch.
                        if (0 == lastTimestamp
                                && (model == null
                                || null == model.feeds
                                || model.feeds.isEmpty())) {
                            hasMore = false;
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            if (model != null) {
                                // The response's has_more and timestamp drive the next request.
                                hasMore = model.has_more;
                                lastTimestamp = model.timestamp;
                                adapter.addFeeds(model.feeds);
                            }
                            emptyView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onError(int i, String s) {
                    GameLogger.debug(TAG,"onFailed");
                    // A failed later page leaves the grid as it is, and hasMore is unchanged, so
                    // the next scroll triggers a retry.
                    if (0 == lastTimestamp) {
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }
            },UserInfoManager.getInstance().getUid(), lastTimestamp);
        }
    }

    /**
     * Fills the header with the title, the relative ctime and a cover whose URL is read from the
     * "cover_url" key of the content JSON. A null model clears the fields and shows the no-pick
     * tip.
     */
    private void bindChosenModel(FeedUserInfoModel model, boolean isSeek) {
        if (isSeek) {
            isSavedModel(model);
        }
        if (null != model) {
            titleView.setText(model.title);
            ctimeView.setText(TimeFormatter.formatRelativeTime(model.ctime));
            if (null != model && !TextUtils.isEmpty(model.content)){
            String url = "";
            try {
                JSONObject json = null;
                json = new JSONObject(model.content);
                // getString throws when the key is missing; url then stays empty and the cover
                // view keeps whatever it showed before.
                url = json.getString("cover_url");
            } catch (JSONException e) {
                GameLogger.debugThrowable(TAG,e.toString(),e);
            }
                if (!TextUtils.isEmpty(url) && null != coverView) {
                    coverView.setImageURI(url);
                }
            }
            showNoChooseTips(false);
        } else {
            titleView.setText("");
            ctimeView.setText("");
            coverView.setImageURI("");
            showNoChooseTips(true);
        }

    }

    /**
     * Exactly one of the tip text and the chosen-video layout is visible at a time.
     */
    private void showNoChooseTips(boolean show) {
        if (show) {
            noChooseTipsView.setVisibility(View.VISIBLE);
            chooseLayout.setVisibility(View.GONE);
        } else {
            noChooseTipsView.setVisibility(View.GONE);
            chooseLayout.setVisibility(View.VISIBLE);
        }
    }
    private void commitChoice() {
        // Saves only a new pick. For example, with saved feedId 7, choosing 9 sends a save, while
        // choosing 7 again sends nothing. A null pick sends a delete for pendingDeleteFeedId.
        if (needSave && null != chosenModel && !isSavedModel(chosenModel)) {
            saveChoice(false);
        } else if(null == chosenModel) {//保存到无，即删除
            deleteChoice(pendingDeleteFeedId);
        }
        // Resets the flag after each commit, whichever branch ran.
        needSave = true;
    }

    /**
     * Sends chosenModel.feedId with action 1. The callback reads the chosenModel field when the
     * response arrives, so that is the value that becomes savedModel and goes into the FeedItem(1,
     * …) event.
     */
    private void saveChoice(final boolean needPass) {
        UserInfoCtrlMananger.setSubScreen(new HttpCallback<GenericResponser<BaseModel>>() {
            @Override
            public void onSuccess(GenericResponser<BaseModel> modelGenericResponser) {
                if (null != modelGenericResponser && modelGenericResponser.getData().isSuccess()) {
                    adapter.setChosenModel(chosenModel);
                    savedModel = chosenModel;
                    // Passing true leaves the adapter's pick and chosen row as they are.
                    adapter.resetChoice(true);
                    bindChosenModel(chosenModel,true);
                    if (needPass) {
                    }
                    ToastUtils.showDelayed("保存成功");
                    EventBus.getDefault().post(new FeedItem(1,chosenModel));
                }
            }

            @Override
            public void onError(int code, String s) {
                GameLogger.debug(TAG,String.format("code:%d,msg:%s",code,s));
                ToastUtils.showDelayed("保存失败");
            }
        }, chosenModel.feedId,1);//设置
        GameLogger.debug(TAG,String.format("doSave mChoosedModel feedId:%d",chosenModel.feedId));
    }

    /**
     * Sends the given feedId with action 2. On success it clears savedModel and the adapter's
     * pick, redraws the old chosen row and posts FeedItem(0, chosenModel).
     */
    private void deleteChoice(final long feedId) {
        UserInfoCtrlMananger.setSubScreen(new HttpCallback<GenericResponser<BaseModel>>() {
            @Override
            public void onSuccess(GenericResponser<BaseModel> modelGenericResponser) {
                if (null != modelGenericResponser && modelGenericResponser.getData().isSuccess()) {
                    showNoChooseTips(true);
                    savedModel = null;
                    adapter.resetChoice(false);
                    bindChosenModel(chosenModel,true);
                    EventBus.getDefault().post(new FeedItem(0, chosenModel));
                }
            }

            @Override
            public void onError(int code, String s) {
                GameLogger.debug(TAG,String.format("code:%d,msg:%s",code,s));
            }
        }, feedId,2);//2删除
    }

    /**
     * True only when both models are non-null and share a feedId; either one being null gives
     * false.
     */
    private boolean isSavedModel(FeedUserInfoModel newModel) {
        return null != newModel && null != savedModel
                ? newModel.feedId == savedModel.feedId
                : false;
    }


    @Override
    public void onBackPressed() {
        // Back press commits the pick the same way as the back arrow.
        super.onBackPressed();
        commitChoice();
    }
}
