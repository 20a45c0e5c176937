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

    UserCreateCallback(UserLookupCallback outerCallback,ParseObject paramParseObject) {
        this.outerCallback = outerCallback;
        this.user=paramParseObject;
    }

    public void done(ParseException e) {
        onUserSaved(e);
    }

    public void onUserSaved(ParseException paramParseException) {
        // The ID is read only when the save succeeded.
        if (paramParseException == null) CommonActivity.userObjectId = user.getObjectId();
    }
}
