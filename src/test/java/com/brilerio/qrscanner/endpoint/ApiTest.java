/*
 * Drives the Retrofit interface against a local MockWebServer to pin down the exact request paths,
 * query strings and bodies the app sends. It also checks how JSON replies map onto model getters.
 * Responses are served in the order they were queued, and takeRequest hands back recorded requests
 * in the order the calls were made.
 */
package com.brilerio.qrscanner.endpoint;

import static org.junit.Assert.assertEquals;

import com.brilerio.qrscanner.model.ServerPojo;

import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    @Rule
    public MockWebServer server = new MockWebServer();

    @Test
    public void parsesTypedListAndSendsStringBodyAsPlainText() throws Exception {
        server.enqueue(new MockResponse().setBody("[{\"Mobile_Client_Name\":\"Acme Ltd\",\"Client_Logo_For_Login_Screen\":\"logos/acme.png\"}]"));
        server.enqueue(new MockResponse().setBody("saved"));
        // Retrofit resolves endpoint paths relative to the base URL, so the trailing slash keeps
        // /strategicerp/ at the front of every recorded path.
        Api api = RetrofitClientInstance.getRetrofitInstance(server.url("/strategicerp/").toString()).create(Api.class);

        List<ServerPojo> servers = api.getServer("9876543210").execute().body();
        assertEquals("Acme Ltd", servers.get(0).getMobile_Client_Name());
        assertEquals("logos/acme.png", servers.get(0).getClient_Logo_For_Login_Screen());
        assertEquals("/strategicerp/getFunction.do?actn=getsqljsondatawebsite&sqlfieldid=38205&ids=mob/maname&valuestring=9876543210",
                server.takeRequest().getPath());

        // The last string argument goes out unchanged as the request body, typed as plain text
        // rather than form-encoded or JSON.
        assertEquals("saved", api.save("tok", "acme", "7", "0", "", "", "a=1&b=2").execute().body().string());
        RecordedRequest save = server.takeRequest();
        assertEquals("a=1&b=2", save.getBody().readUtf8());
        assertEquals("text/plain; charset=UTF-8", save.getHeader("Content-Type"));
    }

    @Test
    public void stateOwnerButtonsComeFromSaveFormField() throws Exception {
        server.enqueue(new MockResponse());
        Api api = RetrofitClientInstance.getRetrofitInstance(server.url("/strategicerp/").toString()).create(Api.class);

        // Only the recorded path matters here, and the empty response is never read. The six
        // arguments fill nextstate, mandatoryids, nextStatename, formid, reportid and
        // currentstate, in that order.
        api.signoutthree("306", "fwd", "sqls", "1907", "55", "304").execute();
        assertEquals("/strategicerp/SaveFormField.do?actn=GetStateOwnerButtons&ask=COMMAND_NAME_1&nextstate=306&mandatoryids=fwd"
                + "&nextStatename=sqls&formid=1907&reportid=55&currentstate=304", server.takeRequest().getPath());
    }
}
