/*
 * Encodes a bitmap as PNG in the background and uploads it as a Parse file under the given name.
 * It then stores the file in the user's "pic" field and queues the user save. The calling fragment
 * gets no signal when this finishes or fails.
 */
package com.talrirex.mygap.Profile;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseUser;

import java.io.ByteArrayOutputStream;

public class UploadPictureTask extends AsyncTask<Void, Void, Void> {

    final ProfileFragment profileFragment;
    Bitmap picture;
    ParseUser user;
    String fileName;

    UploadPictureTask(ProfileFragment frag, ParseUser user, Bitmap pic, String fileName){
        profileFragment = frag;
        this.user = user;
        picture = pic;
        this.fileName = fileName;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try{
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect on the output.
            picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] image = stream.toByteArray();
            ParseFile file = new ParseFile(fileName, image);
            // save blocks until the upload ends, which is why it must run in doInBackground. A
            // ParseException here skips setting "pic" and the user save.
            file.save();
            user.put("pic", file);
            user.saveEventually();

        } catch (ParseException e){
            e.printStackTrace();
        }
        return null;
    }



    @Override
    protected void onPostExecute(Void result){

    }




}
