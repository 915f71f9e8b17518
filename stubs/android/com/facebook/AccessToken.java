// Stand-in for Facebook Login: the access token (Base64 JSON with sub, name and maybe email).
package com.facebook;

public class AccessToken {
    private final String token;

    AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
