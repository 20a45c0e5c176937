package com.talrirex.mygap.AddIssue;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.SaveCallback;

/**
 * Copies the new user's object ID into CommonActivity.userObjectId once the save succeeds.
 */
class UserCreateCallback implements SaveCallback {
    final UserLookupCallback outerCallback;
    final ParseObject user;

    UserCreateCallback(UserLookupCallback outerCallback,ParseObject user) {
        this.outerCallback = outerCallback;
        this.user=user;
    }

    public void done(ParseException e) {
        onUserSaved(e);
    }

    public void onUserSaved(ParseException e) {
        // The ID is read only when the save succeeded.
        if (e == null) CommonActivity.userObjectId = user.getObjectId();
    }
}
