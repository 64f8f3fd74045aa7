package com.wellara.gamestreaming.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.adapter.GameAdapter;
import com.wellara.gamestreaming.base.BaseFragmentActivity;
import com.wellara.gamestreaming.core.gift.ImageUrlHelper;
import com.wellara.gamestreaming.core.user.UserInfoManager;
import com.wellara.gamestreaming.entity.live.GameListModel;
import com.wellara.gamestreaming.entity.live.GameModel;
import com.wellara.gamestreaming.model.ResultCallback;
import com.wellara.gamestreaming.model.live.LiveApiImpl;
import com.wellara.gamestreaming.model.live.manager.LiveSession;

import java.util.ArrayList;

/**
 * The game list of the create-room screen, started for REQUEST_SELECT_GAME: the chosen game is
 * stored in LiveSession, where the create-room screen reads it back.
 */
public class GameSelectActivity extends BaseFragmentActivity {

    private GridView gameGrid;
    private ArrayList<GameModel> games = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_sort_selected);
        if (UserInfoManager.getInstance().getUserModel() != null) {
            ((SimpleDraweeView) findViewById(R.id.iv_background)).setImageURI(
                    ImageUrlHelper.resolveImageUrl(UserInfoManager.getInstance().getUserModel().portrait));
        }
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        gameGrid = (GridView) findViewById(R.id.game_sort_grid);
        gameGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LiveSession.getInstance().setGame(games.get(position));
                setResult(RESULT_OK);
                finish();
            }
        });
        new LiveApiImpl().loadGameList(new ResultCallback<GameListModel>() {
            @Override
            public void onResult(GameListModel model, int result) {
                if (isFinishing()) {
                    return;
                }
                games = model == null || model.games == null ? new ArrayList<GameModel>() : model.games;
                showGames();
            }
        });
    }

    private void showGames() {
        boolean empty = games.isEmpty();
        gameGrid.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
        findViewById(R.id.nodata_pic_tic).setVisibility(empty ? View.VISIBLE : View.GONE);
        findViewById(R.id.nodata_text_tip).setVisibility(empty ? View.VISIBLE : View.GONE);
        if (empty) {
            findViewById(R.id.container).setBackgroundColor(0xFFE8EEEE);
            findViewById(R.id.bg).setVisibility(View.INVISIBLE);
            ((android.widget.TextView) findViewById(R.id.title)).setTextColor(0xFF000000);
            ((ImageView) findViewById(R.id.back)).setImageResource(R.drawable.exit_black);
        }
        gameGrid.setAdapter(new GameAdapter(this, games));
    }
}
