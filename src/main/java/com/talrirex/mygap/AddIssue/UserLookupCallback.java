package com.talrirex.mygap.AddIssue;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

class UserLookupCallback implements GetCallback<ParseObject> {
    final CommonActivity activity;

    UserLookupCallback(CommonActivity activity) {
        this.activity = activity;
    }

    public void done(ParseObject o, ParseException e) {
        // The casts expect the callback to supply a ParseObject and a ParseException.
        handleUserLookup(o, e);
    }

    public void handleUserLookup(ParseObject user,
                                 ParseException e) {
        // A null object creates a new "user" row with the device and account IDs. userObjectId is
        // set only when that save finishes. A failed lookup, other than finding no row, creates
        // none.
        if (user == null && e.getCode() != ParseException.OBJECT_NOT_FOUND) return;
        if (user == null) {
            ParseObject userObject = new ParseObject("user");
            userObject.put("deviceId", CommonActivity.deviceId);
            userObject.put("googleId", CommonActivity.accountName);
            userObject.saveInBackground(new UserCreateCallback(this,userObject));
            return;
        }
        CommonActivity.userObjectId = user.getObjectId();
        // A googleId that is null or at most 3 characters long is replaced. For example, "abc" is
        // overwritten with accountName.
        if ((user.getString("googleId") == null) || (user.getString("googleId").length() <= 3))
        {
            user.put("googleId", CommonActivity.accountName);
            user.saveInBackground();

        }
    }
}
