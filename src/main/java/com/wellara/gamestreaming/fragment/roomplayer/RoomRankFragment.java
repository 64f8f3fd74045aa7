/*
 * Shows the room's rank page by inflating view_room_rank with no parent and returning it; it keeps
 * no state.
 */
package com.wellara.gamestreaming.fragment.roomplayer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellara.gamestreaming.R;

public class RoomRankFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_room_rank, null);
    }
}
