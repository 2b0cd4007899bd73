/*
 * Sends the app server's wallet requests and hands each answer to a SimpleCallback on the main
 * thread. One shared instance is made by init or, failing that, lazily by instance(). Each public
 * request calls post, which reads the stored token and the server URL on the caller's thread. It
 * then builds a JSON body from name/value pairs and does the HTTP POST on one background thread.
 * Finally it posts success or failure back through the main-looper Handler. The result function
 * given to post turns the raw answer text into what the callback receives.
 */
package cn.pelvirio.chat.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.pelvirio.chat.R;
import cn.wildfire.chat.kit.AppServiceProvider;
import cn.wildfire.chat.kit.callback.SimpleCallback;
import cn.wildfire.chat.kit.net.base.StatusResult;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.function.Function;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app server's requests: JSON POSTs to R.string.app_server with the "token" stored in
 * "config". An answer with code 0 succeeds; any other fails with the server's code and message, and
 * a request that gets no answer fails with -1. Callbacks run on the main thread.
 */
public class AppService implements AppServiceProvider {

    /**
     * Kept as strings and not final, so any code may read or reassign these bounds at run time.
     */
    public static String minWithdrawAmount = "10";
    public static String maxWithdrawAmount = "1000";

    /**
     * Replaced on every init call; nothing else assigns it.
     */
    private static AppService instance;

    private final Context context;
    /**
     * A single thread runs requests one at a time in the order they were queued, and the test's
     * awaitRequests relies on that order.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Callbacks are posted here so they run on the main thread, where views may be touched.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AppService(Context context) {
        // Only the application context is kept, so this long-lived instance holds no Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Each call makes a new instance with its own executor, dropping the earlier one.
     */
    public static void init(Context context) {
        instance = new AppService(context);
    }

    /**
     * Also serves a launch on which consent was stored earlier, so init did not run.
     */
    public static AppService instance() {
        // Falls back to AppContext's static context, which is set only once the Application's
        // onCreate has run.
        if (instance == null) {
            init(AppContext.getContext());
        }
        return instance;
    }

    /**
     * Hands on the answer: {"code":0,"result":{"data":[...]}}.
     */
    public void getAddressList(String page, String size, SimpleCallback<String> callback) {
        // The identity function passes the raw answer text on, leaving parsing to the caller.
        post("address/list", callback, answer -> answer, "page", page, "size", size);
    }

    public void withdraw(String amount, String address, String payPassword, SimpleCallback<StatusResult> callback) {
        // The body is discarded: success only means the server answered with code 0.
        post("withdraw", callback, answer -> new StatusResult(),
                "amount", amount, "address", address, "payPassword", payPassword);
    }

    /**
     * Sends the fields, given as name, value, name, value..., as one JSON object.
     */
    private <T> void post(String path, SimpleCallback<T> callback, Function<String, T> result, String... fields) {
        // The token is read now, not when the request runs, and is empty if none is stored. So a
        // later change affects only later requests.
        String token = context.getSharedPreferences("config", Context.MODE_PRIVATE).getString("token", "");
        // The path is appended as is, with no separator added between it and the server string.
        String url = context.getString(R.string.app_server) + path;
        executor.execute(() -> {
            try {
                JSONObject body = new JSONObject();
                // The fields must come in pairs: index i + 1 is read for every even i, e.g. four
                // fields give two JSON entries.
                for (int i = 0; i < fields.length; i += 2) {
                    body.put(fields[i], fields[i + 1]);
                }
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                // The token travels in the "authToken" header, not in the JSON body.
                connection.setRequestProperty("authToken", token);
                connection.setDoOutput(true);
                // Closing the stream completes the request body before the response is read.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                // The "\\A" delimiter makes the whole stream one token. An empty body gives "",
                // which JSONObject rejects, ending as a -1 failure. A non-2xx status makes
                // getInputStream throw IOException, which also ends as -1.
                try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                    String answer = in.hasNext() ? in.next() : "";
                    JSONObject status = new JSONObject(answer);
                    // A missing or non-integer "code" throws JSONException, so the request fails
                    // with -1.
                    int code = status.getInt("code");
                    mainHandler.post(() -> {
                        if (code == 0) {
                            callback.onSuccess(result.apply(answer));
                        } else {
                            // optString gives "" when the server sends no "message".
                            callback.onFailure(code, status.optString("message"));
                        }
                    });
                }
            } catch (IOException | JSONException e) {
                // The message is the exception's own text and may be null.
                mainHandler.post(() -> callback.onFailure(-1, e.getMessage()));
            }
        });
    }
}
