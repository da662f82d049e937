/*
 * Creates, reads, changes and deletes test records on the Parse server over HTTP, apart from the
 * app's own Parse client, so that a test can set up data before a screen opens and check
 * afterwards what the app wrote. Every call here that opens a connection goes through the
 * four-argument request. That method sends the JSON body with the master key, or with the client
 * key for sign-ups only, and turns any status of 400 or more into an IOException that carries the
 * server's reply. The pointer, userPointer, date, conversation and message helpers build the JSON
 * shapes Parse expects, and uniqueName keeps usernames apart across tests that share one server.
 */
package com.velletor.shotous;

import com.parse.ParseException;
import com.parse.ParseUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Scanner;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Test data on the Parse stand-in, saved and read over its REST API with the master key, the way
 * a test sees the server apart from the app.
 */
public final class Backend {

    /**
     * Each path is appended directly to this base, so the base ends in a slash and no path starts
     * with one.
     */
    private static final String SERVER = "http://localhost:1337/parse/";
    /**
     * Shared by every test in the JVM; the atomic increment gives each uniqueName call its own
     * number, even when two calls read the same nanoTime remainder.
     */
    private static final AtomicInteger COUNTER = new AtomicInteger();

    private Backend() {
    }

    /**
     * What sign-up returned: the objectId, the username that was sent, and the session token that
     * logIn later hands to Parse.
     */
    public static final class User {
        public final String id;
        public final String username;
        public final String token;

        User(String id, String username, String token) {
            this.id = id;
            this.username = username;
            this.token = token;
        }

        /** Makes this user the app's current user. */
        public ParseUser logIn() throws ParseException {
            // The client asks the server about this token, so this throws ParseException if the
            // server refuses it.
            return ParseUser.become(token);
        }
    }

    public static String uniqueName(String prefix) {
        // The prefix, then the counter, then nanoTime modulo 100000 written in base 36; for
        // example prefix "me", counter 3 and remainder 12345 give "me3" + "9ix", which is
        // "me39ix".
        return prefix + COUNTER.incrementAndGet() + Long.toString(System.nanoTime() % 100000, 36);
    }

    /** A user of the given gender index, born the given number of years ago. */
    public static User user(String prefix, int gender, int age) throws Exception {
        String username = uniqueName(prefix);
        // The age in years of 365.25 days, computed in double and cast to long, plus 30 more days;
        // so age 30 puts the birthday about 10987 days back, a month past the birthday rather than
        // on it.
        Date birthday = new Date(System.currentTimeMillis() - (long) (age * 365.25 * 24 * 3600 * 1000) - 30L * 24 * 3600 * 1000);
        // usernameStr repeats the username; birthday goes in as a Parse Date object and not as a
        // plain string.
        JSONObject body = new JSONObject().put("username", username).put("password", "secret")
                .put("usernameStr", username).put("gender", gender).put("birthday", date(birthday));
        // Sent with the client key (master is false), so the reply includes a sessionToken next to
        // the objectId; a missing key throws JSONException.
        JSONObject created = request("POST", "users", body, false);
        return new User(created.getString("objectId"), username, created.getString("sessionToken"));
    }

    public static JSONObject pointer(String className, String id) throws JSONException {
        // The shape Parse uses for a reference to another object; the server matches it in queries
        // by class name and objectId.
        return new JSONObject().put("__type", "Pointer").put("className", className).put("objectId", id);
    }

    public static JSONObject userPointer(User user) throws JSONException {
        // Users live in Parse's _User class, so their pointers name that class.
        return pointer("_User", user.id);
    }

    public static JSONObject date(Date date) throws JSONException {
        // A new formatter on each call, because SimpleDateFormat is not thread-safe; in UTC, new
        // Date(0) formats as "1970-01-01T00:00:00.000Z".
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        return new JSONObject().put("__type", "Date").put("iso", iso.format(date));
    }

    public static String create(String className, JSONObject fields) throws Exception {
        // Always posts under classes/ and does not use path, so it is meant for the app's own
        // classes; returns the new objectId.
        return request("POST", "classes/" + className, fields).getString("objectId");
    }

    public static void update(String className, String id, JSONObject fields) throws Exception {
        // A PUT to the object; Parse changes only the fields given and leaves the rest as they
        // are.
        request("PUT", path(className) + id, fields);
    }

    public static void delete(String className, String id) throws Exception {
        request("DELETE", path(className) + id, null);
    }

    public static JSONObject get(String className, String id) throws Exception {
        return request("GET", path(className) + id, null);
    }

    public static JSONArray find(String className, JSONObject where) throws Exception {
        // The trailing slash is dropped before the query string is added. Results come oldest
        // first by createdAt, which callers rely on when they take element 0. For example,
        // find("Message", {"seen":true}) requests
        // classes/Message?order=createdAt&where=%7B%22seen%22%3Atrue%7D.
        return request("GET", path(className).replaceAll("/$", "") + "?order=createdAt&where="
                + URLEncoder.encode(where.toString(), "UTF-8"), null).getJSONArray("results");
    }

    /** The pushes the stand-in recorded for a user. */
    public static JSONArray pushesTo(User user) throws Exception {
        // userTo is matched against the bare id string, not against a pointer.
        return find("PushRecord", new JSONObject().put("userTo", user.id));
    }

    /**
     * A conversation between two users whose last message, by lastBy, is a shot or a text,
     * seen or not, sent minutesAgo.
     */
    public static JSONObject conversation(User from, User to, User lastBy, boolean shot, boolean seen, int minutesAgo)
            throws JSONException {
        // 60000L makes the product a long, so a large minutesAgo cannot overflow int.
        Date sent = new Date(System.currentTimeMillis() - minutesAgo * 60000L);
        // The send time is stored twice, as a Parse Date and as whole seconds since the epoch. The
        // counters and flags describe a fresh conversation with one new message that is still
        // locked.
        JSONObject conversation = new JSONObject().put("from", userPointer(from)).put("lastMessageBy", userPointer(lastBy))
                .put("lastMessageShot", shot).put("lastMessageSeen", seen).put("lastMessageNSDate", date(sent))
                .put("lastMessageDate", sent.getTime() / 1000).put("nbMessages", 1).put("unlocked", false)
                .put("newMessage", true);
        // A null receiver leaves "to" out, as in the global conversations the tests build.
        if (to != null) {
            conversation.put("to", userPointer(to));
        }
        return conversation;
    }

    public static String message(String conversationId, User author, String text, String fileUrl, boolean seen)
            throws Exception {
        // isShot follows fileUrl being non-null, and then only one of fileUrl and messageText is
        // set.
        JSONObject message = new JSONObject().put("conversation", pointer("Conversation", conversationId))
                .put("author", userPointer(author)).put("seen", seen).put("isShot", fileUrl != null);
        if (fileUrl != null) {
            message.put("fileUrl", fileUrl);
        } else {
            message.put("messageText", text);
        }
        return create("Message", message);
    }

    /** Whether clients may create objects of the class; refused, their saves fail. */
    public static void clientsMayCreate(String className, boolean may) throws Exception {
        JSONObject everyone = new JSONObject().put("*", true);
        // "*" grants an operation to everyone, and an empty object grants it to no one. Only
        // create changes; the other six operations stay open.
        JSONObject permissions = new JSONObject().put("create", may ? everyone : new JSONObject());
        for (String operation : new String[]{"find", "count", "get", "update", "delete", "addField"}) {
            permissions.put(operation, everyone);
        }
        JSONObject schema = new JSONObject().put("classLevelPermissions", permissions);
        // PUT changes an existing class's schema. Any IOException, such as the one a missing class
        // gives, falls back to POST, which creates the class; an error from that POST propagates.
        try {
            request("PUT", "schemas/" + className, schema);
        } catch (IOException noSuchClass) {
            request("POST", "schemas/" + className, schema);
        }
    }

    private static String path(String className) {
        // Parse's built-in classes have their own REST endpoints rather than classes/ paths.
        switch (className) {
            case "_User":
                return "users/";
            case "_Installation":
                return "installations/";
            case "_Session":
                return "sessions/";
            default:
                return "classes/" + className + "/";
        }
    }

    private static JSONObject request(String method, String path, JSONObject body) throws IOException, JSONException {
        return request(method, path, body, true);
    }

    /** Sign-ups go as a client, which gets a session; the rest with the master key. */
    private static JSONObject request(String method, String path, JSONObject body, boolean master) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(SERVER + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("X-Parse-Application-Id", "shotous");
        // The master key bypasses class-level permissions, which is why clientsMayCreate can
        // change them and still read every class.
        connection.setRequestProperty(master ? "X-Parse-Master-Key" : "X-Parse-Client-Key", master ? "shotous-master-key" : "shotous-client-key");
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        // Asking for the status sends the request. Statuses of 400 and up have their body on the
        // error stream instead of the input stream.
        int status = connection.getResponseCode();
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        // The \A delimiter makes the whole stream one token; an empty body makes next() throw
        // NoSuchElementException.
        String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        if (status >= 400) {
            // clientsMayCreate catches this IOException to tell a missing schema from a present
            // one.
            throw new IOException(method + " " + path + ": " + text);
        }
        return new JSONObject(text);
    }
}
