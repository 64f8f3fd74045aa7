/*
 * Renders one row of the filtered country list as a name and a divider, with the adapter injected
 * so the row can tell whether it is last.
 */
package com.wellara.gamestreaming.widget.country;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.entity.location.CountryInfo;
import com.quavatro.ingkee.common.log.Logger;
import com.quavatro.ingkee.ui.listview.adapter.ListAdapter;
import com.quavatro.ingkee.ui.listview.cell.NotifyPropertyChangedCell;
import com.quavatro.ingkee.ui.veiw.CustomBaseViewLinear;

public class CountryListAutoComCell extends CustomBaseViewLinear implements NotifyPropertyChangedCell<Object> {
  private TextView nameView;
  private View divider;
  private ListAdapter<CountryInfo> adapter;
  public CountryListAutoComCell(Context context) {
    super(context);
  }

  @Override protected int getLayoutId() {
    return R.layout.country_autocom_drop_down;
  }

  @Override protected void initView() {
    nameView = (TextView) findViewById(R.id.tai_name);
    divider = findViewById(R.id.line_black);
  }

  /**
   * setAdapter must run before this, since the adapter count decides the divider: with 3 items,
   * position 2 hides it and positions 0 and 1 show it.
   */
  @Override public void bindData(Object object, int position) {
    if (object == null) {
      return;
    }
    if (position == adapter.getCount() - 1) {
      divider.setVisibility(View.GONE);
    } else {
      divider.setVisibility(View.VISIBLE);
    }
    CountryInfo countryInfo = (CountryInfo) object;
    String name = countryInfo.name;
    Logger.log("CountryListAutoComCell", "name:" + countryInfo.name);
    // An empty name leaves the view's current text unchanged.
    if (!TextUtils.isEmpty(name)) {
      nameView.setText(name);
    }
  }

  @Override
  public void setAdapter(ListAdapter adapter) {
    // Stored for the count check in bindData.
    this.adapter = adapter;
  }
}
