/*
 * Shows and edits a user's game card. On start it fetches the card from the server, fills
 * per-category option lists, code maps and current picks from the reply, then renders them.
 * Tapping a category row opens a filter dialog, and a confirmed choice replaces that row's text
 * and pick. Saving reads the three row texts and the description, maps each text back to its
 * server code, and uploads them with the on/off state. Tapping the toggle image also triggers a
 * quiet save. The enable state lives both in the enabled field and in the image's tag, and each
 * change updates both.
 */
package com.wellara.gamestreaming.kingcard;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.base.BaseFragmentActivity;
import com.wellara.gamestreaming.common.util.ToastUtils;
import com.wellara.gamestreaming.kingcard.model.KingCardModel;
import com.quavatro.gamestreaming.dialog.GameFilterDialog;
import com.quavatro.ingkee.common.http.callback.HttpCallback;
import com.quavatro.ingkee.common.http.parser.GenericResponser;
import com.quavatro.ingkee.common.log.GameLogger;
import com.quavatro.ingkee.common.plugin.model.BaseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KingCardActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Selection-type ids passed to showSelectionDialog and captured by its confirm listener to
     * decide which row a choice updates.
     */
    private final static int WISH = 1;
    private final static int MINE_GRAND = 2;
    private final static int MINE_ZONE = 3;
    /**
     * Maximum description length in chars, enforced by the input filter and shown as the
     * denominator of the counter.
     */
    private final static int WORD_LIMIT = 40;

    private View rootView;
    private View cardTopView;
    private TextView cancelButton;
    private TextView saveButton;
    private View wishLayout;
    private View zoneLayout;
    private View grandLayout;
    private TextView wishText;
    private TextView zoneText;
    private TextView grandText;
    private ImageView enableImage;
    private EditText descriptionInput;
    private TextView inputCountText;
    private TextView descriptionTitle;

    /**
     * Option labels per category, in server order, as shown in the dialogs; appended by bindModel.
     */
    private List<String> wishKeys = new ArrayList<>();
    private List<String> zoneKeys = new ArrayList<>();
    private List<String> grandKeys = new ArrayList<>();
    /**
     * Map each option label to the code sent on save; a label missing here yields a null code.
     */
    private Map<String, String> wishCodes = new HashMap<>();
    private Map<String, String> grandCodes = new HashMap<>();
    private Map<String, String> zoneCodes = new HashMap<>();

    /**
     * Current picks per category; they seed the dialog's preselection and are set by bindModel and
     * by dialog confirms.
     */
    private String selectedWish;
    private String selectedGrand;
    private String selectedZone;
    private String description;
    /**
     * Mirrors the server's card_state; flipped on tap and copied into the enable image's tag,
     * which is what saveKingCard reads.
     */
    private boolean enabled = false;

    private KingCardModel model;
    /**
     * Kept in a field so the confirm listener can dismiss the dialog.
     */
    private GameFilterDialog filterDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kingcard);
        initViews();
    }

    private void initViews() {
        rootView = findViewById(R.id.rl_kingcard_activity_root);
        cardTopView = findViewById(R.id.ll_card_top);
        cancelButton = (TextView) findViewById(R.id.tv_kingcard_cancel);
        saveButton = (TextView) findViewById(R.id.tv_kingcard_save);
        cancelButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        wishLayout = findViewById(R.id.ll_you_wish);
        wishLayout.setOnClickListener(this);
        grandLayout = findViewById(R.id.ll_mine_grand);
        zoneLayout = findViewById(R.id.ll_mine_zone);
        grandLayout.setOnClickListener(this);
        zoneLayout.setOnClickListener(this);
        wishText = (TextView) findViewById(R.id.tv_wish);
        grandText = (TextView) findViewById(R.id.tv_grand);
        zoneText = (TextView) findViewById(R.id.tv_zone);
        enableImage = (ImageView) findViewById(R.id.iv_kingcard_enable);
        // The tag must hold a Boolean before any save, because saveKingCard casts it; refreshViews
        // later overwrites it with the loaded state.
        enableImage.setTag(false);
        enableImage.setOnClickListener(this);
        inputCountText = (TextView) findViewById(R.id.tv_input_num_hit);
        descriptionInput = (EditText) findViewById(R.id.ed_kingcard_description);
        applyInputFilter(descriptionInput);
        descriptionTitle = (TextView) findViewById(R.id.tv_kingcard_description_title);

        // Hide the top bar while the soft keyboard takes up part of the window.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Height the root view loses against the whole window; more than 100 px is taken
                // as the soft keyboard being open.
                int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
                if (heightDiff > 100) {
                    cardTopView.setVisibility(View.GONE);
                } else {
                    cardTopView.setVisibility(View.VISIBLE);
                }
            }
        });
        // Runs after the listeners are set, so rows are clickable before data arrives, but their
        // lists stay empty until then and no dialog opens.
        loadKingCardInfo();
    }

    private void loadKingCardInfo() {
        KingCardNetManager.getKingCardInfo(new HttpCallback<GenericResponser<KingCardModel>>() {
            @Override
            public void onSuccess(GenericResponser<KingCardModel> responser) {
                // Invalid replies are ignored and leave the screen blank; failures are only
                // logged.
                if (responser.isValid()) {
                    GameLogger.debug(KingCardActivity.class.getSimpleName(), "getKingCardInfo success");
                    KingCardModel kingCardModel = responser.getData();
                    KingCardActivity.this.bindModel(kingCardModel);
                    KingCardActivity.this.refreshViews();
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                GameLogger.debug(KingCardActivity.class.getSimpleName(), String.format("getKingCardInfo failed code:%d,msg:%s", code, errorMsg));

            }
        });
    }

    /**
     * isFromSaveButton separates the explicit save, which toasts and closes on success, from the
     * save after a toggle, which stays quiet on success; both toast on failure.
     */
    private void saveKingCard(final boolean isFromSaveButton) {
        String switchChecked = ((boolean) enableImage.getTag()) ? "1" : "0";
        // Values are read from the visible text, not the selected fields, so every pick counts as
        // it is shown.
        String wish = wishText.getText().toString();
        String grand = grandText.getText().toString();
        String zone = zoneText.getText().toString();
        String desc = descriptionInput.getText().toString();
        // All three categories must show a value, else a toast appears, nothing is sent and
        // hideKeyboard is skipped.
        if (TextUtils.isEmpty(wish) || TextUtils.isEmpty(grand) || TextUtils.isEmpty(zone)) {
            ToastUtils.showDelayed(getResources().getString(R.string.kingcard_info_no_full));
            return;
        }
        // A blank or whitespace-only description is replaced by a default string; otherwise the
        // typed text is sent untrimmed.
        if (TextUtils.isEmpty(desc.trim())) {
            desc = getResources().getString(R.string.kingcard_info_describe_default);
        }
        KingCardNetManager.uploadKingCard(switchChecked, buildParamItem(wish, wishCodes), buildParamItem(grand, grandCodes), buildParamItem(zone, zoneCodes), desc, new HttpCallback<GenericResponser<BaseModel>>() {
            @Override
            public void onSuccess(GenericResponser<BaseModel> responser) {
                if (isFromSaveButton) {
                    ToastUtils.showDelayed("王者名片保存成功");
                    finish();
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                ToastUtils.showDelayed("网络中断，保存失败");
            }
        });
        // Runs as soon as the request is started, not when it completes.
        hideKeyboard();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_kingcard_cancel:
                finish();
                hideKeyboard();
                break;
            case R.id.tv_kingcard_save:
                saveKingCard(true);
                break;
            case R.id.ll_you_wish:
                showSelectionDialog(WISH, wishKeys);
                break;
            case R.id.ll_mine_grand:
                showSelectionDialog(MINE_GRAND, grandKeys);
                break;
            case R.id.ll_mine_zone:
                showSelectionDialog(MINE_ZONE, zoneKeys);
                break;
            case R.id.iv_kingcard_enable:
                // Picks the image from the old state before flipping it, so the image shows the
                // new state: with enabled true the disable art is set, then enabled becomes false.
                enableImage.setImageDrawable(getDrawable(enabled ? R.drawable.btn_bg_kingcard_disable : R.drawable.btn_bg_kingcard_enable));
                enabled = !enabled;
                enableImage.setTag(enabled);
                // Saves right away with the new tag; if any category is empty this only shows the
                // incomplete-info toast.
                saveKingCard(false);
                break;
        }
    }

    /**
     * Turns the reply into the lists, maps and picks; a null model leaves every field untouched.
     * An item with isSelected "1" becomes the pick, the last one winning if several are marked; a
     * repeated card_key is listed twice but keeps only its last code.
     */
    private void bindModel(KingCardModel model) {
        this.model = model;
        if (model != null) {
            if (model.purpose != null) {
                for (KingCardModel.KingCardItem item : model.purpose) {
                    if (item.isSelected.equals("1")) {
                        selectedWish = item.card_key;
                    }
                    wishKeys.add(item.card_key);
                    wishCodes.put(item.card_key, item.key_code);
                }
            }
            if (model.dan_grading != null) {
                for (KingCardModel.KingCardItem item : model.dan_grading) {
                    if (item.isSelected.equals("1")) {
                        selectedGrand = item.card_key;
                    }
                    grandKeys.add(item.card_key);
                    grandCodes.put(item.card_key, item.key_code);
                }
            }
            if (model.game_area != null) {
                for (KingCardModel.KingCardItem item : model.game_area) {
                    if (item.isSelected.equals("1")) {
                        selectedZone = item.card_key;
                    }
                    zoneKeys.add(item.card_key);
                    zoneCodes.put(item.card_key, item.key_code);
                }
            }
            // Only "1" counts as on; any other value means off.
            if (model.card_state.equals("1")) {
                enabled = true;
            } else {
                enabled = false;
            }
            description = model.discrib;
        }

    }

    /**
     * Pairs a shown label with its code from the given map.
     */
    private static KingCardNetManager.KingCarNetSetParamItem buildParamItem(String wish, Map<String, String> wishCodes) {
        KingCardNetManager.KingCarNetSetParamItem paramItem = new KingCardNetManager.KingCarNetSetParamItem();
        paramItem.card_key = wish;
        paramItem.key_code = wishCodes.get(wish);
        return paramItem;
    }

    /**
     * Copies the picks, description and enable state into the views and sets the image tag, so
     * later saves read the loaded state.
     */
    private void refreshViews() {
        wishText.setText(selectedWish);
        grandText.setText(selectedGrand);
        zoneText.setText(selectedZone);
        descriptionInput.setText(description);
        updateWishTitle(selectedWish);
        enableImage.setImageDrawable(getDrawable(enabled ? R.drawable.btn_bg_kingcard_enable : R.drawable.btn_bg_kingcard_disable));
        enableImage.setTag(enabled);
    }

    /**
     * Chooses title, preselection and dialog filter type from type_select, then opens the dialog
     * over the given list.
     */
    private void showSelectionDialog(final int type_select, List<String> list) {
        String title = "";
        String select = "";
        int filterType = 1;
        switch (type_select) {
            case WISH:
                title = getResources().getString(R.string.kingcard_wish);
                select = selectedWish;
                filterType = 1;
                break;
            case MINE_GRAND:
                title = getResources().getString(R.string.kingcard_grand);
                select = selectedGrand;
            // MINE_GRAND has no break, so it falls into default and gets filter type 4; WISH and
            // MINE_ZONE use 1, and an unknown type keeps an empty title and select with type 4.
            default:
                filterType = 4;
                break;
            case MINE_ZONE:
                title = getResources().getString(R.string.kingcard_zone);
                select = selectedZone;
                filterType = 1;
        }
        // An empty list, as before the load finishes, opens nothing.
        if (list == null || list.isEmpty()) {
            return;
        }
        filterDialog = new GameFilterDialog(this, filterType, title, list, select);
        filterDialog.addConfirmClickListener(new GameFilterDialog.ConfirmListener() {
            @Override
            public void onConfirm(String s) {
                // Every choice updates its text and selected field; only the wish choice also
                // updates the description title.
                if (type_select == WISH) {
                    wishText.setText(s);
                    selectedWish = s;
                    updateWishTitle(s);
                } else if (type_select == MINE_GRAND) {
                    grandText.setText(s);
                    selectedGrand = s;
                } else if (type_select == MINE_ZONE) {
                    zoneText.setText(s);
                    selectedZone = s;
                }
                // Dismisses through the field, which points at the dialog most recently created.
                filterDialog.dismiss();
            }
        });
        filterDialog.show();
    }

    // Shortens the inserted text until the result fits WORD_LIMIT and shows the current count.
    private void applyInputFilter(EditText editText) {
        editText.setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // Each pass builds the text as it would be after the edit and, if it is
                        // over the limit, drops the last inserted char and tries again. Example:
                        // with 38 chars present and 5 pasted, the lengths are 43, 42, 41 and 40,
                        // so the first 2 pasted chars are kept.
                        int max = WORD_LIMIT;
                        boolean tooLong = false;
                        do {
                            try {
                                SpannableStringBuilder sp = new SpannableStringBuilder(dest);
                                sp.replace(dstart, dend, source.subSequence(start, end));
                                String rl = sp.toString();
                                int r = rl.length();
                                // Updated on every pass, so the last pass leaves the length of the
                                // text that is accepted.
                                inputCountText.setText(String.format("%d/%d", r, max));
                                tooLong = r > max;
                                if (tooLong) {
                                    // Source becomes a new sequence starting at 0, so start and
                                    // end are shifted to stay relative to it.
                                    end--;
                                    source = source.subSequence(start, end);
                                    end -= start;
                                    start = 0;
                                }
                            } catch (Exception e) {
                                GameLogger.errorThrowable("InKeLog", e.toString(), e);
                            }
                        } while (tooLong);
                        // Returns the possibly shortened source as the text to insert.
                        return source;
                    }
                }
        });
    }

    private void updateWishTitle(String s) {
        if (s == null) {
            s = "";
        }
        String title = getString(R.string.kingcard_wish) + " " + s + ":";
        SpannableString spannable = new SpannableString(title);
        StyleSpan style = new StyleSpan(Typeface.BOLD);
        // Bold covers everything after the base label: the space, the selection and the colon.
        spannable.setSpan(style, getString(R.string.kingcard_wish).length(), spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        descriptionTitle.setText(spannable);
    }

    private void hideKeyboard() {
        // Nothing to hide when no view has focus.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
