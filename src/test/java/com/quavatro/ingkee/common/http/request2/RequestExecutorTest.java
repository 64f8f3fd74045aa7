/*
 * Sends requests through RequestExecutor to a local stub server that ApiTestSupport sets up, and
 * takes each reply with ApiTestSupport.first. Every callback call is logged as a string, so each
 * test checks both the parsed reply and exactly which callback ran. The cases are a good reply, a
 * server error code, an unreachable host and a reply that is not JSON. The last two use an entity
 * whose URL is set directly.
 */
package com.quavatro.ingkee.common.http.request2;

import com.quavatro.ingkee.common.config.entity.ServerModel;
import com.quavatro.ingkee.common.config.entity.ServiceInfoModel;
import com.quavatro.ingkee.common.context.AppContext;
import com.quavatro.ingkee.common.http.builder.URLBuilder;
import com.quavatro.ingkee.common.http.callback.HttpCallback;
import com.quavatro.ingkee.common.http.param.ParamEntity;
import com.quavatro.ingkee.common.http.parser.GenericResponser;
import com.quavatro.ingkee.common.plugin.model.BaseModel;
import com.wellara.gamestreaming.common.http.build.NoAtomURLBuilder;
import com.wellara.gamestreaming.common.serviceinfo.req.ReqServiceInfoParam;
import com.wellara.gamestreaming.common.upload.req.ReqUploadAddressParam;
import com.wellara.gamestreaming.model.ApiTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.api.ApiServer;
import stubs.api.InfraRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * One request through RequestExecutor: the URL comes from the service-info key of the entity, the
 * reply is parsed by the caller's parser, and failures reach the callback as errors.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestExecutorTest {

    /**
     * The annotation picks the URL builder for this entity; the tests that use it set its URL with
     * url(...).
     */
    @URLBuilder.BuildRequest(builderClass = NoAtomURLBuilder.class)
    public static class UnreachableParam extends ParamEntity {
        public String q = "1";
    }

    /**
     * Callback log written by recorder(). JUnit creates a new instance for each test method, so
     * every test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so the stub host and service info are in place before entity URLs
        // are built.
        ApiTestSupport.hostAppAndServiceInfo();
    }

    /**
     * Generic, so one recorder fits any parser type. It logs onSuccess as "success" and onError as
     * "error <type> <message>".
     */
    private <T extends com.quavatro.ingkee.common.http.parser.BaseParser> HttpCallback<T> recorder() {
        return new HttpCallback<T>() {
            @Override
            public void onSuccess(T result) {
                calls.add("success");
            }

            @Override
            public void onError(int errType, String error) {
                calls.add("error " + errType + " " + error);
            }
        };
    }

    @Test
    public void replyIsParsedIntoTheModel() throws Exception {
        // ApiTestSupport.first returns the first item the request emits, which is the parser
        // filled with the reply.
        GenericResponser<ServiceInfoModel> reply = ApiTestSupport.first(RequestExecutor.getInstance(AppContext.getContext())
                .get(new ReqServiceInfoParam(), new GenericResponser<>(ServiceInfoModel.class),
                        this.<GenericResponser<ServiceInfoModel>>recorder(), (byte) 0));

        assertTrue(reply.isValid());
        assertEquals(0, reply.getCode());
        String uploadUrl = null;
        // Scans every server entry; if the key appears twice, the last match wins.
        for (ServerModel server : reply.getData().server) {
            if ("CLIENT_LOG_UPLOAD".equals(server.key)) {
                uploadUrl = server.url;
            }
        }
        // The expected URL comes from the stub server, so no host is written into the test.
        assertEquals(ApiServer.urlOf("CLIENT_LOG_UPLOAD"), uploadUrl);
        // Exactly one success call and no error.
        assertEquals("[success]", calls.toString());
    }

    @Test
    public void serverErrorReachesOnError() throws Exception {
        ReqUploadAddressParam param = new ReqUploadAddressParam();
        // An empty resource list makes the stub refuse the request with code 400 and the message
        // "no resource", as the assertions below expect.
        param.resource = new ArrayList<>();

        GenericResponser<BaseModel> reply = ApiTestSupport.first(RequestExecutor.getInstance(AppContext.getContext())
                .post(param, new GenericResponser<>(BaseModel.class), this.<GenericResponser<BaseModel>>recorder(), (byte) 0));

        assertFalse(reply.isValid());
        assertEquals(400, reply.getCode());
        // The error type is the server's code and the message is passed through unchanged, giving
        // "error 400 no resource".
        assertEquals("[error 400 no resource]", calls.toString());
    }

    @Test
    public void networkFailureReachesOnError() throws Exception {
        UnreachableParam param = new UnreachableParam();
        // Port 1 on the loopback address normally has no listener, so the connection itself fails.
        param.url("http://127.0.0.1:1/nothing");

        GenericResponser<BaseModel> reply = ApiTestSupport.first(RequestExecutor.getInstance(AppContext.getContext())
                .get(param, new GenericResponser<>(BaseModel.class), this.<GenericResponser<BaseModel>>recorder(), (byte) 0));

        assertFalse(reply.isValid());
        assertEquals(1, calls.size());
        // Only the prefix is fixed because the failure text varies; the full entry is passed as
        // the assertion message.
        assertTrue(calls.get(0), calls.get(0).startsWith("error -1 "));
    }

    @Test
    public void replyThatIsNoJsonReachesOnError() throws Exception {
        UnreachableParam param = new UnreachableParam();
        // putFile hosts the HTML bytes and returns their URL. The HTTP call succeeds, but the body
        // cannot be parsed.
        param.url(InfraRoutes.putFile("busy.html", "<html>busy</html>".getBytes("UTF-8")));

        GenericResponser<BaseModel> reply = ApiTestSupport.first(RequestExecutor.getInstance(AppContext.getContext())
                .get(param, new GenericResponser<>(BaseModel.class), this.<GenericResponser<BaseModel>>recorder(), (byte) 0));

        assertFalse(reply.isValid());
        // A body that cannot be parsed gives code -1, the same type the network failure reports.
        assertEquals(-1, reply.getCode());
        assertEquals(1, calls.size());
        assertTrue(calls.get(0), calls.get(0).startsWith("error -1 "));
    }
}
