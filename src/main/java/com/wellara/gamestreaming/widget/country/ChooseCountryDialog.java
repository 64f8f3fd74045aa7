/*
 * Shows a bottom dialog listing countries read from a language-specific XML asset, with a search
 * field that swaps in a filtered list. The constructor inflates the views, picks the list mode
 * from the language resource and then calls loadCountries. That call fills allCountries and the
 * letter index shared with the alphabet list. Text from the search cell arrives through
 * onSearchTextChanged, which decides which adapter is attached. A row tap reports the item from
 * whichever adapter is current and closes the dialog.
 */
package com.wellara.gamestreaming.widget.country;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.common.util.AreaCodeParser;
import com.wellara.gamestreaming.common.util.ErrorMessages;
import com.wellara.gamestreaming.common.util.StringUtil;
import com.wellara.gamestreaming.entity.location.CountryInfo;
import com.wellara.gamestreaming.widget.AlphabetListView;
import com.quavatro.ingkee.common.log.Logger;
import com.quavatro.ingkee.ui.listview.adapter.ListAdapter;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class ChooseCountryDialog extends Dialog implements View.OnClickListener,
    AdapterView.OnItemClickListener, ChooseCountryAutoComCell.OnTextChangedListener {
  private static final String TAG = "ChooseCountryDialog";
  /**
   * Language code read from resources. 1 and 2 select the Chinese and English assets; any other
   * value keeps the Chinese file but drops the alphabet list.
   */
  private int language = 1;//中文
  /**
   * True shows the alphabet list with its letter overlay; false shows the plain auto-complete list
   * from the start.
   */
  private boolean useAlphabetList = true;

  private ImageButton backButton;
  private TextView titleView;
  private ChooseCountryAutoComCell autoCompleteCell;
  private AlphabetListView alphabetListView;

  private ListAdapter<CountryInfo> countryAdapter;
  /**
   * Maps a first letter to its row position. The same instance is handed to alphabetListView in
   * the constructor and filled later by loadCountries.
   */
  private HashMap<String, Integer> alphabetIndex;
  private ListAdapter<CountryInfo> autoCompleteAdapter;

  private ArrayList<CountryInfo> allCountries;
  private ArrayList<String> letters;
  private HashMap<String, ArrayList<CountryInfo>> countriesByLetter;

  private OnCountryChosenListener countryChosenListener;

  public ChooseCountryDialog(Activity activity) {
    super(activity, R.style.BottomShowDialog);
    setOwnerActivity(activity);
    setCancelable(true);
    setCanceledOnTouchOutside(true);
    setContentView(R.layout.dialog_choose_country);
    backButton = (ImageButton) findViewById(R.id.back);
    backButton.setOnClickListener(this);
    titleView = (TextView) findViewById(R.id.title);
    titleView.setText(StringUtil.getString3(R.string.login_choose_country_district, new Object[0]));
    autoCompleteCell = (ChooseCountryAutoComCell) findViewById(R.id.autotext_places);
    autoCompleteCell.setOnTextChangedListener(this);

    alphabetListView = (AlphabetListView) findViewById(R.id.tsc_aListView);
    alphabetListView.setOverlay((TextView) findViewById(R.id.txt_overlay));
    alphabetListView.listView.setOnItemClickListener(this);
    countryAdapter = new ListAdapter<>(CountryListCell.class);
    autoCompleteAdapter = new ListAdapter<>(CountryListAutoComCell.class);
    alphabetIndex = new HashMap<>();
    alphabetListView.setAlphabetIndex(alphabetIndex);

    allCountries = new ArrayList<>();
    // Must be read before loadCountries, which uses it to pick the asset and to choose which
    // adapter receives data.
    language = activity.getResources().getInteger(R.integer.current_language);
    Logger.log(TAG, "mCurrentLanguage:" + language);
    switch (language) {
      case 1:
        useAlphabetList = true;
        Logger.log(TAG, "当前语言是汉语");
        break;
      case 2:
        useAlphabetList = true;
        Logger.log(TAG, "当前语言是英语");
        break;
      default:
        useAlphabetList = false;
        break;
    }
    alphabetListView.overlayView.setVisibility(useAlphabetList ? View.VISIBLE : View.GONE);
    alphabetListView.listView.setAdapter(useAlphabetList ? countryAdapter : autoCompleteAdapter);

    loadCountries(language);
  }

  public void setOnCountryChosenListener(OnCountryChosenListener listener) {
    countryChosenListener = listener;
  }

  private void loadCountries(int currentLanguage) {
    InputStream is = null;
    // Relies on the owner activity, which the constructor sets before calling this.
    AssetManager asm = getOwnerActivity().getAssets();
    try {
      // This default covers every code other than 2, so an unknown language reads the Chinese
      // file.
      String fileName = "areacode_cn.xml";
      switch (currentLanguage) {
        case 1:
          fileName = "areacode_cn.xml";
          Logger.log(TAG, "当前语言是汉语");
          break;
        case 2:
          fileName = "areacode_en.xml";
          Logger.log(TAG, "当前语言是英语");
          break;
      }
      is = asm.open(fileName);
    } catch (Exception e) {
      e.printStackTrace();
    }
    AreaCodeParser parser = new AreaCodeParser(is);
    new ArrayList<>();
    letters = parser.letters;
    countriesByLetter = parser.countriesByLetter;
    // Flattens the parser's per-letter lists in the order of its letters list, so allCountries
    // comes out grouped letter by letter.
    for (int i = 0; i < letters.size(); i++) {
      String letter = letters.get(i);
      ArrayList<CountryInfo> countries = countriesByLetter.get(letter);
      for (int j = 0; j < countries.size(); j++) {
        allCountries.add(countries.get(j));
      }
    }
    // Records only the first row of each run of equal upper-cased shortName initials; Albania,
    // Algeria, Brazil gives A→0 and B→2. If a letter comes back after another run, its entry is
    // overwritten with the later position. Each shortName needs at least one character for
    // substring.
    for (int i = 0; i < allCountries.size(); i++) {
      CountryInfo country = allCountries.get(i);
      String firstLetter = country.shortName.substring(0, 1).toUpperCase(Locale.ENGLISH);
      CountryInfo previousCountry = (i - 1 >= 0) ? allCountries.get(i - 1) : null;
      String previousFirstLetter = (previousCountry != null) ? previousCountry.shortName.substring(0, 1).toUpperCase(Locale.ENGLISH) : "";
      if (!previousFirstLetter.equals(firstLetter)) {
        alphabetIndex.put(firstLetter, i);
      }
    }
    // Only the attached adapter is filled here. autoCompleteAdapter gets data again when a search
    // has matches or is cleared.
    if (useAlphabetList) {
      countryAdapter.setData(allCountries);
    } else {
      autoCompleteAdapter.setData(allCountries);
    }
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    if (countryChosenListener != null) {
      // Reads from the adapter attached at click time, so the item matches either the full or the
      // filtered list.
      CountryInfo countryInfo = (CountryInfo) adapterView.getAdapter().getItem(position);
      countryChosenListener.onCountryChosen(countryInfo);
    }
    // Closes even when no listener is set.
    dismiss();
  }

  @Override public void onClick(View view) {
    int viewId = view.getId();
    switch (viewId) {
      case R.id.back:
        dismiss();
        break;
    }
  }

  @Override public void onSearchTextChanged(String text) {
    Logger.log(TAG, "onTextChanged:text:" + text);
    // Empty text always puts back the full list, with the overlay only for the alphabet list.
    if (TextUtils.isEmpty(text)) {
      if (!useAlphabetList) {
        autoCompleteAdapter.setData(allCountries);
      }
      alphabetListView.listView.setAdapter(useAlphabetList ? countryAdapter : autoCompleteAdapter);
      alphabetListView.overlayView.setVisibility(useAlphabetList ? View.VISIBLE : View.GONE);
    } else {
      ArrayList<CountryInfo> countries = filterCountries(text);
      Logger.log(TAG, "onTextChanged:countries.size:" + countries.size());
      // With no matches the list and overlay are left as they were, so the previous results stay
      // visible.
      if (!ErrorMessages.isEmpty(countries)) {
        autoCompleteAdapter.setData(countries);
        alphabetListView.listView.setAdapter(autoCompleteAdapter);
        alphabetListView.overlayView.setVisibility(View.GONE);
      }
    }
  }

  private ArrayList<CountryInfo> filterCountries(String text) {
    ArrayList<CountryInfo> list = new ArrayList<>();
    if (!TextUtils.isEmpty(text)) {
      for (CountryInfo country : allCountries) {
        // Case-sensitive substring match on the display name only; text "ta" matches a name
        // containing "ta" but not one containing only "Ta".
        if (country.name.contains(text)) {
          list.add(country);
        }
      }
    }
    return list;
  }

  public interface OnCountryChosenListener {
    void onCountryChosen(CountryInfo country);
  }
}
