/*
 * Wraps a search text field with a clear button: every edit toggles the button and forwards the
 * trimmed text to one registered listener. Tapping the button empties the field, which runs the
 * same watcher path, so the listener also hears an empty string.
 */
package com.wellara.gamestreaming.widget.country;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.widget.DMEditText;
import com.quavatro.ingkee.ui.veiw.CustomBaseViewLinear;

public class ChooseCountryAutoComCell extends CustomBaseViewLinear implements
    TextWatcher, View.OnClickListener {
  private DMEditText editText;
  private ImageView clearButton;
  private OnTextChangedListener textChangedListener;

  @Override protected int getLayoutId() {
    return R.layout.item_choose_country_autocom;
  }

  public ChooseCountryAutoComCell(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
  }

  /**
   * Called by the base class to bind views. The watcher is attached before the button is looked
   * up, and the button starts hidden until text appears.
   */
  @Override protected void initView() {
    editText = (DMEditText) findViewById(R.id.edit);
    editText.addTextChangedListener(this);
    editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    clearButton = (ImageView) findViewById(R.id.del);
    clearButton.setVisibility(View.GONE);
    clearButton.setOnClickListener(this);
  }

  @Override public void onClick(View view) {
    int viewId = view.getId();
    switch (viewId) {
      case R.id.del:
        // Setting empty text fires afterTextChanged, which also hides the button and notifies the
        // listener with an empty string.
        editText.setText("");
        view.setVisibility(View.GONE);
        break;
    }
  }

  public void setOnTextChangedListener(OnTextChangedListener listener) {
    textChangedListener = listener;
  }

  @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

  }

  @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

  }

  /**
   * Visibility uses the raw text while the listener gets it trimmed, so typing two spaces shows
   * the button yet sends an empty string.
   */
  @Override public void afterTextChanged(Editable editable) {
    if (TextUtils.isEmpty(editable.toString())) {
      clearButton.setVisibility(View.GONE);
    } else {
      clearButton.setVisibility(View.VISIBLE);
    }
    //通过接口将监听的EditText改变传递给外面
    if (textChangedListener != null) {
      textChangedListener.onSearchTextChanged(editable.toString().trim());
    }
  }

  //编辑内容改变接口
  public interface OnTextChangedListener {
    void onSearchTextChanged(String text);//内容改变后的回调
  }
}
