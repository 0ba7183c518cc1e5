package com.brilerio.qrscanner;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.robolectric.RuntimeEnvironment;

/** Shared steps of the tests: the main looper, the login's preferences, multipart fields. */
public class TestSupport {

    /** Runs the main looper until the condition holds, for 5 seconds at most. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The "essapp" preferences as a login on this server leaves them. */
    public static void loggedIn(MockWebServer server) {
        RuntimeEnvironment.getApplication().getSharedPreferences("essapp", Context.MODE_PRIVATE).edit()
                .putString("Client_Server_URL", server.url("/strategicerp/").toString())
                .putString("auth_token", "tok")
                .putString("cloudCode", "acme")
                .commit();
    }

    /** The value of a multipart form field of the request, or null. */
    public static String formField(RecordedRequest request, String name) {
        Matcher m = Pattern.compile("name=\"" + Pattern.quote(name) + "\"\r\n(?:[^\r\n]+\r\n)*\r\n(.*?)\r\n--")
                .matcher(request.getBody().clone().readUtf8());
        return m.find() ? m.group(1) : null;
    }

    /** Picasso's singleton outlives a test inside one sandbox; later loads would never finish. */
    public static void resetPicasso() throws Exception {
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }
}
