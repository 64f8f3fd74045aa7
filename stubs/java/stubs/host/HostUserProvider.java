/*
 * Stand-in for the host app's user provider (content://com.quavatro.ingkee.EXPOSE.UserProvider),
 * which the host app - another program - exposes to this plug-in. It answers call("GET_LOGIN_RESULT")
 * and call("GET_USER") as that app does: a Bundle whose "data" is the Base64 of the JSON text of the
 * login result or the user, for the user who is logged in to the API stand-in (stubs.api.AccountRoutes);
 * no "data" when nobody is logged in. Register it with
 * Robolectric.setupContentProvider(HostUserProvider.class, HostUserProvider.AUTHORITY).
 */
package stubs.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import com.google.gson.Gson;

import java.nio.charset.Charset;
import java.util.Map;

import stubs.api.AccountRoutes;

public class HostUserProvider extends ContentProvider {

    public static final String AUTHORITY = "com.quavatro.ingkee.EXPOSE.UserProvider";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Map<String, Object> data;
        if ("GET_LOGIN_RESULT".equals(method)) {
            data = AccountRoutes.loginResult();
        } else if ("GET_USER".equals(method)) {
            data = AccountRoutes.loggedInUser();
        } else {
            return null;
        }
        Bundle bundle = new Bundle();
        if (data != null) {
            byte[] json = new Gson().toJson(data).getBytes(Charset.forName("UTF-8"));
            bundle.putByteArray("data", Base64.encode(json, Base64.DEFAULT));
        }
        return bundle;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
