/*
 * Fills one bottom tab with a placeholder page: it inflates the shared frag layout and writes a
 * fixed label into that layout's text view.
 */
package com.wellara.gamestreaming.fragment.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellara.gamestreaming.R;

public class FollowFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the container supplies no layout parameters.
        View root = inflater.inflate(R.layout.frag, null);

        TextView textView = (TextView) root.findViewById(R.id.text);
        textView.setText("关注");

        return root;

    }
}
