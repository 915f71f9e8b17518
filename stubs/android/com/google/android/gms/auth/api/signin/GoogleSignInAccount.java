// Stand-in for Google Sign-In: the chosen account; its ID token is URL-safe Base64 of a JSON
// object with the claims sub (= email), name, email and picture.
package com.google.android.gms.auth.api.signin;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class GoogleSignInAccount {
    private final String email;
    private final String name;
    private final String photo;

    GoogleSignInAccount(String email, String name, String photo) {
        this.email = email;
        this.name = name;
        this.photo = photo;
    }

    public String getIdToken() {
        try {
            JSONObject claims = new JSONObject().put("sub", email).putOpt("name", name)
                    .put("email", email).putOpt("picture", photo);
            return Base64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8),
                    Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
