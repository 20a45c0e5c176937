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

    public void handleUserLookup(ParseObject paramParseObject,
                                 ParseException paramParseException) {
        // A null object creates a new "user" row with the device and account IDs. userObjectId is
        // set only when that save finishes. A failed lookup, other than finding no row, creates
        // none.
        if (paramParseObject == null && paramParseException.getCode() != ParseException.OBJECT_NOT_FOUND) return;
        if (paramParseObject == null) {
            ParseObject userObject = new ParseObject("user");
            userObject.put("deviceId", CommonActivity.deviceId);
            userObject.put("googleId", CommonActivity.accountName);
            userObject.saveInBackground(new UserCreateCallback(this,userObject));
            return;
        }
        CommonActivity.userObjectId = paramParseObject.getObjectId();
        // A googleId that is null or at most 3 characters long is replaced. For example, "abc" is
        // overwritten with accountName.
        if ((paramParseObject.getString("googleId") == null) || (paramParseObject.getString("googleId").length() <= 3))
        {
            paramParseObject.put("googleId", CommonActivity.accountName);
            paramParseObject.saveInBackground();

        }
    }
}
