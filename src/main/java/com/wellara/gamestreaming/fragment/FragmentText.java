/*
 * Minimal fragment that inflates R.layout.frag against the container without attaching it, since
 * the fragment manager adds the returned view itself; it has no state or listeners.
 */
package com.wellara.gamestreaming.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellara.gamestreaming.R;

public class FragmentText extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frag, container, false);
        return root;
    }
}
