/*
 * Grid adapter over an append-only list of the user's video feeds, tracking one chosen feed. Each
 * row's cover comes from the "cover_url" key in the feed's content JSON, and a row is drawn as
 * chosen when its feedId matches chosenModel. Binding that chosen row also records chosenPosition,
 * which refreshItemAt and resetChoice use to redraw the previously chosen row. Row taps reach the
 * listener given to setClickListener, with the holder's adapter position.
 */
package com.wellara.gamestreaming.shortvideo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.common.util.TimeFormatter;
import com.wellara.gamestreaming.shortvideo.model.FeedUserInfoModel;
import com.quavatro.ingkee.common.log.GameLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserVideoAdapter extends RecyclerView.Adapter<UserVideoAdapter.ViewHolder> {

    private Context context;
    private ArrayList<FeedUserInfoModel> feeds = new ArrayList();
    private ItemClickListener clickListener;
    /**
     * -1 until a row matching chosenModel is bound. setChosenModel does not change it; only
     * binding and resetChoice(false) do.
     */
    private int chosenPosition = -1;
    private FeedUserInfoModel chosenModel;

    public UserVideoAdapter(Context context) {
        this.context = context;
    }

    /**
     * Redraws the previously chosen row and the tapped one. For example, with row 3 chosen and row
     * 5 tapped, both rebind, and binding row 5 sets chosenPosition to 5.
     */
    public synchronized void refreshItemAt(int position) {
        notifyItemChanged(chosenPosition);
        notifyItemChanged(position);
    }

    /**
     * true changes nothing; false clears the pick and redraws the row that was chosen.
     */
    public synchronized void resetChoice(boolean isChosenSaved) {
        if (!isChosenSaved) {
            int lastChoice = chosenPosition;
            chosenPosition = -1;
            chosenModel = null;
            notifyItemChanged(lastChoice);
        }
    }

    /**
     * Does not redraw anything; callers follow it with refreshItemAt or another notify call.
     */
    public synchronized void setChosenModel(FeedUserInfoModel mChosenModel) {
        //清空该变量则设置传入null
        this.chosenModel = mChosenModel;
    }

    /**
     * Notifies the inserted range starting at the old size. For example, 10 rows plus 6 new ones
     * notifies positions 10 to 15.
     */
    public synchronized void addFeeds(List<FeedUserInfoModel> feedInfos) {
        int start = feeds != null ? feeds.size() : 0;
        feeds.addAll(feedInfos);
        notifyItemRangeInserted(start, feedInfos.size());
    }

    /**
     * Returns null for an empty list or for a position at or past the end.
     */
    public synchronized FeedUserInfoModel getFeed(int position) {
        return feeds != null
                && !feeds.isEmpty()
                && position < feeds.size()
                ? feeds.get(position)
                : null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.user_video_item, parent, false);
        ViewHolder holder = new ViewHolder(convertView);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FeedUserInfoModel model = feeds.get(position);
        GameLogger.debug("UserVideoAdapter",
                String.format("feedUserInfoModel title:%s,url:%s",model.title,model.portrait));
        // Rows with empty content are shown blank.
        if (null != model && !TextUtils.isEmpty(model.content)){
            String url = "";
            try {
                JSONObject json = null;
                json = new JSONObject(model.content);
                // A missing key throws, url stays empty, and the cover is then given null.
                url = json.getString("cover_url");
            } catch (JSONException e) {
                GameLogger.debugThrowable("UserVideoAdapter",e.toString(),e);
            }
            if (null != holder.coverView) {
                holder.coverView.setImageURI(TextUtils.isEmpty(url) ? null : url);
            }
            holder.titleText.setText(model.title);
            holder.createText.setText(TimeFormatter.formatRelativeTime(model.ctime));
            // Zero or negative counts hide both the like icon and the number.
            if (model.likeCount > 0) {
                holder.likeIcon.setVisibility(View.VISIBLE);
                holder.likeCountText.setVisibility(View.VISIBLE);
                holder.likeCountText.setText(""+model.likeCount);
            } else {
                holder.likeIcon.setVisibility(View.GONE);
                holder.likeCountText.setVisibility(View.GONE);
            }
            // Binding the chosen row also records its position for later redraws.
            if (isSameFeed(chosenModel,model)) {
                holder.chooseIcon.setImageDrawable(context.getDrawable(R.drawable.game_video_choose));
                chosenPosition = position;
            } else {
                holder.chooseIcon.setImageDrawable(context.getDrawable(R.drawable.game_video_choose_no_choose));
            }
        } else {
            if (null != holder.coverView) {
                holder.coverView.setImageURI((String) null);
            }
            holder.titleText.setText("");
            holder.createText.setText("");
            holder.likeIcon.setVisibility(View.GONE);
            holder.likeCountText.setVisibility(View.GONE);
            holder.chooseIcon.setImageDrawable(context.getDrawable(R.drawable.game_video_choose_no_choose));
        }
    }

    //传入参数中，一个为null则false
    private boolean isSameFeed(FeedUserInfoModel model,
                               FeedUserInfoModel model1) {

        return null != model && null != model1
                ? model.feedId == model1.feedId
                : false;
    }

    @Override
    public int getItemCount() {
        return feeds.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView coverView;
        private ImageView chooseIcon;
        private TextView createText;
        private TextView titleText;
        private ImageView likeIcon;
        private TextView likeCountText;

        public ViewHolder(View itemView) {
            super(itemView);
            coverView = (SimpleDraweeView) itemView.findViewById(R.id.iv_video_preview);
            chooseIcon = (ImageView) itemView.findViewById(R.id.iv_video_choose);
            createText = (TextView) itemView.findViewById(R.id.iv_video_create);
            titleText = (TextView) itemView.findViewById(R.id.iv_video_title);
            likeIcon = (ImageView) itemView.findViewById(R.id.iv_short_video_like);
            likeCountText = (TextView) itemView.findViewById(R.id.tv_short_video_like_num);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // clickListener must be set before rows are tapped, because it is called
                    // without a null check.
                    clickListener.onItemClick(v,getAdapterPosition());
                }
            });
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }
}
