/*
 * Shows a grid of games during room creation; a tap stores the chosen GameModel in the LiveSession
 * singleton and then asks the hosting CreateRoomActivity to resume room creation, while the back
 * button asks the same without choosing. onCreateView inflates the layout, loads the current
 * user's portrait as background, binds views and, when the game list is empty, switches to a light
 * no-data layout. The fragment registers with the default EventBus in onActivityCreated,
 * unregisters in onDestroy, and holds a Context from attach until its view is destroyed.
 */
package com.wellara.gamestreaming.fragment.createroom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.activity.CreateRoomActivity;
import com.wellara.gamestreaming.adapter.GameAdapter;
import com.wellara.gamestreaming.core.gift.ImageUrlHelper;
import com.wellara.gamestreaming.core.user.UserInfoManager;
import com.wellara.gamestreaming.entity.live.GameModel;
import com.wellara.gamestreaming.model.live.manager.LiveSession;
import com.quavatro.ingkee.common.log.GameLogger;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

import java.util.ArrayList;

@Deprecated
public class GameSelectedFragment extends Fragment
{

    public GameSelectedFragment()
    {
        // Never null after construction; an empty list selects the no-data layout in onCreateView.
        gameModels = new ArrayList();
    }

    private void bindViews(View view)
    {
        containerLayout = (RelativeLayout)view.findViewById(R.id.container);
        topTitleView = (TextView)view.findViewById(R.id.top_title);
        topPicView = (ImageView)view.findViewById(R.id.top_pic);
        noDataPicView = (ImageView)view.findViewById(R.id.nodata_pic_tic);
        noDataTextView = (TextView)view.findViewById(R.id.nodata_text_tip);
        bgView = (ImageView)view.findViewById(R.id.bg);
    }

    public void loadBackground(View view)
    {
        // Leaves the view untouched when no user model is held; otherwise the portrait URL goes
        // through ImageUrlHelper before loading.
        if(UserInfoManager.getInstance().getUserModel() == null)
            return;
        SimpleDraweeView bgDrawee = (SimpleDraweeView)view.findViewById(R.id.iv_background);
        if(UserInfoManager.getInstance().getUserModel() != null)
            bgDrawee.setImageURI(ImageUrlHelper.resolveImageUrl(UserInfoManager.getInstance().getUserModel().portrait));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The isRegistered check avoids a second registration when the activity is re-created
        // while this instance lives on; EventBus rejects subscribers without event handler methods
        // by throwing EventBusException, which is caught and logged here.
        if(!EventBus.getDefault().isRegistered(this))
        {
            try
            {
                EventBus.getDefault().register(this);
            }
            catch(EventBusException e)
            {
                GameLogger.info("GameSelectedFragment", "no event handlers to register");
            }
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Kept for inflation and the adapter. It is cleared in onDestroyView and set again on the
        // next attach or view creation.
        this.context = context;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup group, @Nullable Bundle bundle)
    {
        // Falls back to the hosting activity whenever the field is null at view creation.
        if(context == null)
            context = getActivity();
        // Inflated with a null parent, so the inflater does not apply the layout parameters
        // declared on the XML root.
        View contentView = LayoutInflater.from(context).inflate(R.layout.game_sort_selected, null);

        loadBackground(contentView);
        bindViews(contentView);
        gameGrid = (GridView)contentView.findViewById(R.id.game_sort_grid);
        // A fully transparent selector hides the default press highlight; the tapped item's name
        // changes colour instead.
        gameGrid.setSelector(new ColorDrawable(0));
        gameGrid.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView adapterview, View view, int i, long l)
            {
                TextView gameName = (TextView)view.findViewById(R.id.game_name);
                gameName.setTextColor(getResources().getColor(R.color.inke_color_1));
                if(gameModels != null)
                {
                    // Position i indexes gameModels directly, so the adapter must present the list
                    // in the same order.
                    GameModel gameModel = (GameModel)gameModels.get(i);
                    LiveSession.getInstance().setGame(gameModel);
                }
                // Room creation resumes even if no game was stored; in any host other than
                // CreateRoomActivity the tap only recolours and stores.
                if(getActivity() != null && (getActivity() instanceof CreateRoomActivity))
                    ((CreateRoomActivity)getActivity()).resumeCreateRoom();
            }
        }
);
        titleText = (TextView)contentView.findViewById(R.id.title);
        backButton = (ImageView)contentView.findViewById(R.id.back);
        backButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                if(getActivity() != null && (getActivity() instanceof CreateRoomActivity))
                    ((CreateRoomActivity)getActivity()).resumeCreateRoom();
            }
        }
);
        if(gameModels == null || gameModels.size() == 0)
        {
            bgView.setVisibility(View.INVISIBLE);
            gameGrid.setVisibility(View.INVISIBLE);
            // Paints the container passed to onCreateView light grey (232, 238, 238) and switches
            // the back icon and title to black to stay visible on it.
            group.setBackgroundColor(Color.rgb(232, 238, 238));
            topTitleView.setVisibility(View.VISIBLE);
            topPicView.setVisibility(View.VISIBLE);
            noDataPicView.setVisibility(View.VISIBLE);
            noDataTextView.setVisibility(View.VISIBLE);
            backButton.setImageResource(R.drawable.exit_black);
            titleText.setTextColor(0xff000000);
        }
        if(gameModels != null)
        {
            GameLogger.info("GameSelectedFragment", "game model is not null!");
            // A new adapter is built on every view creation; the grid was just inflated, so it has
            // no adapter yet and receives this one.
            gameAdapter = new GameAdapter(context, gameModels);
        }
        if(gameAdapter != null)
        {
            if(gameGrid.getAdapter() == null)
                gameGrid.setAdapter(gameAdapter);
            gameAdapter.notifyDataSetChanged();
        }
        return contentView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Paired with onActivityCreated, so events stop only when the fragment is destroyed, not
        // when its view is.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        context = null;
    }
    
    private GridView gameGrid;
    private GameAdapter gameAdapter;
    private ArrayList<GameModel> gameModels;
    private RelativeLayout containerLayout;
    private ImageView backButton;
    private TextView titleText;
    private TextView topTitleView;
    private ImageView topPicView;
    private TextView noDataTextView;
    private ImageView noDataPicView;
    private Context context;
    private ImageView bgView;
}
