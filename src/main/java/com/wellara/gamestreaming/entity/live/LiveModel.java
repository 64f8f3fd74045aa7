/*
 * Fields are public and filled from the reply. The Parcel constructor and writeToParcel copy the
 * same twelve values, including the inherited error code and message.
 */
package com.wellara.gamestreaming.entity.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatro.ingkee.common.plugin.model.BaseModel;
import com.quavatro.ingkee.common.plugin.model.UserModel;

import java.io.Serializable;

/**
 * The streamer's room (LIVE_PRE reply): its id, the push and play addresses, the share page and
 * the message-server slot. Parcelable, as it goes to the live service in a Bundle.
 */
public class LiveModel extends BaseModel implements Serializable, Parcelable {

    private static final long serialVersionUID = 1L;
    public String id;
    public String city;
    /** 0 secret, otherwise public */
    public int pub_stat;
    public int mutilSwitch;
    public UserModel creator;
    public String share_addr;
    public String publish_addr;
    public String stream_addr;
    public int slot;
    public String iKHost;

    /**
     * Creates an empty model to be filled field by field.
     */
    public LiveModel() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field on only one side shifts every later value.
     */
    protected LiveModel(Parcel in) {
        dm_error = in.readInt();
        error_msg = in.readString();
        id = in.readString();
        city = in.readString();
        pub_stat = in.readInt();
        mutilSwitch = in.readInt();
        // creator travels through writeSerializable, so it comes back as a separate copy, or as
        // null when it was null.
        creator = (UserModel) in.readSerializable();
        share_addr = in.readString();
        publish_addr = in.readString();
        stream_addr = in.readString();
        slot = in.readInt();
        iKHost = in.readString();
    }

    public String getiKHost() {
        return iKHost;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(dm_error);
        dest.writeString(error_msg);
        dest.writeString(id);
        dest.writeString(city);
        dest.writeInt(pub_stat);
        dest.writeInt(mutilSwitch);
        dest.writeSerializable(creator);
        dest.writeString(share_addr);
        dest.writeString(publish_addr);
        dest.writeString(stream_addr);
        dest.writeInt(slot);
        dest.writeString(iKHost);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android looks up this field by name to rebuild instances from a Parcel; newArray supplies
     * typed arrays.
     */
    public static final Creator<LiveModel> CREATOR = new Creator<LiveModel>() {
        @Override
        public LiveModel createFromParcel(Parcel in) {
            return new LiveModel(in);
        }

        @Override
        public LiveModel[] newArray(int size) {
            return new LiveModel[size];
        }
    };
}
