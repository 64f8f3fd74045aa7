/*
 * Loads an effect folder's config.json into a FaceEffectV2 bean. parse reads the file through
 * getTextContent and fills the top-level fields. It then hands the param array to one of three
 * walkers, chosen by the version string. Each walker maps an entry's type and subType strings to
 * int codes and routes the entry to a builder, which stores a bean on the shared FaceEffectV2,
 * mostly in lazily created lists. Builders join most asset names to the folder path, probe for
 * .png variants and pass landmark indices through a replaceable IAbleMapping; any exception in the
 * JSON walk makes parse return null.
 */
package com.pribelor.sdk20.parse;

import android.text.TextUtils;

import com.pribelor.sdk20.bean.FaceEffectV2;
import com.pribelor.sdk20.bean.V1.EffectAnim;
import com.pribelor.sdk20.bean.V1.EffectAnimFullScreen;
import com.pribelor.sdk20.bean.V1.EffectDistortion;
import com.pribelor.sdk20.bean.V1.EffectFilter;
import com.pribelor.sdk20.bean.V1.EffectMask;
import com.pribelor.sdk20.bean.V1.EffectMorph;
import com.pribelor.sdk20.bean.V1.FMAudio;
import com.pribelor.sdk20.bean.V2.EffectFaceAttribute;
import com.pribelor.sdk20.bean.V2.EffectMaskNote_v2;
import com.pribelor.sdk20.bean.V2.EffectMask_v2;
import com.pribelor.sdk20.bean.V2.FaceAnim_v2;
import com.pribelor.sdk20.bean.V2.PList;
import com.pribelor.sdk20.bean.V2.PListItem;
import com.pribelor.sdk20.bean.V2.TerminatedBy;
import com.pribelor.sdk20.bean.V2.TriggeredBy;
import com.pribelor.sdk20.bean.V3.BoneMap;
import com.pribelor.sdk20.bean.V3.CoverMask;
import com.pribelor.sdk20.bean.V3.SpineAnim_v3;
import com.pribelor.sdk20.bean.V3.Spine_v3;
import com.pribelor.sdk20.factory.FMMappingFactory;
import com.pribelor.sdk20.factory.IAbleMapping;
import com.pribelor.sdk20.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no per-parse state in fields other than the mapping factory; each parse call builds a
 * fresh FaceEffectV2, so one instance serves repeated loads.
 */
public class EffectParse {

    /**
     * volatile makes the fully constructed instance visible to threads that skip the synchronized
     * block in getInstance.
     */
    private static volatile EffectParse mParse;
    /**
     * Translates config landmark indices into the values stored in index and boneMaps fields; null
     * until first needed or explicitly set.
     */
    private IAbleMapping mMappingFactory;


    /**
     * Double-checked locking: the outer null test avoids taking the class lock once the instance
     * exists, and the inner test stops two threads that both saw null from creating two instances.
     */
    public static EffectParse getInstance() {
        if (null == mParse) {
            synchronized (EffectParse.class) {
                if (null == mParse) {
                    mParse = new EffectParse();
                }
            }
        }
        return mParse;
    }

    private EffectParse() {

    }

    /**
     * Falls back to the factory FMMappingFactory returns for a fixed key when none was set, or
     * when null was set. Every index and boneMap value in the builders goes through here, so a
     * different mapping has to be set before parse to take effect.
     */
    private IAbleMapping getMappingFactory() {
        if (mMappingFactory == null)
            mMappingFactory = FMMappingFactory.getInstance("arcsoft");
        return mMappingFactory;
    }

    /**
     * Replaces the mapping for all later parses; beans already built keep the values mapped when
     * they were parsed. Passing null restores the default on next use.
     */
    public void setMappingFactory(IAbleMapping mMappingFactory) {
        this.mMappingFactory = mMappingFactory;
    }

    /**
     * 解析滤镜配置路径
     */
    public String parseToneCurve(String path) {
        // An empty or null folder path yields null before the file system is touched.
        if (TextUtils.isEmpty(path)) {
            LogUtils.error(getClass(), "path is null");
            return null;
        }

        // config.json must sit directly inside the folder: path /sdcard/fx gives
        // /sdcard/fx/config.json.
        String configJsonPath = path + File.separator + "config.json";
        File configFile = new File(configJsonPath);
        if (!configFile.exists()) {
            LogUtils.error(getClass(), "Invalid config file!");
            return null;
        }

        // getTextContent returns null on a read failure, so an unreadable file and an empty one
        // both end here with null.
        String configContent = getTextContent(configJsonPath);
        if (TextUtils.isEmpty(configContent)) {
            LogUtils.error(getClass(), "Invalid config file!");
            return null;
        }
        try {
            // A missing or non-array param key throws JSONException, caught below, so the method
            // returns null; a non-object entry in the array does the same for the whole lookup.
            JSONArray arr = new JSONObject(configContent).getJSONArray("param");
            // Scans entries in order and returns on the first whose filter object holds
            // ToneCurveFilter; any later tone curve is ignored.
            for (int i = 0, size = arr.length(); i < size; i++) {
                JSONObject param = arr.getJSONObject(i);
                if (!param.isNull("filter")) {
                    JSONObject filter = param.optJSONObject("filter");
                    if (filter != null) {
                        JSONObject toneCurveFilter = filter.optJSONObject("ToneCurveFilter");
                        if (toneCurveFilter != null) {
                            // Returns the bare file name, not joined to path; optString gives an
                            // empty string when acv_FileName is absent, so callers can see an
                            // empty string as well as null.
                            return toneCurveFilter.optString("acv_FileName");
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null for an empty path, a missing or empty config, or any exception while parsing,
     * including NumberFormatException from numeric fields; a partly filled bean is not returned
     * because fem is cleared in the catch.
     */
    public FaceEffectV2 parse(String path) {
        LogUtils.error(getClass(), "path = " + path);
        FaceEffectV2 fem = null;
        if (TextUtils.isEmpty(path)) {
            LogUtils.error(getClass(), "path is null");
            return fem;
        }
        String configPath = path + File.separator + "config.json";
        File configFile = new File(configPath);
        if (!configFile.exists()) {
            LogUtils.error(getClass(), "Invalid config file!");
            return fem;
        }
        String configContent = getTextContent(configPath);

        if (TextUtils.isEmpty(configContent)) {
            LogUtils.error(getClass(), "Invalid config file!");
            return fem;
        }
        try {
            JSONObject tempStr = new JSONObject(configContent);
            fem = new FaceEffectV2();
            // Stored as given; the builders join asset names to this same string with
            // File.separator.
            fem.effectFilePath = path;
            if (!tempStr.isNull("prompt")) {
                String prompts = tempStr.optString("prompt");
                fem.pormpts = prompts;
            }
            // getJsonNote yields null when action is absent or JSON null, so fem.action stays null
            // then.
            fem.action = getJsonNote(tempStr, "action");
            // getJsonNote coerces a number to its string form, so both 2 and "2" give 2; a value
            // like "2.5" throws and the whole parse returns null.
            if (!tempStr.isNull("haveoccasion")) {
                String have = getJsonNote(tempStr, "haveoccasion");
                fem.haveoccasion = Integer.parseInt(have);
            }

            if (!tempStr.isNull("timeout")) {
                String timeout = getJsonNote(tempStr, "timeout");
                fem.timeout = Long.parseLong(timeout);
            }
            // optString gives an empty string when version is missing, so a file without it, or
            // with any value other than v2 or v3, is read with the v1 rules.
            String version = tempStr.optString("version");
            if ("v3".equals(version)) {
                parseV3(path, tempStr, fem);
            } else if ("v2".equals(version)) {
                parseV2(path, tempStr, fem);
            } else {
                parseV1(path, tempStr, fem);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(getClass(), e.getMessage());
            fem = null;
        }
        return fem;
    }

    /**
     * Legacy layout: each param entry is routed by its type code, and a missing type counts as
     * anim. Null entries are not skipped here: getJSONObject throws on them and parse returns
     * null. Type 7 has no case in this switch, so faceswap entries are ignored.
     */
    private void parseV1(String path, JSONObject tempStr, FaceEffectV2
            fem) throws JSONException {
        JSONArray arr = tempStr.getJSONArray("param");
        for (int i = 0; i < arr.length(); i++) {
            JSONObject param = arr.getJSONObject(i);
            int type = 1;
            if (!param.isNull("type")) {
                type = getType(getJsonNote(param, "type"));
            }
            switch (type) {
                case 1: // anim
                    // In v1 the presence of mode alone decides the target: any mode value sends
                    // the entry to fullScreenAnims, and no mode sends it to the face anim list.
                    if (!param.isNull("mode")) {//如果是全屏播放
                        if (null == fem.fullScreenAnims)
                            fem.fullScreenAnims = new ArrayList<>();
                        fem.fullScreenAnims.add(parseFullScreenAnim(param, path));
                    } else {//如果是人脸播放
                        if (null == fem.anim)
                            fem.anim = new ArrayList<>();
                        fem.anim.add(parseAnim(param, path));
                    }
                    break;
                // Assigns rather than appends, so with several audio entries only the last one is
                // kept; the v2 and v3 walkers behave the same way.
                case 6: // audio
                    fem.audio = parseAudio(param, path);
                    break;
                case 3: // mask
                    if (null == fem.masks)
                        fem.masks = new ArrayList<>();
                    fem.masks.add(parseMask(param, path));
                    break;
                case 4: // morph
                    if (null == fem.morphs) {
                        fem.morphs = new ArrayList<>();
                    }
                    fem.morphs.add(parseMorph(param));
                    break;
                case 5: // filter
                    if (null == fem.filters) {
                        fem.filters = new ArrayList<>();
                    }
                    fem.filters.add(parseFilter(param));
                    break;
                case 2: // distortion
                    if (null == fem.distortions)
                        fem.distortions = new ArrayList<>();
                    fem.distortions.add(parseDistortion(param));
                    break;
            }
        }
    }

    /**
     * Extends the v1 rules with null-entry skipping, subType routing for anims, bindlink-based
     * mask routing and faceswap entries.
     */
    private void parseV2(String path, JSONObject tempStr, FaceEffectV2
            fem) throws JSONException {
        JSONArray arr = tempStr.getJSONArray("param");
        for (int i = 0; i < arr.length(); i++) {
            if (arr.isNull(i)) continue;
            JSONObject param = arr.getJSONObject(i);
            int type = 1;
            if (!param.isNull("type")) {
                type = getType(getJsonNote(param, "type"));
            }
            switch (type) {
                case 1: // anim
                    // An anim entry with no subType falls through to the outer break and is
                    // dropped; an unrecognized subType string maps to 1 and is treated as screen.
                    if (!param.isNull("subType")) {
                        switch (getSubType(param.getString("subType"))) {
                            case 1: // screen
                                if (null == fem.fullScreenAnims) fem.fullScreenAnims = new ArrayList<>();
                                // A non-empty plist array switches to plist handling. Passing null
                                // as path keeps image names bare, and the audio that
                                // parseFullScreenAnim built without the folder is replaced by one
                                // resolved against path.
                                if(!param.isNull("plist")){
                                 if(param.getJSONArray("plist").length() > 0){
                                     EffectAnimFullScreen anim = parseFullScreenAnim(param, null);
                                     anim.plist_items_v2 = parsePList(param, path);
                                     if (!param.isNull("audio")) anim.audio = parseAudio(param, path);
                                     fem.fullScreenAnims.add(anim);
                                     // This break leaves the subType switch and skips the plain
                                     // add below; an empty plist array falls through to that add
                                     // instead.
                                     break;
                                 }
                                }
                                fem.fullScreenAnims.add(parseFullScreenAnim(param, path));
                                break;
                            case 0: // face
                                if (null == fem.anim_v2) fem.anim_v2 = new ArrayList<>();
                                // parseFaceAnim_v2 itself checks plist to decide whether image
                                // names are joined to path, so only the frame list is attached
                                // here.
                                if(!param.isNull("plist")){
                                  if(param.getJSONArray("plist").length() > 0){
                                      FaceAnim_v2 anim_v2 = parseFaceAnim_v2(param, path);
                                      anim_v2.plist_items_v2 = parsePList(param, path);
                                      fem.anim_v2.add(anim_v2);
                                      break;
                                  }
                                }

                                fem.anim_v2.add(parseFaceAnim_v2(param, path));
                                break;
                            // mask and static subTypes share one list; parseMaskNote_v2 records
                            // the subType code, so the two kinds stay distinguishable.
                            case 2: // mask
                            case 3: // static
                                if (null == fem.mask_note_v2)
                                    fem.mask_note_v2 = new ArrayList<>();
                                fem.mask_note_v2.add(parseMaskNote_v2(param, path));
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case 6: // audio
                    fem.audio = parseAudio(param, path);
                    break;
                case 3: // mask
                    // A bindlink key selects the v2 mask bean, which holds only bindlink, id and
                    // type strings; without it the entry is read as a v1 image mask.
                    if (!param.isNull("bindlink")) {
                        if (null == fem.mask_v2) fem.mask_v2 = new ArrayList<>();
                        fem.mask_v2.add(parseMask_v2(param, path));
                    } else {
                        if (null == fem.masks)
                            fem.masks = new ArrayList<>();
                        fem.masks.add(parseMask(param, path));
                    }
                    break;
                case 4: // morph
                    if (null == fem.morphs) fem.morphs = new ArrayList<>();
                    fem.morphs.add(parseMorph(param));
                    break;
                case 5: // filter
                    if (null == fem.filters) fem.filters = new ArrayList<>();
                    fem.filters.add(parseFilter(param));
                    break;
                case 2: // distortion
                    if (null == fem.distortions) fem.distortions = new ArrayList<>();
                    fem.distortions.add(parseDistortion(param));
                    break;
                // Reached only when type is exactly faceswap, the single string getType maps to 7.
                case 7: // faceswap
                    if (null == fem.faceAttribute_v2) fem.faceAttribute_v2 = new ArrayList<>();
                    fem.faceAttribute_v2.add(parseFaceswap(param));
                    break;
            }
        }
    }


    /**
     * 解析 v3版本
     */
    private void parseV3(String path, JSONObject tempStr, FaceEffectV2 fem)
            throws JSONException {
        // Same routing as parseV2, plus an optional coverMask on any entry and spine anims that
        // bypass the plist and image handling.
        JSONArray arr = tempStr.getJSONArray("param");
        for (int i = 0; i < arr.length(); i++) {
            if (arr.isNull(i)) continue;
            JSONObject param = arr.getJSONObject(i);
            int type = 1;
            if (!param.isNull("type")) {
                type = getType(getJsonNote(param, "type"));
            }
            // coverMask is read before the type switch, so it is collected from entries of every
            // type, including ones the switch drops. The name is tried with .png first: cover
            // under /fx gives /fx/cover.png if that file exists, otherwise /fx/cover.
            if(!param.isNull("coverMask")){
                if(fem.coverMaskList == null)
                    fem.coverMaskList = new ArrayList<>();
                CoverMask coverMask = new CoverMask();
                coverMask.fileMask = path + File.separator + getJsonNote(param,"coverMask")+".png";
                if(!new File(coverMask.fileMask).exists()){
                    coverMask.fileMask = path + File.separator + getJsonNote(param,"coverMask");
                }
                fem.coverMaskList.add(coverMask);
            }
            switch (type) {
                case 1: // anim
                    if (!param.isNull("subType")) {
                        switch (getSubType(param.getString("subType"))) {
                            case 1: // screen
                                if (null == fem.fullScreenAnims) fem.fullScreenAnims = new ArrayList<>();
                                // Entries without a spine object get the v2 screen handling
                                // unchanged; entries with one go to screenSpineAnim instead.
                                if(param.isNull("spine")){
                                    if(!param.isNull("plist")){
                                        if(param.getJSONArray("plist").length() > 0){
                                            EffectAnimFullScreen anim = parseFullScreenAnim(param, null);
                                            anim.plist_items_v2 = parsePList(param, path);
                                            if (!param.isNull("audio")) anim.audio = parseAudio(param, path);
                                            fem.fullScreenAnims.add(anim);
                                            break;
                                        }
                                    }
                                    fem.fullScreenAnims.add(parseFullScreenAnim(param, path));
                                }else{
                                    if(fem.screenSpineAnim == null)fem.screenSpineAnim = new ArrayList<>();
                                    SpineAnim_v3 anim_v3 = parseSpine(param,path);
                                    fem.screenSpineAnim.add(anim_v3);
                                }
                                break;
                            case 0: // face
                                // anim_v2 is created before the spine test, so it can end up empty
                                // but non-null when the only face entries are spine anims.
                                if (null == fem.anim_v2) fem.anim_v2 = new ArrayList<>();
                                if(param.isNull("spine")) {
                                    if (!param.isNull("plist")) {
                                        if (param.getJSONArray("plist").length() > 0) {
                                            FaceAnim_v2 anim_v2 = parseFaceAnim_v2(param, path);
                                            anim_v2.plist_items_v2 = parsePList(param, path);
                                            fem.anim_v2.add(anim_v2);
                                            break;
                                        }
                                    }

                                    fem.anim_v2.add(parseFaceAnim_v2(param, path));
                                }else{
                                    if(fem.spineAnims == null)
                                        fem.spineAnims = new ArrayList<>();
                                    SpineAnim_v3 anim_v3 = parseSpine(param,path);
                                    fem.spineAnims.add(anim_v3);
                                }
                                break;
                            case 2: // mask
                            case 3: // static
                                if (null == fem.mask_note_v2)
                                    fem.mask_note_v2 = new ArrayList<>();
                                fem.mask_note_v2.add(parseMaskNote_v2(param, path));
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case 6: // audio
                    fem.audio = parseAudio(param, path);
                    break;
                case 3: // mask
                    if (!param.isNull("bindlink")) {
                        if (null == fem.mask_v2) fem.mask_v2 = new ArrayList<>();
                        fem.mask_v2.add(parseMask_v2(param, path));
                    } else {
                        if (null == fem.masks)
                            fem.masks = new ArrayList<>();
                        fem.masks.add(parseMask(param, path));
                    }
                    break;
                case 4: // morph
                    if (null == fem.morphs) fem.morphs = new ArrayList<>();
                    fem.morphs.add(parseMorph(param));
                    break;
                case 5: // filter
                    if (null == fem.filters) fem.filters = new ArrayList<>();
                    fem.filters.add(parseFilter(param));
                    break;
                case 2: // distortion
                    if (null == fem.distortions) fem.distortions = new ArrayList<>();
                    fem.distortions.add(parseDistortion(param));
                    break;
                case 7: // faceswap
                    if (null == fem.faceAttribute_v2) fem.faceAttribute_v2 = new ArrayList<>();
                    fem.faceAttribute_v2.add(parseFaceswap(param));
                    break;
            }
        }
    }

    /**
     * Builds a spine anim bean from one param entry. A missing loop gives 1, type is the int code
     * from getType, and trigger or terminator arrays that yield no entries leave those fields null
     * rather than empty.
     */
    private SpineAnim_v3 parseSpine(JSONObject param,String path) throws JSONException {
        SpineAnim_v3 v3 = new SpineAnim_v3();
        v3.name = getJsonNote(param,"name");
        v3.id = getJsonNote(param,"id");
        v3.loop = optInt(param,"loop");
        v3.subType = getJsonNote(param,"subType");
        if(!param.isNull("type")){
            v3.type = getType(getJsonNote(param,"type"));
        }

        if(!param.isNull("personid"))
            v3.personid = getJsonNote(param,"personid");

        if (!param.isNull("triggeredBy")) {
            JSONArray array = param.getJSONArray("triggeredBy");
            ArrayList<TriggeredBy> triggeredList = new ArrayList<>();
            for (int j = 0; j < array.length(); j++) {
                if (array.isNull(j)) continue;
                JSONObject json = array.getJSONObject(j);
                TriggeredBy triggeredBy = new TriggeredBy();
                // Only category is read for spine triggers, whereas parseFaceAnim_v2 also reads
                // dependsOn and event.
                triggeredBy.category = getJsonNote(json,"category");
                triggeredList.add(triggeredBy);
            }
            if (triggeredList.size() > 0)
                v3.triggeredBy = triggeredList;
        }

        if (!param.isNull("terminatedBy")) {
            JSONArray array = param.getJSONArray("terminatedBy");
            ArrayList<TerminatedBy> terminatedByList = new ArrayList<>();
            for (int j = 0; j < array.length(); j++) {
                if (array.isNull(j)) continue;
                JSONObject json = array.getJSONObject(j);
                TerminatedBy terminatedBy = new TerminatedBy();
                terminatedBy.category = getJsonNote(json,"category");
                terminatedBy.dependsOn = getJsonNote(json,"dependsOn");
                if(!json.isNull("event")){
                    // Unknown event names map to -1 through getEvent_v2; an absent event leaves
                    // the field at the bean's default.
                    terminatedBy.event = getEvent_v2(getJsonNote(json,"event"));
                }
                terminatedByList.add(terminatedBy);
            }
            if (terminatedByList.size() > 0)
                v3.terminatedBy = terminatedByList;
        }

        if(!param.isNull("audio")){
            v3.audio = parseAudio(param,path);
        }

        // optString returns an empty string for a missing texMask, which the isEmpty test treats
        // as no mask; otherwise the .png name is preferred when that file exists.
        String texMask = param.optString("texMask");
        if(!TextUtils.isEmpty(texMask)){
            v3.maskPath = path + File.separator + texMask + ".png";
            if(!new File(v3.maskPath).exists())
                v3.maskPath = path + File.separator + texMask;
        }

        if(!param.isNull("spine")){
            JSONObject json = param.getJSONObject("spine");
            Spine_v3 spine_v3 = new Spine_v3();
            spine_v3.animation = getJsonNote(json,"animation");
            if(!json.isNull("spine_name")){
                // All four derived paths share the spine_name prefix: for path /fx and spine_name
                // cat they are /fx/cat, /fx/cat.atlas, /fx/cat.json and /fx/cat.png, or /fx/cat
                // when that png is absent. Only the image path is checked for existence.
                spine_v3.spine_name = path + File.separator + getJsonNote(json,"spine_name");
                spine_v3.spineAtlasPath = path + File.separator + getJsonNote(json,"spine_name") + ".atlas";
                spine_v3.spineImagePath = path + File.separator + getJsonNote(json,"spine_name") + ".png";
                if(!new File(spine_v3.spineImagePath).exists())
                    spine_v3.spineImagePath =  path + File.separator + getJsonNote(json,"spine_name");
                spine_v3.spineJsonPath = path + File.separator + getJsonNote(json,"spine_name") + ".json";
            }
            // boneMap values must be integers, since getInt throws otherwise and nulls the whole
            // parse; each is passed through the mapping factory, and entries follow the order
            // keys() yields.
            if(!json.isNull("boneMap")){
                JSONObject boneMap = json.getJSONObject("boneMap");
                spine_v3.boneMaps = new ArrayList<>();
                Iterator<?> it = boneMap.keys();
                // 遍历 boneMap 数据，添加到 boneMaps 列表
                while (it.hasNext()) {
                    BoneMap bone_map = new BoneMap();
                    String key = (String) it.next();
                    bone_map.key = key;
                    int index = boneMap.getInt(key);
                    bone_map.value = getMappingFactory().mapping(index);
                    spine_v3.boneMaps.add(bone_map);
                }
            }
            v3.spines = spine_v3;
        }
        return v3;
    }

    /**
     * Reads either a nested audio object or, when that key is absent, audio fields lying directly
     * on subParam, which is the case for type audio entries passed here. file is required in both
     * forms: getString throws when it is missing. Example: path /fx with
     * {"audio":{"file":"a.mp3","loop":"0"}} gives file /fx/a.mp3 and loop 0.
     */
    private FMAudio parseAudio(JSONObject subParam, String path) throws JSONException {
        FMAudio audio = new FMAudio();
        // personid always comes from the outer object, even when the other fields come from the
        // nested audio object.
        audio.personid = getJsonNote(subParam, "personid");
        if (!subParam.isNull("audio")) {
            JSONObject subAudio = subParam.getJSONObject("audio");
            audio.file = path + File.separator + subAudio.getString("file");
            if (!subAudio.isNull("keeprolling")) {
                // keeprolling must be an integer string or number; any other value throws
                // NumberFormatException and nulls the parse.
                audio.keeprolling = Integer.parseInt(subAudio.getString("keeprolling"));
            }
            audio.loop = optInt(subAudio, "loop");
        } else {
            audio.file = path + File.separator + subParam.getString("file");
            if (!subParam.isNull("keeprolling")) {
                audio.keeprolling = Integer.parseInt(subParam.getString("keeprolling"));
            }
            audio.loop = optInt(subParam, "loop");
        }
        return audio;
    }

    /**
     * Called only for type 7 entries, whose type string is exactly faceswap because getType
     * matches case-sensitively, so on that route the first branch holds and type becomes 0.
     */
    private EffectFaceAttribute parseFaceswap(JSONObject param) throws JSONException {
        EffectFaceAttribute faceAttribute = new EffectFaceAttribute();
        if (!param.isNull("deltatime"))
            faceAttribute.deltatime = Float.parseFloat(getJsonNote(param, "deltatime"));
        if (!param.isNull("type")) {
            if ("faceswap".equalsIgnoreCase(param.getString("type"))) {
                faceAttribute.type = 0;
            } else {
                faceAttribute.type = getType(getJsonNote(param, "type"));
            }
        }
        return faceAttribute;
    }

    /**
     * data is stored as the raw string, not joined to the effect folder.
     */
    private EffectFilter parseFilter(JSONObject param) throws JSONException {
        EffectFilter filter = new EffectFilter();
        filter.data = getJsonNote(param, "data");
        return filter;
    }

    /**
     * Each optional factor is parsed as a float from its string form and absent keys keep the
     * bean's defaults; the JSON key short is stored in shortFace.
     */
    private EffectMorph parseMorph(JSONObject param) throws JSONException {
        EffectMorph morph = new EffectMorph();
        morph.mode = getJsonNote(param, "mode");
        if (!param.isNull("adjust"))
            morph.adjust = Float.parseFloat(getJsonNote(param, "adjust"));
        if (!param.isNull("short"))
            morph.shortFace = Float.parseFloat(getJsonNote(param, "short"));
        if (!param.isNull("adjust2"))
            morph.adjust2 = Float.parseFloat(getJsonNote(param, "adjust2"));
        if (!param.isNull("adjust3"))
            morph.adjust3 = Float.parseFloat(getJsonNote(param, "adjust3"));
        if (!param.isNull("adjust4"))
            morph.adjust4 = Float.parseFloat(getJsonNote(param, "adjust4"));
        return morph;
    }

    /**
     * Image names are joined to the effect folder and JSON nulls are skipped; with no images key
     * the bean's images stay unset.
     */
    private EffectMask parseMask(JSONObject param, String path) throws JSONException {
        EffectMask mask = new EffectMask();
        if (!param.isNull("images")) {
            ArrayList<String> imagesList = new ArrayList<>();
            JSONArray subImages = param.getJSONArray("images");
            for (int i = 0; i < subImages.length(); i++) {
                if (!subImages.isNull(i)) {
                    imagesList.add(path + File.separator + subImages.getString(i));
                }
            }
            mask.images = imagesList;
        }
        return mask;
    }

    /**
     * type here is the raw string, such as mask, not a numeric code.
     */
    private EffectMask_v2 parseMask_v2(JSONObject param, String path) throws JSONException {
        EffectMask_v2 mask_v2 = new EffectMask_v2();
        mask_v2.bindlink = getJsonNote(param, "bindlink");
        mask_v2.id = getJsonNote(param,"id");
        mask_v2.type = getJsonNote(param,"type");
        return mask_v2;
    }

    /**
     * Shared by the mask and static subTypes; images are always joined to path, as in parseMask.
     */
    private EffectMaskNote_v2 parseMaskNote_v2(JSONObject param, String path) throws JSONException {
        EffectMaskNote_v2 maskNote_v2 = new EffectMaskNote_v2();
        if(!param.isNull("images")){
            ArrayList<String> imagesList = new ArrayList<>();
            JSONArray subImages = param.getJSONArray("images");
            for (int i = 0; i < subImages.length(); i++) {
                if (!subImages.isNull(i)) {
                    imagesList.add(path + File.separator + subImages.getString(i));
                }
            }
            maskNote_v2.images = imagesList;
        }
        maskNote_v2.id = getJsonNote(param,"id");

        if (!param.isNull("subType"))
            maskNote_v2.subType = getSubType(getJsonNote(param, "subType"));

        maskNote_v2.type = getJsonNote(param,"type");
        // fps is parsed as an int here, unlike the float fps of the anim builders, so a value such
        // as 24.5 throws and parse returns null.
        if(!param.isNull("fps")) maskNote_v2.fps = Integer.parseInt(getJsonNote(param,"fps"));
        return maskNote_v2;
    }

    /**
     * index goes through the mapping factory, so the stored value depends on the factory active at
     * parse time; the float fields keep bean defaults when absent.
     */
    private EffectDistortion parseDistortion(JSONObject param) throws JSONException {
        EffectDistortion distortion = new EffectDistortion();
        distortion.personid = getJsonNote(param, "personid");
        if (!param.isNull("intensity"))
            distortion.intensity = Float.parseFloat(getJsonNote(param, "intensity"));
        if (!param.isNull("radius_x"))
            distortion.radius_x = Float.parseFloat(getJsonNote(param, "radius_x"));
        if (!param.isNull("radius_y"))
            distortion.radius_y = Float.parseFloat(getJsonNote(param, "radius_y"));
        if (!param.isNull("x"))
            distortion.x = Float.parseFloat(getJsonNote(param, "x"));
        if (!param.isNull("y"))
            distortion.y = Float.parseFloat(getJsonNote(param, "y"));
        if (!param.isNull("index"))
            distortion.index = getMappingFactory().mapping(Integer.parseInt(getJsonNote(param, "index")));
        return distortion;
    }

    /**
     * A null or empty path keeps image names bare, while a folder path is joined to each name; the
     * same path, possibly null, is passed on to parseAudio.
     */
    private EffectAnimFullScreen parseFullScreenAnim(JSONObject param, String path) throws JSONException {
        EffectAnimFullScreen effectAnimFullScreen = new EffectAnimFullScreen();
        if (!param.isNull("images")) {
            ArrayList<String> imagesList = new ArrayList<>();
            JSONArray subImages = param.getJSONArray("images");
            for (int i = 0; i < subImages.length(); i++) {
                if (!subImages.isNull(i)) {
                    if (!TextUtils.isEmpty(path))
                        imagesList.add(path + File.separator + subImages.getString(i));
                    else
                        imagesList.add(subImages.getString(i));
                }
            }
            effectAnimFullScreen.images = imagesList;
        }

        effectAnimFullScreen.loop = optInt(param, "loop");

        if (!param.isNull("fps")) {
            effectAnimFullScreen.fps = Float.parseFloat(getJsonNote(param, "fps"));
        }

        effectAnimFullScreen.id = getJsonNote(param, "id");

        if (!param.isNull("audio")) {
            effectAnimFullScreen.audio = parseAudio(param, path);
        }

        // A missing mode gives 6, a code getMode never returns; an unrecognized mode string gives
        // 0.
        if (!param.isNull("mode")) {
            effectAnimFullScreen.mode = getMode(getJsonNote(param, "mode"));
        } else {
            effectAnimFullScreen.mode = 6;
        }

        // Only trigger categories are kept; an array holding only nulls leaves triggeredBy unset.
        if (!param.isNull("triggeredBy")) {
            JSONArray subImages = param.getJSONArray("triggeredBy");
            ArrayList<TriggeredBy> triggeredList = new ArrayList<>();
            for (int j = 0; j < subImages.length(); j++) {
                if (subImages.isNull(j)) continue;
                JSONObject json = subImages.getJSONObject(j);
                TriggeredBy triggeredBy = new TriggeredBy();
                triggeredBy.category = getJsonNote(json,"category");
                triggeredList.add(triggeredBy);
            }
            if (triggeredList.size() > 0)
                effectAnimFullScreen.triggeredBy = triggeredList;
        }
        return effectAnimFullScreen;
    }

    /**
     * Returns 1 when the key is missing and when its value does not parse as an int, printing the
     * stack trace in the second case. loop "0" gives 0, loop "abc" gives 1, and loop 2.0 also
     * gives 1 because its string form is 2.0.
     */
    private int optInt(JSONObject obj, String key) {
        int value = 1;
        String s = obj.optString(key, "1");
        try {
            value = Integer.parseInt(s);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return value;
    }


    /**
     * For each plist name, resolves its image (name.png, else the bare name) and reads the frame
     * list from name.json in the same folder. A missing or empty json for any name makes the
     * method return null and discards frames already read, so the caller's plist_items_v2 becomes
     * null.
     */
    private ArrayList<PList> parsePList(JSONObject tempStr,String path)throws JSONException {
        ArrayList<PList> plist = new ArrayList<>();
        if(!tempStr.isNull("plist")){
            JSONArray array = tempStr.getJSONArray("plist");
            for(int i = 0; i < array.length(); i++){
                if(array.isNull(i)) continue;
                PList plist1 = new PList();
                String plistName = array.getString(i);
                plist1.path = path + File.separator + plistName + ".png";
                if(!new File(plist1.path).exists())
                    plist1.path = path + File.separator + plistName;
                String plistJSON = path + File.separator + plistName + ".json";
                // Unlike the image, the json has no fallback name; its absence ends the whole
                // list.
                if(!new File(plistJSON).exists()) {
                    LogUtils.error(getClass(),String.format("Invalid config %s file!",plistJSON));
                    return null;
                }
                String plistJSONContent = getTextContent(plistJSON);
                if(TextUtils.isEmpty(plistJSONContent)){
                    LogUtils.error(getClass(),String.format("Invalid config %s file!",plistJSON));
                    return null;
                }
                // A frames key is optional: a plist without it, or with only null frames, is still
                // added with items left null.
                JSONObject tempJSON = new JSONObject(plistJSONContent);
                if(!tempJSON.isNull("frames")){
                    JSONArray array2 = tempJSON.getJSONArray("frames");
                    for(int j = 0; j < array2.length(); j++){
                        if(array2.isNull(j)) continue;
                        JSONObject json2 =  array2.getJSONObject(j);
                        PListItem pListItem = new PListItem();
                        pListItem.filename = getJsonNote(json2,"filename");
                        if(!json2.isNull("rotated")){
                           pListItem.rotated = json2.getBoolean("rotated");
                        }
                        if(!json2.isNull("trimmed")){
                          pListItem.trimmed = json2.getBoolean("trimmed");
                        }
                        if(!json2.isNull("frame")){
                            JSONObject frame = json2.getJSONObject("frame");
                            if(!frame.isNull("x")){
                                // Coordinates go through their string form, so both numbers and
                                // numeric strings are accepted: x 12 and x "12" both give 12.0f,
                                // and anything else throws NumberFormatException.
                                pListItem.frameX = Float.parseFloat(String.valueOf(frame.get("x")));
                            }
                            if(!frame.isNull("y")){
                                pListItem.frameY = Float.parseFloat(String.valueOf(frame.get("y")));
                            }
                            if(!frame.isNull("w")){
                                pListItem.frameW = Float.parseFloat(String.valueOf(frame.get("w")));
                            }
                            if(!frame.isNull("h")){
                                pListItem.frameH = Float.parseFloat(String.valueOf(frame.get("h")));
                            }
                        }
                        if(!json2.isNull("sourceSize")){
                            JSONObject source = json2.getJSONObject("sourceSize");
                            if(!source.isNull("w")){
                               pListItem.sourceSizeW = Float.parseFloat(String.valueOf(source.get("w")));
                            }
                            if(!source.isNull("h")){
                                pListItem.sourceSizeH = Float.parseFloat(String.valueOf(source.get("h")));
                            }
                        }

                        if(!json2.isNull("spriteSourceSize")){
                           JSONObject spritSourceSize = json2.getJSONObject("spriteSourceSize");
                            if(!spritSourceSize.isNull("x")){
                                pListItem.spriteSourceSizeX = Float.parseFloat(String.valueOf(spritSourceSize.get("x")));
                            }
                            if(!spritSourceSize.isNull("y")){
                                pListItem.spriteSourceSizeY = Float.parseFloat(String.valueOf(spritSourceSize.get("y")));
                            }
                            if(!spritSourceSize.isNull("w")){
                              pListItem.spriteSourceSizeW = Float.parseFloat(String.valueOf(spritSourceSize.get("w")));
                            }
                            if(!spritSourceSize.isNull("h")){
                                pListItem.spriteSourceSizeH = Float.parseFloat(String.valueOf(spritSourceSize.get("h")));
                            }
                        }

                        if(plist1.items == null)
                            plist1.items = new ArrayList<>();
                        plist1.items.add(pListItem);
                    }
                }
                // Plists are added in the order their names appear, skipping JSON null names.
                plist.add(plist1);
            }
        }
        return plist;
    }


    /**
     * Builds a v2 face anim; images are joined to path only when the entry has no non-empty plist
     * array.
     */
    private FaceAnim_v2 parseFaceAnim_v2(JSONObject param, String path) throws JSONException {
        FaceAnim_v2 faceAnim_v2 = new FaceAnim_v2();

        String imagePath = null;
        JSONArray array = param.optJSONArray("plist");
        // imagePath stays null whenever a non-empty plist exists, so image names stay bare in that
        // case while audio below still uses path.
        if(array == null || array.length() <= 0) imagePath = path;

        if (!param.isNull("r")) {
            faceAnim_v2.r = Integer.parseInt(param.getString("r"));
        }
        if (!param.isNull("h")) {
            // h and s must be arrays of at least two numbers; fewer elements make getDouble throw,
            // which nulls the whole parse.
            faceAnim_v2.hx = (float) param.getJSONArray("h").getDouble(0);
            faceAnim_v2.hy = (float) param.getJSONArray("h").getDouble(1);
        }
        if (!param.isNull("s")) {
            faceAnim_v2.sx = (float) param.getJSONArray("s").getDouble(0);
            faceAnim_v2.sy = (float) param.getJSONArray("s").getDouble(1);
        }

        if (!param.isNull("fps")) {
            faceAnim_v2.fps = Float.parseFloat(getJsonNote(param, "fps"));
        }

        faceAnim_v2.loop = optInt(param, "loop");

        faceAnim_v2.personid = getJsonNote(param, "personid");
        // getEvent maps mouthopen, eyeblink and faceappear to 1, 2 and 3, and anything else,
        // including a missing event, to 0.
        faceAnim_v2.event = getEvent(getJsonNote(param, "event"));
        faceAnim_v2.id = getJsonNote(param, "id");
        faceAnim_v2.name = getJsonNote(param, "name");
        faceAnim_v2.selected_image = getJsonNote(param,"selected_image");

        if (!param.isNull("subType"))
            faceAnim_v2.subType = getSubType(getJsonNote(param, "subType"));

        // Arrays that yield no entries leave terminators and triggers null; unlike parseSpine,
        // triggers here also carry dependsOn and event codes.
        if (!param.isNull("terminatedBy")) {
            JSONArray subImages = param.getJSONArray("terminatedBy");
            ArrayList<TerminatedBy> triggeredList = new ArrayList<>();
            for (int j = 0; j < subImages.length(); j++) {
                if (subImages.isNull(j)) continue;
                JSONObject json = subImages.getJSONObject(j);
                TerminatedBy terminatedBy = new TerminatedBy();
                terminatedBy.category = getJsonNote(json,"category");
                terminatedBy.dependsOn = getJsonNote(json, "dependsOn");
                if(!json.isNull("event")){
                    terminatedBy.event = getEvent_v2(getJsonNote(json,"event"));
                }
                triggeredList.add(terminatedBy);
            }
            if (triggeredList.size() > 0)
                faceAnim_v2.terminatedBy = triggeredList;
        }

        if (!param.isNull("triggeredBy")) {
            JSONArray subImages = param.getJSONArray("triggeredBy");
            ArrayList<TriggeredBy> triggeredList = new ArrayList<>();
            for (int j = 0; j < subImages.length(); j++) {
                if (subImages.isNull(j)) continue;
                JSONObject json = subImages.getJSONObject(j);
                TriggeredBy triggeredBy = new TriggeredBy();
                triggeredBy.category = getJsonNote(json,"category");
                triggeredBy.dependsOn = getJsonNote(json,"dependsOn");
                if(!json.isNull("event")){
                    triggeredBy.event = getEvent_v2(getJsonNote(json,"event"));
                }
                triggeredList.add(triggeredBy);
            }
            if (triggeredList.size() > 0)
                faceAnim_v2.triggeredBy = triggeredList;
        }


        if (!param.isNull("images")) {
            ArrayList<String> imagesList = new ArrayList<>();
            JSONArray subImages = param.getJSONArray("images");
            for (int i = 0; i < subImages.length(); i++) {
                if (!subImages.isNull(i)) {
                    if(!TextUtils.isEmpty(imagePath))
                        imagesList.add(imagePath + File.separator + subImages.getString(i));
                    else
                        imagesList.add(subImages.getString(i));
                }
            }
            faceAnim_v2.images = imagesList;
        }
        if (!param.isNull("audio")) {
            faceAnim_v2.audio = parseAudio(param, path);
        }
        // As in the other anim builders, a missing mode gives 6 and an unrecognized one 0.
        if (!param.isNull("mode")) {
            faceAnim_v2.mode = getMode(getJsonNote(param, "mode"));
        } else {
            faceAnim_v2.mode = 6;
        }
        if (!param.isNull("index")) {
            // The raw index must be an integer string or number; the mapped value is what gets
            // stored.
            faceAnim_v2.index = getMappingFactory().mapping(Integer.parseInt(getJsonNote(param, "index")));
        }

        // playIndex entries must be ints; JSON nulls are skipped, but other non-integer values
        // make getInt throw.
        if (!param.isNull("playIndex")) {
            JSONArray subImages = param.getJSONArray("playIndex");
            faceAnim_v2.playIndex = new ArrayList<>();
            for (int j = 0; j < subImages.length(); j++) {
                if (subImages.isNull(j)) continue;
                faceAnim_v2.playIndex.add(subImages.getInt(j));
            }
        }
        // alwaysrender must be an integer string or number when present.
        if (!param.isNull("alwaysrender"))
            faceAnim_v2.alwaysrender = Integer.parseInt(getJsonNote(param, "alwaysrender"));
        return faceAnim_v2;
    }

    /**
     * v1 face anim: it has no plist handling, so image names are always joined to path, and it
     * reads no triggers, terminators, loop, subType or name.
     */
    private EffectAnim parseAnim(JSONObject param, String path) throws JSONException {
        EffectAnim anim = new EffectAnim();
        if (!param.isNull("r")) {
            anim.r = Integer.parseInt(param.getString("r"));
        }
        anim.id = getJsonNote(param, "id");
        if (!param.isNull("h")) {
            anim.hx = (float) param.getJSONArray("h").getDouble(0);
            anim.hy = (float) param.getJSONArray("h").getDouble(1);
        }
        if (!param.isNull("s")) {
            anim.sx = (float) param.getJSONArray("s").getDouble(0);
            anim.sy = (float) param.getJSONArray("s").getDouble(1);
        }
        if (!param.isNull("fps")) {
            anim.fps = Float.parseFloat(getJsonNote(param, "fps"));
        }
        anim.event = getEvent(getJsonNote(param, "event"));
        anim.personid = getJsonNote(param, "personid");
        if (!param.isNull("images")) {
            ArrayList<String> imagesList = new ArrayList<>();
            JSONArray subImages = param.getJSONArray("images");
            for (int i = 0; i < subImages.length(); i++) {
                if (!subImages.isNull(i)) {
                    imagesList.add(path + File.separator + subImages.getString(i));
                }
            }
            anim.images = imagesList;
        }
        if (!param.isNull("audio")) {
            anim.audio = parseAudio(param, path);
        }
        if (!param.isNull("mode")) {
            anim.mode = getMode(getJsonNote(param, "mode"));
        } else {
            anim.mode = 6;
        }
        if (!param.isNull("index")) {
            anim.index = getMappingFactory().mapping(Integer.parseInt(getJsonNote(param, "index")));
        }

        if (!param.isNull("playIndex")) {
            JSONArray subImages = param.getJSONArray("playIndex");
            anim.playIndex = new ArrayList<>();
            for (int j = 0; j < subImages.length(); j++) {
                if (subImages.isNull(j)) continue;
                anim.playIndex.add(subImages.getInt(j));
            }
        }
        if (!param.isNull("alwaysrender"))
            anim.alwaysrender = Integer.parseInt(getJsonNote(param, "alwaysrender"));
        return anim;
    }

    /**
     * Returns null for an absent key or a JSON null; otherwise getString coerces numbers and
     * booleans to their string form, so callers can parse numeric fields whether they are quoted
     * or not.
     */
    private String getJsonNote(JSONObject obj, String value) throws JSONException {
        String tempValue = null;
        if (!obj.isNull(value)) tempValue = obj.getString(value);
        return tempValue;
    }

    /**
     * Reads the whole file into memory in 256-byte chunks and decodes it with the default charset;
     * returns null for a null path and for any open or read failure, which callers treat like an
     * empty file.
     */
    private String getTextContent(String path) {
        String result = null;
        if (null != path) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            FileInputStream inputStream = null;
            int len;
            byte[] bytes = new byte[256];
            try {
                inputStream = new FileInputStream(path);
                // read returns -1 at end of file, which ends the loop.
                while ((len = inputStream.read(bytes)) > 0) {
                    out.write(bytes, 0, len);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.error(getClass(), e.getMessage());
                return result;
            } finally {
                // Closes the stream on every path, including the early return from the catch
                // block.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            // 读完后整体解码，避免多字节字符被分块截断
            result = new String(out.toByteArray());
        }
        return result;
    }

    /**
     * The default label shares the anim branch, so unknown strings give 1; empty or null ones skip
     * the switch and also give 1. Matching is case-sensitive.
     */
    private int getType(String type) {
        int result = 1;
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                default:
                case "anim":
                    result = 1;
                    break;
                case "mask":
                    result = 3;
                    break;
                case "filter":
                    result = 5;
                    break;
                case "audio":
                    result = 6;
                    break;
                case "faceswap":
                    result = 7;
                    break;
                case "morph":
                    result = 4;
                    break;
                case "distortion":
                    result = 2;
                    break;
            }
        }
        return result;
    }

    /**
     * Unknown, empty or null event names give -1, distinct from the 1 to 4 codes of the recognized
     * names.
     */
    private int getEvent_v2(String event){
        int result = -1;
        if(!TextUtils.isEmpty(event)){
            switch (event){
                case "aniComplete":
                    result = 1;
                    break;
                case "aniStop":
                    result = 2;
                    break;
                case "aniPause":
                    result = 3;
                    break;
                case "aniReset":
                    result = 4;
                    break;
            }
        }
        return result;
    }

    /**
     * 0 covers both a missing and an unrecognized event name.
     */
    private int getEvent(String event) {
        int result = 0;
        if (!TextUtils.isEmpty(event)) {
            switch (event) {
                case "mouthopen":
                    result = 1;
                    break;
                case "eyeblink":
                    result = 2;
                    break;
                case "faceappear":
                    result = 3;
                    break;
            }
        }
        return result;
    }

    /**
     * Codes 1 to 5 are not in declaration order (fittop is 4, fitbottom 1); callers substitute 6
     * when mode is absent, so 0 alone marks an unrecognized or empty value.
     */
    private int getMode(String mode) {
        int result = 0;
        if (!TextUtils.isEmpty(mode)) {
            switch (mode) {
                case "fittop":
                    result = 4;
                    break;
                case "fitbottom":
                    result = 1;
                    break;
                case "centerorigin":
                    result = 2;
                    break;
                case "toporigin":
                    result = 3;
                    break;
                case "bottomorigin":
                    result = 5;
                    break;
            }
        }
        return result;
    }

    /**
     * Unknown, empty or null values give 1, the same code as screen, so such anim entries are
     * handled as full-screen anims.
     */
    private int getSubType(String subType) {
        int result = 1;
        if (!TextUtils.isEmpty(subType)) {
            switch (subType) {
                case "screen":
                    result = 1;
                    break;
                case "face":
                    result = 0;
                    break;
                case "mask":
                    result = 2;
                    break;
                case "static":
                    result = 3;
                    break;
            }
        }
        return result;
    }
}
