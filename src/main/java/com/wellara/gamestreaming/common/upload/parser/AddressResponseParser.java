/*
 * Parses the upload-address reply into an UploadAddressListModel and ties each address to the
 * local record at the same index. parseBody calls parseAddressList, which builds the models and
 * stores each one on the matching record. It then copies each record's file path onto its address
 * when both lists have the same size. handleResult runs after parsing to mark the reply invalid,
 * and isSuccess reads that validity.
 */
package com.wellara.gamestreaming.common.upload.parser;

import com.wellara.gamestreaming.common.upload.RecordModel;
import com.wellara.gamestreaming.common.upload.UploadAddressFormModel;
import com.wellara.gamestreaming.common.upload.UploadAddressHeaderModel;
import com.wellara.gamestreaming.common.upload.UploadAddressListModel;
import com.wellara.gamestreaming.common.upload.UploadAddressModel;
import com.quavatro.ingkee.common.http.parser.BaseInkeResponser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressResponseParser extends BaseInkeResponser {
    /**
     * Null until parseBody runs.
     */
    public UploadAddressListModel addressList;
    private List<RecordModel> records;

    public AddressResponseParser(List<RecordModel> records) {
        this.records = records;
    }

    @Override
    public void parseBody(String jsonStr, JSONObject jsonObject) {
        // Records are already linked to addresses by index here; the path copy below needs equal
        // sizes, otherwise no address gets a fileLocalPath.
        this.addressList = parseAddressList(jsonStr);
        // Attach each local file path to the address returned at the same position
        if (this.records != null && this.records.size() == this.addressList.response.size()) {
            for (int i = 0; i < this.addressList.response.size(); i++) {
                this.addressList.response.get(i).fileLocalPath = this.records.get(i).filePath;
            }
        }
    }

    /**
     * The reply succeeds only with dm_error 0 and at least one address.
     */
    public void handleResult() {
        // addressList is null when parseBody has not run; this method only ever clears validity
        // and never sets it back to true.
        if (addressList == null || addressList.dm_error != 0 || addressList.response.isEmpty()) {
            setValid(false);
        }
    }

    public boolean isSuccess() {
        return isValid();
    }

    public UploadAddressListModel parseAddressList(String jsonStr) {
        UploadAddressListModel latesresponse = new UploadAddressListModel();
        // The list starts empty, so a reply without "response" or a malformed body yields an empty
        // list rather than null.
        latesresponse.response = new ArrayList();
        try {
            JSONObject jsonobj = new JSONObject(jsonStr);
            // optInt returns 0 when dm_error is absent, so a reply without it counts as no error;
            // the empty-list test in handleResult still rejects one with no addresses.
            latesresponse.dm_error = jsonobj.optInt("dm_error");
            latesresponse.error_msg = jsonobj.optString("error_msg");
            JSONArray jsonarray = jsonobj.optJSONArray("response");
            if (jsonarray != null && jsonarray.length() > 0) {
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject jsonobjitem = jsonarray.optJSONObject(i);
                    UploadAddressModel item = new UploadAddressModel();
                    item.method = jsonobjitem.optString("method");
                    item.url = jsonobjitem.optString("url");
                    item.effect_url = jsonobjitem.optString("effect_url");
                    UploadAddressHeaderModel header = new UploadAddressHeaderModel();
                    JSONObject jsonobjitemheaders = jsonobjitem.optJSONObject("headers");
                    if (jsonobjitemheaders != null) {
                        Iterator<String> jsonHeadersKeys = jsonobjitemheaders.keys();
                        while (jsonHeadersKeys.hasNext()) {
                            String headeritemkey = jsonHeadersKeys.next().toString();
                            // Each header value is a JSON array and only its first element is
                            // kept; keys whose value is not an array, or is empty, are left out.
                            // For {"A":["x","y"]} the map gets A=x.
                            JSONArray jsonobjitemheaderSubarray = jsonobjitemheaders.optJSONArray(headeritemkey);
                            if (jsonobjitemheaderSubarray != null && jsonobjitemheaderSubarray.length() > 0) {
                                header.map.put(headeritemkey, jsonobjitemheaderSubarray.optString(0));
                            }
                        }
                        // headers stays null when the item has no headers object, which
                        // uploadFiles checks for.
                        item.headers = header;
                    }
                    UploadAddressFormModel form = new UploadAddressFormModel();
                    JSONObject jsonobjitemForms = jsonobjitem.optJSONObject("form");
                    if (jsonobjitemForms != null) {
                        Iterator<String> jsonFormsKeys = jsonobjitemForms.keys();
                        while (jsonFormsKeys.hasNext()) {
                            String formitemkey = jsonFormsKeys.next().toString();
                            JSONArray jsonobjitemformSubarray = jsonobjitemForms.optJSONArray(formitemkey);
                            if (jsonobjitemformSubarray != null && jsonobjitemformSubarray.length() > 0) {
                                form.map.put(formitemkey, jsonobjitemformSubarray.optString(0));
                            }
                        }
                        // Same rule as headers: first element per key, and formModel stays null
                        // without a form object.
                        item.formModel = form;
                    }
                    latesresponse.response.add(item);
                    // The address is also stored on the record at the same index, apart from the
                    // size check in parseBody.
                    if (this.records != null && i < this.records.size() && this.records.get(i) != null) {
                        this.records.get(i).uploadAddressModel = item;
                    }
                }
            }
        } catch (JSONException e) {
            // Only the top-level JSONObject constructor can throw here, so a malformed body
            // returns dm_error 0 with no addresses, which handleResult then marks invalid.
            e.printStackTrace();
        }
        return latesresponse;
    }
}
