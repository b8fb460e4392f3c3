/*
 * Part of the stand-in for the booking API server ("mobitexi" API) that the app talks to.
 * Issues and checks the tokens: JWT access tokens (HS256, payload {sub, iat, exp, jti} with exp in
 * seconds) and opaque refresh tokens, each tied to one installation (uuid).
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Issues HS256-signed access tokens that expire 3600 seconds after issue, recording each token's
 * random jti with its uuid in a grant map, and random 24-byte refresh tokens mapped to their uuid.
 * An access token is accepted only when its signature matches, its jti is recorded and not
 * revoked, its sub equals the recorded uuid and exp is still ahead. The secret is drawn once per
 * instance, so tokens from another instance fail the signature check. All shared maps are guarded
 * by synchronized methods.
 */
final class Tokens {

    private static final class Grant {
        final String uuid;
        final long exp;
        boolean revoked;

        Grant(String uuid, long exp) {
            this.uuid = uuid;
            this.exp = exp;
        }
    }

    private final Gson mGson = new Gson();
    private final byte[] mSecret = new byte[32];
    private final Map<String, Grant> mAccess = new HashMap<>();
    private final Map<String, String> mRefresh = new HashMap<>();
    private static final long ACCESS_LIFETIME_SECONDS = 3600;

    Tokens() {
        new SecureRandom().nextBytes(mSecret);
    }

    synchronized String issueAccess(String uuid, long nowMillis) {
        long iat = nowMillis / 1000;
        long exp = iat + ACCESS_LIFETIME_SECONDS;
        String jti = UUID.randomUUID().toString();
        JsonObject header = new JsonObject();
        header.addProperty("alg", "HS256");
        header.addProperty("typ", "JWT");
        JsonObject payload = new JsonObject();
        payload.addProperty("sub", uuid);
        payload.addProperty("iat", iat);
        payload.addProperty("exp", exp);
        payload.addProperty("jti", jti);
        String signingInput = encode(mGson.toJson(header)) + "." + encode(mGson.toJson(payload));
        mAccess.put(jti, new Grant(uuid, exp));
        return signingInput + "." + sign(signingInput);
    }

    synchronized String issueRefresh(String uuid) {
        byte[] bytes = new byte[24];
        new SecureRandom().nextBytes(bytes);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        mRefresh.put(token, uuid);
        return token;
    }

    /**
     * The installation an access token belongs to, or null when the token is missing, malformed,
     * wrongly signed, unknown to this server, revoked or expired.
     */
    synchronized String uuidForAccess(String token, long nowMillis) {
        if (token == null) {
            return null;
        }
        String[] parts = token.split("\\.");
        if (parts.length != 3) {
            return null;
        }
        String expected = sign(parts[0] + "." + parts[1]);
        if (!MessageDigest.isEqual(expected.getBytes(StandardCharsets.US_ASCII),
                parts[2].getBytes(StandardCharsets.US_ASCII))) {
            return null;
        }
        JsonObject payload;
        try {
            payload = mGson.fromJson(new String(Base64.getUrlDecoder().decode(parts[1]),
                    StandardCharsets.UTF_8), JsonObject.class);
        } catch (RuntimeException e) {
            return null;
        }
        if (payload == null || !payload.has("jti") || !payload.has("exp") || !payload.has("sub")) {
            return null;
        }
        Grant grant = mAccess.get(payload.get("jti").getAsString());
        if (grant == null || grant.revoked || !grant.uuid.equals(payload.get("sub").getAsString())) {
            return null;
        }
        if (payload.get("exp").getAsLong() * 1000 <= nowMillis) {
            return null;
        }
        return grant.uuid;
    }

    /** The installation a refresh token belongs to, or null when it is unknown or revoked. */
    synchronized String uuidForRefresh(String token) {
        return token == null ? null : mRefresh.get(token);
    }

    /** Withdraws every token of one installation. */
    synchronized void revokeAll(String uuid) {
        for (Grant grant : mAccess.values()) {
            if (grant.uuid.equals(uuid)) {
                grant.revoked = true;
            }
        }
        Iterator<Map.Entry<String, String>> it = mRefresh.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getValue().equals(uuid)) {
                it.remove();
            }
        }
    }

    synchronized void revokeAllAccess() {
        for (Grant grant : mAccess.values()) {
            grant.revoked = true;
        }
    }

    synchronized void revokeAllRefresh() {
        mRefresh.clear();
    }

    private static String encode(String json) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }

    private String sign(String signingInput) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(mSecret, "HmacSHA256"));
            byte[] signature = mac.doFinal(signingInput.getBytes(StandardCharsets.US_ASCII));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(signature);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
