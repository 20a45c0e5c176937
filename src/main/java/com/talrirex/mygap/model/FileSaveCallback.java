/*
 * Runs when an issue's picture upload finishes, puts the uploaded file on the issue record and
 * saves that record in the background.
 */
package com.talrirex.mygap.model;

import android.content.Context;

import com.parse.ParseException;
import com.parse.SaveCallback;

class FileSaveCallback implements SaveCallback {
    final Issue owner;
    Issue issue;
    Context context;

    @Override
    public void done(ParseException e) {
        retryFileSave(e);
    }

    public FileSaveCallback(Issue owner, Issue issue, Context context) {
        this.owner = owner;
        this.issue = issue;
        this.context = context;
    }

    public void retryFileSave(ParseException e){


        // Acts only while the picture is still pending and the record has no unsaved changes;
        // clearing filePending first stops Issue.save from attaching the same file again.
        if ((issue.filePending) && (!issue.parseObject.isDirty())) {
            issue.filePending = false;
            issue.parseObject.put("file", issue.pictureFile);
            issue.saveAsync();
        }
    }
}
