package testing;

import api.ApiRequests;
import api.TestServer;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespServerUrlCDN;

import java.io.IOException;
import java.util.function.Function;

import org.robolectric.shadows.ShadowMediaPlayer;

import storage.TempStorage;

/** Test support: the loopback server of TestServer, with a stored student and the server base the launcher stores. */
public final class Loopback extends TestServer {

    public Loopback() throws IOException {
        // The answer sounds play through MediaPlayer: Robolectric's plays any source for 100 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        MAPIRespAuthLogin user = new MAPIRespAuthLogin();
        user.content = new MAPIRespAuthLogin.Content();
        user.content.user_id = "101";
        user.content.user_type = "Student";
        user.content.classId = "7";
        user.content.class_name = "7";
        user.content.customBoardId = "3";
        TempStorage.put("user", user);
        // What the launcher stores: the web and image base is the server.
        MAPIRespServerUrlCDN cdn = new MAPIRespServerUrlCDN();
        cdn.serverName = ApiRequests.server;
        SavingsBank.setServerUrlCdn(cdn);
    }

    @Override
    public Loopback answer(String path, String json) {
        super.answer(path, json);
        return this;
    }

    /** Answers each request under the path with the JSON made from its body. */
    public Loopback answer(String path, Function<String, String> byBody) {
        super.answer(path, 200, byBody);
        return this;
    }
}
