package com.wellara.gamestreaming.fragment;

import android.support.v4.app.Fragment;

public class RoomPlayerFragment extends Fragment {
}
