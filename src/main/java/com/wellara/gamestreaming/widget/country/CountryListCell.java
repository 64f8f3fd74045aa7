/*
 * Renders one row of the alphabet country list, showing a letter header above the first country of
 * each initial, using the same upper-cased shortName rule as the dialog's letter index.
 */
package com.wellara.gamestreaming.widget.country;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.entity.location.CountryInfo;
import com.quavatro.ingkee.ui.listview.adapter.ListAdapter;
import com.quavatro.ingkee.ui.listview.cell.NotifyPropertyChangedCell;
import com.quavatro.ingkee.ui.veiw.CustomBaseViewLinear;

import java.util.Locale;

public class CountryListCell extends CustomBaseViewLinear implements NotifyPropertyChangedCell {
  private TextView nameView;
  private TextView firstLetterView;
  private ListAdapter<CountryInfo> adapter;

  public CountryListCell(Context context) {
    super(context);
  }

  @Override protected int getLayoutId() {
    return R.layout.item_alphalistview;
  }

  @Override protected void initView() {
    firstLetterView = (TextView) findViewById(R.id.tai_first_alpha);
    nameView = (TextView) findViewById(R.id.tai_name);
  }

  @Override
  public void bindData(Object object, int position) {
    if (object == null) {
      return;
    }
    CountryInfo countryInfo = (CountryInfo) object;
    String name = countryInfo.name;
    // An empty name keeps the view's current text.
    if (!TextUtils.isEmpty(name)) {
      nameView.setText(name);
    }
    // Compares with the item one row up through the injected adapter, so setAdapter must come
    // before binding. Algeria after Albania hides the header, while Brazil after Algeria shows B.
    // Position 0 compares with an empty string and always gets a header.
    String firstLetter = countryInfo.shortName.substring(0, 1).toUpperCase(Locale.ENGLISH);
    CountryInfo previousCountry = (position - 1 >= 0) ? adapter.getItem(position - 1) : null;
    String previousFirstLetter = (previousCountry != null) ? previousCountry.shortName.substring(0, 1).toUpperCase(Locale.ENGLISH)
        : "";
    if (!previousFirstLetter.equals(firstLetter)) {
      setAlphaHeaderVisible(true);
      firstLetterView.setText(firstLetter);
    } else {
      setAlphaHeaderVisible(false);
    }
  }

  /**
   * The header pieces and the plain divider line_black are toggled in opposite directions, so a
   * row shows either the letter block or the thin line, never both.
   */
  private void setAlphaHeaderVisible(boolean visible) {
    findViewById(R.id.line_black_top).setVisibility(visible ? View.VISIBLE : View.GONE);
    firstLetterView.setVisibility(visible ? View.VISIBLE : View.GONE);
    findViewById(R.id.line_alphabet).setVisibility(visible ? View.VISIBLE : View.GONE);
    findViewById(R.id.line_black).setVisibility(visible ? View.GONE : View.VISIBLE);
  }

  @Override
  public void setAdapter(ListAdapter adapter) {
    this.adapter = adapter;
  }
}
