package com.wellara.gamestreaming.presenter;

import com.quavatro.ingkee.common.http.callback.HttpCallback;
import com.quavatro.ingkee.common.http.parser.GenericResponser;
import com.quavatro.ingkee.common.plugin.model.BaseModel;
import com.quavatro.ingkee.common.plugin.model.UserModel;
import com.wellara.gamestreaming.common.http.SecureRequest;
import com.wellara.gamestreaming.contract.SearchContract;
import com.wellara.gamestreaming.model.search.request.ReqSearchParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Search: the text typed is searched (USER_SEARCH); each user found is one row (id, nick,
 * portrait). An empty text clears the rows. Only the answer to the latest text is shown.
 */
public class SearchPresenter implements SearchContract.Presenter {

    /** USER_SEARCH reply. */
    public static class SearchResultModel extends BaseModel {
        public List<UserModel> users;
    }

    private final SearchContract.View2 view;
    private String latest = "";

    public SearchPresenter(SearchContract.View2 view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void search(final String text) {
        latest = text;
        if (text.trim().isEmpty()) {
            view.showLabel("");
            view.onResultsLoaded(new ArrayList<HashMap<String, String>>());
            return;
        }
        ReqSearchParam param = new ReqSearchParam();
        param.keyWord = text.trim();
        SecureRequest.request(param, new GenericResponser<>(SearchResultModel.class), new HttpCallback<GenericResponser<SearchResultModel>>() {
            @Override
            public void onSuccess(GenericResponser<SearchResultModel> result) {
                if (!text.equals(latest)) {
                    return;
                }
                List<HashMap<String, String>> rows = new ArrayList<>();
                SearchResultModel found = result.getData();
                if (found != null && found.users != null) {
                    for (UserModel user : found.users) {
                        HashMap<String, String> row = new HashMap<>();
                        row.put("id", String.valueOf(user.id));
                        row.put("nick", user.nick);
                        row.put("portrait", user.portrait);
                        rows.add(row);
                    }
                }
                view.showLabel(String.valueOf(rows.size()));
                view.onResultsLoaded(rows);
            }

            @Override
            public void onError(int errType, String error) {
                if (text.equals(latest)) {
                    view.showLabel(error);
                }
            }
        }, (byte) 0).subscribe();
    }
}
