// Stand-in for the poll server's user routes (/v2.0/users…): accounts, sessions and avatars in memory.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;

import server.StubServer.Part;
import server.StubServer.Req;
import server.StubServer.Res;

import static server.StubServer.blank;
import static server.StubServer.bool;
import static server.StubServer.copy;
import static server.StubServer.fail;
import static server.StubServer.newId;
import static server.StubServer.notFound;
import static server.StubServer.str;

/**
 * Keeps poll-server user accounts in memory and answers the user routes, using the StubServer's
 * shared account map, token map and mail hook. route dispatches on the HTTP method, the number
 * passed to Req.is and the path segments. Register, password login, third-party login, activation,
 * password reset and e-mail confirmation need no token, while every call under "me" first resolves
 * its account through auth, which looks the token up in s.tokens and then s.accounts. The required
 * order is register (which mails a link with the activation code), then activate (which marks the
 * account activated and returns a session), and only then password login, which rejects accounts
 * that are not activated. Third-party accounts are created already activated and have no password,
 * so password login refuses them and delete asks for no password. A changed e-mail waits in
 * newEmail until confirm-email moves it into email, and deleting an account drops every token that
 * maps to it.
 */
final class UserRoutes {

    static final class Account {
        /** The fields the app reads (User @JsonName names); never holds the password. */
        final JsonObject pub = new JsonObject();
        final JsonArray pushDevices = new JsonArray();
        String password;
        String activationCode;
        String emailCode;
        String thirdPartyId;
        boolean activated;
        byte[] avatar;
        String avatarType;
        int avatarVersion;

        String id() {
            return str(pub, "id");
        }

        String email() {
            return str(pub, "email");
        }
    }

    private static final String EMAIL_SYNTAX = "[^@\\s]+@[^@\\s]+\\.[^@\\s]+";
    private final StubServer s;

    UserRoutes(StubServer s) {
        this.s = s;
    }

    Res route(Req r) {
        String[] g = r.seg;
        String sub = g.length > 2 ? g[2] : "";
        if (r.is("POST", 2)) return register(r.json());
        if (r.is("POST", 4) && sub.equals("oauth") && g[3].equals("token")) return login(r.json());
        if (r.is("POST", 4) && sub.equals("oauth") && g[3].equals("facebook")) {
            return thirdParty("Facebook", StubServer.form(r.text()).get("facebook_access_token"));
        }
        if (r.is("GET", 3) && sub.equals("google-code-for-login")) return thirdParty("Google", r.query.get("code"));
        if (r.is("POST", 3) && sub.equals("activate")) return activate(r.json());
        if (r.is("POST", 3) && sub.equals("request-password-reset-email")) return passwordReset(r.json());
        if (r.is("GET", 3) && sub.equals("confirm-email")) return confirmEmail(r);
        if (!sub.equals("me")) throw notFound("route");
        Account a = auth(r);
        String action = g.length > 3 ? g[3] : "";
        if (r.is("GET", 3)) return Res.ok(view(a, r.token()));
        if (r.is("PUT", 3)) return update(a, r);
        if (r.is("POST", 4) && action.equals("logout")) return logout(a, r);
        if (r.is("POST", 4) && action.equals("delete")) return delete(a, r.json());
        if (r.is("DELETE", 4) && action.equals("avatar")) return deleteAvatar(a, r);
        if (r.is("POST", 4) && action.equals("avatar")) return uploadAvatar(a, r);
        if (r.is("POST", 5) && action.equals("push") && g[4].equals("reset-counter")) return Res.ok(new JsonObject());
        throw notFound("route");
    }

    // ---- sessions ----

    /** The token's account; a missing or unknown token is the only cause of a 401. */
    Account auth(Req r) {
        Account a = optional(r);
        if (a == null) throw fail(401, "ACCESS_TOKEN", "ACCESS_TOKEN", "INVALID", "Access token required");
        return a;
    }

    /** The token's account, or null without a token (anonymous calls). */
    Account optional(Req r) {
        String token = r.token();
        if (blank(token)) return null;
        String id = s.tokens.get(token);
        if (id == null || !s.accounts.containsKey(id)) {
            throw fail(401, "ACCESS_TOKEN", "ACCESS_TOKEN", "INVALID", "Invalid or expired access token");
        }
        return s.accounts.get(id);
    }

    JsonObject view(Account a, String token) {
        JsonObject v = copy(a.pub);
        if (token != null) v.addProperty("accessToken", token);
        return v;
    }

    private JsonObject session(Account a) {
        String token = newId(32);
        s.tokens.put(token, a.id());
        return view(a, token);
    }

    private Account byEmail(String email) {
        for (Account a : s.accounts.values()) {
            if (email != null && email.trim().equalsIgnoreCase(a.email())) return a;
        }
        return null;
    }

    // ---- account routes ----

    private Res register(JsonObject b) {
        String email = str(b, "email");
        String password = str(b, "password");
        checkEmail(email, null);
        checkNewPassword(password);
        Account a = new Account();
        a.pub.addProperty("id", newId(12));
        a.pub.addProperty("name", blank(str(b, "name")) ? email.substring(0, email.indexOf('@')) : str(b, "name"));
        a.pub.addProperty("email", email.trim());
        a.pub.addProperty("notify", true);
        a.pub.addProperty("newsletterOptedIn", bool(b, "newsletterOptedIn"));
        JsonArray channels = new JsonArray();
        channels.add("EMAIL");
        a.pub.add("notificationChannels", channels);
        a.password = password;
        a.activationCode = newId(20);
        s.accounts.put(a.id(), a);
        s.mail(a.email(), "activate your account: " + s.base + "/account?userId=" + a.id()
                + "&activationCode=" + a.activationCode);
        return Res.ok(view(a, null));
    }

    private Res login(JsonObject b) {
        Account a = byEmail(str(b, "email"));
        if (a == null) throw fail(400, "EMAIL", "EMAIL", "INVALID", "No account with this e-mail address");
        String password = str(b, "password");
        if (blank(password)) throw fail(400, "PASSWORD", "PASSWORD", "MISSING", "Password missing");
        if (a.password == null) {
            throw fail(400, "PASSWORD", "PASSWORD", "INVALID_WITH_THIRDPARTY", "This account signs in with Facebook or Google");
        }
        if (!a.password.equals(password)) throw fail(400, "PASSWORD", "PASSWORD", "INVALID", "Wrong password");
        if (!a.activated) throw fail(400, "USER", "USER", "NOT_ACTIVATED", "Account not activated yet");
        return Res.ok(session(a));
    }

    /** The stand-in cannot ask Facebook or Google: the token/code itself identifies the account. */
    private Res thirdParty(String provider, String token) {
        if (blank(token)) throw fail(400, "LOGIN", "LOGIN", "MISSING", provider + " token missing");
        String key = provider + ":" + token;
        for (Account a : s.accounts.values()) {
            if (key.equals(a.thirdPartyId)) return Res.ok(session(a));
        }
        Account a = new Account();
        a.pub.addProperty("id", newId(12));
        a.pub.addProperty("name", provider + " user");
        a.pub.addProperty("notify", true);
        a.thirdPartyId = key;
        a.activated = true;
        s.accounts.put(a.id(), a);
        return Res.ok(session(a));
    }

    private Res activate(JsonObject b) {
        Account a = s.accounts.get(String.valueOf(str(b, "id")));
        if (a == null || a.activationCode == null || !a.activationCode.equals(str(b, "activationCode"))) {
            throw fail(400, "USER", "USER", "INVALID", "Unknown user or activation code");
        }
        a.activated = true;
        return Res.ok(session(a));
    }

    private Res passwordReset(JsonObject b) {
        Account a = byEmail(str(b, "email"));
        if (a == null) throw fail(400, "USER", "USER", "INVALID", "No account with this e-mail address");
        if (!a.activated) throw fail(400, "USER", "USER", "NOT_ACTIVATED", "Account not activated yet");
        s.mail(a.email(), "reset your password: " + s.base + "/password-reset?userId=" + a.id() + "&code=" + newId(20));
        return Res.ok(new JsonObject());
    }

    private Res confirmEmail(Req r) {
        Account a = s.accounts.get(String.valueOf(r.query.get("userId")));
        if (a == null || a.emailCode == null || !a.emailCode.equals(r.query.get("code"))) {
            throw fail(400, "USER", "USER", "INVALID", "Unknown user or confirmation code");
        }
        a.pub.add("email", a.pub.remove("newEmail"));
        a.emailCode = null;
        return Res.ok(view(a, null));
    }

    // ---- /users/me ----

    private Res update(Account a, Req r) {
        JsonObject b = r.json();
        String email = str(b, "email");
        boolean newEmail = !blank(email) && !email.trim().equalsIgnoreCase(a.email());
        if (newEmail) checkEmail(email, a);
        if (b.has("newPassword")) {
            if (a.password != null && !a.password.equals(str(b, "oldPassword"))) {
                throw fail(400, "PASSWORD", "PASSWORD", "INVALID", "Wrong current password");
            }
            checkNewPassword(str(b, "newPassword"));
            a.password = str(b, "newPassword");
        }
        if (newEmail) {
            a.pub.addProperty("newEmail", email.trim());
            a.emailCode = newId(20);
            s.mail(email.trim(), "confirm your new address: " + s.base + "/v2.0/users/confirm-email?userId=" + a.id()
                    + "&code=" + a.emailCode);
        }
        if (!blank(str(b, "name"))) a.pub.addProperty("name", str(b, "name").trim());
        for (String key : new String[]{"notify", "timeZone", "newsletterOptedIn", "notificationChannels"}) {
            if (b.has(key)) a.pub.add(key, b.get(key));
        }
        if (b.get("push") instanceof JsonObject) {
            JsonObject push = b.getAsJsonObject("push");
            removeDevice(a, str(push, "deviceToken"));
            a.pushDevices.add(push);
        }
        return Res.ok(view(a, r.token()));
    }

    private Res logout(Account a, Req r) {
        JsonObject push = r.json().getAsJsonObject("push");
        if (push != null && str(push, "deviceToken") != null) removeDevice(a, str(push, "deviceToken"));
        s.tokens.remove(r.token());
        return Res.ok(new JsonObject());
    }

    private Res delete(Account a, JsonObject b) {
        if (a.password != null) {
            if (blank(str(b, "password"))) throw fail(400, "PASSWORD", "PASSWORD", "MISSING", "Password missing");
            if (!a.password.equals(str(b, "password"))) throw fail(400, "PASSWORD", "PASSWORD", "INVALID", "Wrong password");
        }
        s.accounts.remove(a.id());
        s.tokens.values().removeIf(a.id()::equals);
        return Res.ok(new JsonObject());
    }

    private Res deleteAvatar(Account a, Req r) {
        a.avatar = null;
        a.pub.remove("avatarLargeUrl");
        a.pub.remove("avatarSmallUrl");
        return Res.ok(view(a, r.token()));
    }

    private Res uploadAvatar(Account a, Req r) {
        Part p = r.multipart().get("avatar");
        if (p == null || p.data.length == 0) {
            throw fail(400, "IO", "IO", "MISSING", "No image received");
        }
        a.avatar = p.data;
        a.avatarType = p.contentType != null ? p.contentType : "image/jpeg";
        a.avatarVersion++;
        String url = s.base + "/avatars/" + a.id() + "/";
        a.pub.addProperty("avatarLargeUrl", url + "large?v=" + a.avatarVersion);
        a.pub.addProperty("avatarSmallUrl", url + "small?v=" + a.avatarVersion);
        return Res.ok(view(a, r.token()));
    }

    /** GET /avatars/{userId}/{large|small}: the uploaded image (one size serves both). */
    Res avatar(String userId, String size) {
        Account a = s.accounts.get(userId);
        if (a == null || a.avatar == null || !(size.equals("large") || size.equals("small"))) throw notFound("avatar");
        return Res.bytes(a.avatarType, a.avatar);
    }

    // ---- checks ----

    private void checkEmail(String email, Account self) {
        if (blank(email) || !email.trim().matches(EMAIL_SYNTAX)) {
            throw fail(400, "EMAIL", "EMAIL", "SYNTAX", "Invalid e-mail address");
        }
        Account other = byEmail(email);
        if (other != null && other != self) throw fail(400, "EMAIL", "EMAIL", "ALREADY_USED", "E-mail address already used");
    }

    private static void checkNewPassword(String password) {
        if (blank(password)) throw fail(400, "PASSWORD", "PASSWORD", "MISSING", "Password missing");
        if (password.length() < 4) throw fail(400, "PASSWORD", "PASSWORD", "TOO_SHORT", "Password too short");
    }

    private static void removeDevice(Account a, String deviceToken) {
        for (Iterator<JsonElement> it = a.pushDevices.iterator(); it.hasNext(); ) {
            String token = str(it.next().getAsJsonObject(), "deviceToken");
            if (deviceToken != null && deviceToken.equals(token)) it.remove();
        }
    }
}
