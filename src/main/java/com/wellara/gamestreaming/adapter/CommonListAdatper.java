/*
 * Binds LiveModel items to rows that show the creator's avatar and nickname, reusing rows through
 * a holder stored in the view tag. A portrait value without "http" in it is prefixed with a fixed
 * image host before it is loaded through DeviceUtils.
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
import com.wellara.gamestreaming.entity.live.LiveModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表式数据适配器
 */
public class CommonListAdatper extends BaseAdapter {

    /**
     * This field is public, so callers may also assign it directly; either way
     * notifyDataSetChanged is needed before the list shows the change.
     */
    public List<LiveModel> liveList = null;
    Context context;
    LayoutInflater inflater;


    public CommonListAdatper(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setLiveList(ArrayList<LiveModel> liveList) {
        this.liveList = liveList;
    }

    @Override
    public int getCount() {
        return liveList == null ? 0 : liveList.size();
    }

    @Override
    public Object getItem(int position) {
        return liveList == null ? null : liveList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // The holder is built only when a row is inflated; both paths then read it back from
            // the tag below.
            CommonItemHolder holder = new CommonItemHolder();
            convertView = inflater.inflate(R.layout.item_common_list, null);

            holder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.iv_image);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        }

        CommonItemHolder holder = (CommonItemHolder) convertView.getTag();
        if (liveList != null) {
            String Url = "";
            LiveModel model = (LiveModel) getItem(position);
            // Any portrait containing "http" is used as it stands. Otherwise it is treated as a
            // path on the fixed host, so "ab/c.jpg" becomes the host prefix followed by
            // "ab/c.jpg". The creator and its portrait must be non-null here.
            if (!model.creator.portrait.contains("http"))
                Url = "http://img.example/" + model.creator.portrait;
            else
                Url = model.creator.portrait;
            // CacheChoice.DEFAULT puts the fetched image in Fresco's main disk cache rather than
            // the small-image one.
            DeviceUtils.loadImage(holder.imageView, Url, ImageRequest.CacheChoice.DEFAULT);
            holder.nameView.setText(model.creator.nick);
        }
        return convertView;
    }

    class CommonItemHolder {
        SimpleDraweeView imageView;
        TextView         nameView;
    }
}
