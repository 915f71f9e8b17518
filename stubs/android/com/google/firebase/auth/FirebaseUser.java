// Stand-in for Firebase Auth: the signed-in user, read from the token's claims.
package com.google.firebase.auth;

import android.net.Uri;

/**
 * Concrete here; in Firebase Auth this class is abstract and the SDK makes it.
 */
public class FirebaseUser {
    private final String uid;
    private final String name;
    private final String email;
    private final String picture;

    FirebaseUser(String uid, String name, String email, String picture) {
        this.uid = uid;
        this.name = name;
        this.email = email;
        this.picture = picture;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return picture == null ? null : Uri.parse(picture);
    }
}
