/*
 * Sends the two card requests: fetching the card configuration and pushing an edited card. Each
 * method fills a ParamEntity subclass, whose @BuildRequest tag and InkeDefaultURLBuilder tie it to
 * a request. It hands that object to SecureRequest together with a GenericResponser for the
 * expected model class and the caller's HttpCallback, then subscribes to the returned Observable
 * itself. The methods share no state and need no particular call order.
 */
package com.wellara.gamestreaming.kingcard;

import com.wellara.gamestreaming.common.http.SecureRequest;
import com.wellara.gamestreaming.common.http.build.InkeDefaultURLBuilder;
import com.wellara.gamestreaming.kingcard.model.KingCardModel;
import com.quavatro.ingkee.common.http.builder.URLBuilder;
import com.quavatro.ingkee.common.http.callback.HttpCallback;
import com.quavatro.ingkee.common.http.parser.GenericResponser;
import com.quavatro.ingkee.common.http.param.ParamEntity;
import com.quavatro.ingkee.common.log.GameLogger;
import com.quavatro.ingkee.common.plugin.model.BaseModel;

import rx.Subscriber;

public class KingCardNetManager {

    private static final String TAG = "KingCardNetManager";

    /**
     * Returns nothing, so the caller's only channel for the parsed KingCardModel is the callback
     * given to SecureRequest. The GAME_CARD_CONFIG param carries no fields.
     */
    public static void getKingCardInfo(HttpCallback<GenericResponser<KingCardModel>> callback){
        SecureRequest.request(new KingCardNetGetParam(), new GenericResponser<KingCardModel>(KingCardModel.class), callback, (byte) 0).subscribe(new Subscriber<GenericResponser<KingCardModel>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(GenericResponser<KingCardModel> kingCardModelGenericResponser) {
                // Every parsed response is routed through handleResult.
                handleResult(kingCardModelGenericResponser);
            }

            public void handleResult(GenericResponser<KingCardModel> data){

            }
        });
    }

    /**
     * Copies the five edited values into one GAME_CARD_PUSH param. purpose, dan_grading and
     * game_area each take a card_key/key_code pair, matching the first two fields of
     * KingCardModel.KingCardItem.
     */
    public static void uploadKingCard(String card_state, KingCarNetSetParamItem purpose, KingCarNetSetParamItem dan_grading, KingCarNetSetParamItem game_area, String discrib,
                                      HttpCallback<GenericResponser<BaseModel>> callback) {
        KingCarNetSetParam param = new KingCarNetSetParam();
        param.card_state = card_state;
        param.purpose    = purpose;
        param.dan_grading= dan_grading;
        param.game_area  = game_area;
        param.discrib    = discrib;

        // Unlike getKingCardInfo this goes through requestRaw, and the reply is parsed only as a
        // BaseModel.
        SecureRequest.requestRaw(param,
                new GenericResponser<BaseModel>(BaseModel.class), callback, (byte) 0)
                .subscribe(new Subscriber<GenericResponser<BaseModel>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed upload is logged under TAG with the exception text and its
                        // stack trace.
                        GameLogger.errorThrowable(TAG, e.toString(), e);
                    }

                    @Override
                    public void onNext(GenericResponser<BaseModel> result) {


                        handleResult(result);
                    }

                    public void handleResult(GenericResponser<BaseModel> result) {

                    }
                });

    }

    /**
     * Its public fields are set one by one in uploadKingCard before the request is built.
     */
    @URLBuilder.BuildRequest(tag = "GAME_CARD_PUSH",
                             builderClass = InkeDefaultURLBuilder.class)
    static class KingCarNetSetParam extends ParamEntity {
        public String card_state;
        public KingCarNetSetParamItem purpose;
        public KingCarNetSetParamItem dan_grading;
        public KingCarNetSetParamItem game_area;
        public String discrib;
    }

    @URLBuilder.BuildRequest(tag = "GAME_CARD_CONFIG",
                             builderClass = InkeDefaultURLBuilder.class)
    static class KingCardNetGetParam extends ParamEntity {
    }


    /**
     * Public and static so that code outside this package can build the three tag arguments of
     * uploadKingCard.
     */
    public static class KingCarNetSetParamItem {
        public String card_key;//数字对应关系key
        public String key_code;//标签名称
    }
}
