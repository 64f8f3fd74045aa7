/*
 * Fragment activity base that drops the window title bar; subclasses call super.onCreate before
 * setContentView, because window features must be requested before content exists.
 */
package com.wellara.gamestreaming.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

public class BaseFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
