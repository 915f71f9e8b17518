// Stand-in for Facebook Login: handles the result of the host's login screen (request 4242);
// RESULT_OK with String extras "id", "name" and maybe "email" is a login, anything else a cancel.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.facebook.login.LoginResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Unlike the Facebook SDK, where the token comes from Facebook, this stub builds the token text
 * itself from the returned extras and never checks it with any server.
 */
class CallbackManagerImpl implements CallbackManager {
    private FacebookCallback<LoginResult> callback;

    @Override
    public void registerCallback(FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 4242) {
            return false;
        }
        if (callback == null) {
            return true;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("id") != null) {
            String token;
            try {
                JSONObject claims = new JSONObject().put("sub", data.getStringExtra("id"))
                        .putOpt("name", data.getStringExtra("name"))
                        .putOpt("email", data.getStringExtra("email"));
                token = Base64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8),
                        Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            } catch (JSONException e) {
                callback.onError(new FacebookException(e.getMessage()));
                return true;
            }
            callback.onSuccess(new LoginResult(new AccessToken(token)));
        } else {
            callback.onCancel();
        }
        return true;
    }
}
