/*
 * Calls FacebookLoginHandler's login callbacks by hand and reads what a registered page receives
 * as identityServiceDidLogIn. setUp launches the app, registers the page for that event and builds
 * the handler on the activity's activityResultHandler. GraphRequest.ME supplies the profile answer
 * and is static, so tearDown resets it to null. lastLogin parses the login info out of the last
 * JavaScript the page evaluated.
 */
package com.telbero.android.lib.controller.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.login.LoginResult;
import com.telbero.android.lib.controller.identity.facebook.FacebookLoginHandler;
import com.telbero.android.lib.view.custom.SGWebView;
import com.telbero.android.run.AppRun;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Facebook login results reach the pages through the activity's IdentityController.
 */
@RunWith(RobolectricTestRunner.class)
public class IdentityControllerTest {

    private AppRun run;
    private SGWebView webView;
    private FacebookLoginHandler login;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        run.launch();
        webView = run.webView();
        run.perform("{'cmds':[{'c':'registerEvents','p':{'events':['identityServiceDidLogIn']}}]}", webView);
        // The handler is built on the activity's own activityResultHandler, the same object whose
        // listener list the last test uses.
        login = new FacebookLoginHandler(run.page.appController.activityResultHandler);
    }

    @After
    public void tearDown() {
        GraphRequest.ME = null;
        run.stop();
    }

    @Test
    public void facebookLoginSuccessGivesThePageTokenExpiryAndProfile() throws Exception {
        GraphRequest.ME = new JSONObject("{'id':'7','first_name':'Ada','last_name':'L','email':'ada@example.org',"
                + "'picture':{'data':{'is_silhouette':false,'url':'https://img.example/7'}}}");
        // With fetchProfile set, onSuccess also asks for the profile, and that answer is posted to
        // the main looper, hence the idle below.
        login.fetchProfile = true;
        login.onSuccess(new LoginResult(new AccessToken("tok", new Date(1500000000000L))));
        shadowOf(Looper.getMainLooper()).idle();

        JSONObject info = lastLogin();
        assertEquals("facebook", info.getString("service"));
        assertTrue(info.getBoolean("success"));
        assertEquals("tok", info.getString("token"));
        // The expiry is sent in seconds: 1500000000000 ms becomes 1500000000.
        assertEquals(1500000000L, info.getLong("tokenExpiryDate"));
        // The picture object is flattened to its url string, and is_silhouette is dropped.
        assertEquals("{\"id\":\"7\",\"first_name\":\"Ada\",\"last_name\":\"L\",\"email\":\"ada@example.org\","
                + "\"picture\":\"https:\\/\\/img.example\\/7\"}", info.getJSONObject("profile").toString());
    }

    @Test
    public void cancelGraphErrorAndLoginErrorReportNoSuccess() throws Exception {
        login.onCancel();
        // A cancel carries no token, success false and an expiry of 0.
        assertEquals("{\"service\":\"facebook\",\"success\":false,\"tokenExpiryDate\":0}", lastLogin().toString());

        login.fetchProfile = true;
        // GraphRequest.ME is null here, so the profile lookup fails and the page gets an
        // errorMessage instead.
        login.onSuccess(new LoginResult(new AccessToken("tok", new Date())));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No profile for this access token.", lastLogin().getString("errorMessage"));

        login.onError(new com.facebook.FacebookException("denied"));
        // A login error passes the exception's message on as errorMessage.
        assertEquals("denied", lastLogin().getString("errorMessage"));
    }

    @Test
    public void activityResultReachesEachListenerOnce() {
        final List<Integer> results = new ArrayList<Integer>();
        // The CallbackManager is replaced so the test can record each request code the handler
        // forwards.
        login.callbackManager = new com.facebook.CallbackManager() {
            @Override
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                return results.add(requestCode);
            }
        };
        // The handler is added to the listener list by hand before the round trips.
        run.page.appController.activityResultHandler.activityResultListeners.add(login);
        Intent request = new Intent("com.facebook.LOGIN");
        run.page.startActivityForResult(request, 64206);

        shadowOf(run.page).receiveResult(request, Activity.RESULT_OK, new Intent());
        run.page.startActivityForResult(request, 64206);
        shadowOf(run.page).receiveResult(request, Activity.RESULT_OK, new Intent());

        // Two request-and-result round trips with code 64206 reach the CallbackManager only once.
        assertEquals("[64206]", results.toString());
    }

    /** The params of the last identityServiceDidLogIn event the page got. */
    private JSONObject lastLogin() throws Exception {
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("\"identityServiceDidLogIn\""));
        // The event object runs from the first {"name" to the last closing brace; its params[0]
        // holds the login info.
        String event = js.substring(js.indexOf("{\"name\""), js.lastIndexOf('}') + 1);
        return new JSONObject(event).getJSONArray("params").getJSONObject(0);
    }
}
