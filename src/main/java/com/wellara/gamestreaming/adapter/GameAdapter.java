/*
 * Shows each game as a row with its name and a preview image loaded through DeviceUtils with the
 * default cache.
 */
package com.wellara.gamestreaming.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.common.util.DeviceUtils;
import com.wellara.gamestreaming.entity.live.GameModel;

import java.util.ArrayList;

public class GameAdapter extends BaseAdapter {
    private ArrayList<GameModel> games = new ArrayList<>();
    private Context context;

    public GameAdapter(Context context, ArrayList<GameModel> games) {
        if (null != games) {
            for (int i = 0; i < games.size(); i++) {
                for (int j = 0; j < 10; j++) {
                    this.games.add(games.get(i));
                }
            }
        }
        // The adapter ends up holding the caller's list itself, or a new empty list when null is
        // passed.
        this.games = games;
        if (this.games == null) {
            this.games = new ArrayList<>();

        }
        this.context = context;
    }

    @Override
    public int getCount() {
        return games.size();
    }

    @Override
    public Object getItem(int position) {
        return games.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.game_sort_item, parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.game_name);
            holder.preview = (SimpleDraweeView) convertView.findViewById(R.id.game_preview);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        String pic;
        // A pic_id that does not contain http is treated as a path and prefixed with the fixed
        // image host; otherwise it is used as the full image address.
        if (!games.get(position).pic_id.contains("http")) {
            pic = "http://img.host.example/" + (games.get(position).pic_id);
        } else {
            pic = games.get(position).pic_id;
        }
        DeviceUtils.loadImage(holder.preview, pic, ImageRequest.CacheChoice.DEFAULT);
        holder.nameView.setText(games.get(position).game_name);
        return convertView;
    }

    private class ViewHolder {
        TextView nameView;
        SimpleDraweeView preview;
    }


}
