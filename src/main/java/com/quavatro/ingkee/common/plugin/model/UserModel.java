/*
 * User record mapped from JSON, with each public field bound by @SerializedName to a key and two
 * nested objects under extra and ext. Instance initializers set id to 0, show_uid, nick and
 * portrait to empty strings, gender to 3, relation to the text "null" and isFollowing to false.
 * The other strings start null and the other ints start at 0. toString lists every scalar field.
 */
package com.quavatro.ingkee.common.plugin.model;

import com.google.gson.annotations.SerializedName;

public class UserModel extends BaseModel {

    /**
     * Pins the Java serialization version so that reading stored instances does not depend on a
     * computed class hash.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Each key matches its field name, so the annotations keep the JSON mapping even if a field is
     * renamed.
     */
    @SerializedName("id")
    public int id = 0;

    @SerializedName("show_uid")
    public String show_uid = "";

    @SerializedName("nick")
    public String nick = "";

    @SerializedName("portrait")
    public String portrait = "";

    @SerializedName("gender")
    public int gender = 3;

    @SerializedName("location")
    public String location;

    @SerializedName("description")
    public String description;

    @SerializedName("third_platform")
    public String third_platform;

    @SerializedName("rank_veri")
    public int rank_veri;

    @SerializedName("veri_info")
    public String veri_info;

    @SerializedName("level")
    public int level;

    /**
     * Defaults to the four-character text "null", not a null reference, so a check against null
     * does not match it.
     */
    @SerializedName("relation")
    public String relation = "null";

    @SerializedName("isFollowing")
    public boolean isFollowing = false;

    @SerializedName("emotion")
    public String emotion;

    @SerializedName("inke_verify")
    public int inke_verify;

    @SerializedName("hometown")
    public String hometown;

    @SerializedName("verified")
    public String verified;

    @SerializedName("profession")
    public String profession;

    @SerializedName("verified_reason")
    public String verified_reason;

    @SerializedName("birth")
    public String birth;

    @SerializedName("verify_type")
    public String verify_type;

    @SerializedName("verify_info")
    public String verify_info;

    @SerializedName("gmutex")
    public String gmutex;

    /**
     * Nested objects that stay null unless the JSON supplies them; toString leaves both out.
     */
    @SerializedName("extra")
    public CreatorLiveLabelModel extra;

    @SerializedName("ext")
    public UserCrownInfo ext;

    @Override
    public String toString() {
        // String fields are quoted, and a null string prints as 'null', which looks the same as
        // relation's default text.
        return "UserModel{" +
                "id=" + id +
                ", show_uid='" + show_uid + '\'' +
                ", nick='" + nick + '\'' +
                ", portrait='" + portrait + '\'' +
                ", gender=" + gender +
                ", location='" + location + '\'' +
                ", description='" + description + '\'' +
                ", third_platform='" + third_platform + '\'' +
                ", rank_veri=" + rank_veri +
                ", veri_info='" + veri_info + '\'' +
                ", level=" + level +
                ", relation='" + relation + '\'' +
                ", isFollowing=" + isFollowing +
                ", emotion='" + emotion + '\'' +
                ", inke_verify=" + inke_verify +
                ", hometown='" + hometown + '\'' +
                ", verified='" + verified + '\'' +
                ", profession='" + profession + '\'' +
                ", verified_reason='" + verified_reason + '\'' +
                ", birth='" + birth + '\'' +
                ", verify_type='" + verify_type + '\'' +
                ", verify_info='" + verify_info + '\'' +
                ", gmutex='" + gmutex + '\'' +
                '}';
    }
}
