/*
 * Sends each typed text as a user search and turns the reply into rows of string maps keyed pic,
 * title, name and num. latest holds the most recent text, and each callback compares its own text
 * with it, dropping itself once a newer search has started. This keeps slow replies from
 * overwriting newer ones. Users come first, then lives. The label shows the row count on success
 * or the error text on failure.
 */
package com.wellara.gamestreaming.presenter;

import com.quavatro.ingkee.common.http.callback.HttpCallback;
import com.quavatro.ingkee.common.http.parser.GenericResponser;
import com.quavatro.ingkee.common.plugin.model.BaseModel;
import com.quavatro.ingkee.common.plugin.model.UserModel;
import com.wellara.gamestreaming.common.http.SecureRequest;
import com.wellara.gamestreaming.contract.SearchContract;
import com.wellara.gamestreaming.core.gift.ImageUrlHelper;
import com.wellara.gamestreaming.model.search.request.ReqSearchParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Search: the text typed is searched (USER_SEARCH); each user and each running live found is one
 * row of the item's views (pic, title, name, num). An empty text clears the rows. Only the answer
 * to the latest text is shown.
 */
public class SearchPresenter implements SearchContract.Presenter {

    /** USER_SEARCH reply. */
    public static class SearchResultModel extends BaseModel {
        public List<UserModel> users;
        public List<FoundLive> lives;
    }

    /** A running live found: its title, its streamer and how many watch it. */
    public static class FoundLive {
        public String id;
        public String name;
        public UserModel creator;
        public int online_users;
    }

    private final SearchContract.View2 view;
    /**
     * Set on every search call, blank ones included, so a blank entry also makes replies still
     * pending stale.
     */
    private String latest = "";

    public SearchPresenter(SearchContract.View2 view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void search(final String text) {
        latest = text;
        // Whitespace-only text counts as empty: for example, "  " clears the label and rows and
        // sends no request.
        if (text.trim().isEmpty()) {
            view.showLabel("");
            view.onResultsLoaded(new ArrayList<HashMap<String, String>>());
            return;
        }
        ReqSearchParam param = new ReqSearchParam();
        // The request uses the trimmed text, but latest and the staleness checks use the raw text,
        // so "abc" and "abc " count as different searches.
        param.keyWord = text.trim();
        SecureRequest.request(param, new GenericResponser<>(SearchResultModel.class), new HttpCallback<GenericResponser<SearchResultModel>>() {
            @Override
            public void onSuccess(GenericResponser<SearchResultModel> result) {
                // Example: a search for "ab" is followed by one for "abc"; when the "ab" reply
                // arrives, "ab" is not "abc", so it is dropped.
                if (!text.equals(latest)) {
                    return;
                }
                List<HashMap<String, String>> rows = new ArrayList<>();
                SearchResultModel found = result.getData();
                if (found != null && found.users != null) {
                    for (UserModel user : found.users) {
                        // User row: the title is the nick, the name is empty and num is the user
                        // id.
                        rows.add(row(user.portrait, user.nick, "", String.valueOf(user.id)));
                    }
                }
                if (found != null && found.lives != null) {
                    for (FoundLive live : found.lives) {
                        // Live row: the picture comes from the streamer's portrait, the title is
                        // the live's name, the name is the streamer's nick and num is the watcher
                        // count.
                        rows.add(row(live.creator.portrait, live.name, live.creator.nick, String.valueOf(live.online_users)));
                    }
                }
                // The label is the total row count: two users and three lives give "5".
                view.showLabel(String.valueOf(rows.size()));
                view.onResultsLoaded(rows);
            }

            @Override
            public void onError(int errType, String error) {
                // A stale error is ignored; a current one replaces the label and leaves the rows
                // as they were.
                if (text.equals(latest)) {
                    view.showLabel(error);
                }
            }
        }, (byte) 0).subscribe();
    }

    private static HashMap<String, String> row(String portrait, String title, String name, String num) {
        HashMap<String, String> row = new HashMap<>();
        // The portrait goes through ImageUrlHelper.resolveImageUrl before it is stored under pic.
        row.put("pic", ImageUrlHelper.resolveImageUrl(portrait));
        row.put("title", title);
        row.put("name", name);
        row.put("num", num);
        return row;
    }
}
