/*
 * Search screen: bindViews finds the views and adds a text watcher, and every edit sends the whole
 * query to the presenter. The presenter answers through onResultsLoaded, which puts a new
 * SearchAdapter on the RecyclerView, and through showLabel, which sets the label text. Any click
 * on the back view finishes the host activity. The presenter must be attached before the user
 * types, since the watcher calls it directly.
 */
package com.wellara.gamestreaming.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.adapter.live.SearchAdapter;
import com.wellara.gamestreaming.contract.SearchContract;

import java.util.HashMap;
import java.util.List;

public class SearchFragment extends Fragment
        implements View.OnClickListener,SearchContract.View2 {

    private TextView backButton;
    private EditText searchInput;
    private TextView labelView;
    private RecyclerView resultList;

    /**
     * Replaced by a new adapter for each result list rather than updated in place.
     */
    private SearchAdapter adapter;

    private SearchContract.Presenter presenter;

    @Override
    public void setPresenter(Object o) {
        // Casts the untyped argument, so anything other than a SearchContract.Presenter throws
        // ClassCastException here.
        attachPresenter((SearchContract.Presenter)o);
    }

    public void attachPresenter(SearchContract.Presenter p) {
        this.presenter = p;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_search, container, false);
        bindViews(parent);
        return parent;
    }

    private void bindViews(View parent) {
        backButton = (TextView)parent.findViewById(R.id.back);
        backButton.setOnClickListener(this);
        resultList = (RecyclerView)parent.findViewById(R.id.search_recyclerview);
        resultList.setLayoutManager(new LinearLayoutManager(getActivity()));
        searchInput = (EditText)parent.findViewById(R.id.edt_search);
        labelView = (TextView)parent.findViewById(R.id.label);

        // Must come after searchInput is assigned above, since the watcher is added to that field.
        addSearchWatcher();
    }

    public void addSearchWatcher() {
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("edit",s.toString());
                // Runs on every change with the full text, including an empty string when the
                // field is cleared, so each keystroke is one search call.
                presenter.search(s.toString());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back view has this listener, so any click here means leaving the screen.
        getActivity().finish();
    }

    @Override
    public void onResultsLoaded(List<HashMap<String,String>> results) {
        // Setting a new adapter redraws the whole list and puts it back at the top.
        adapter = new SearchAdapter(results);
        resultList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }



    @Override
    public void showLabel(String hint) {
        labelView.setText(hint);
    }
}
