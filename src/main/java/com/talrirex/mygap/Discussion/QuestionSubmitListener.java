/*
 * On each click, reads the title and description fields and starts a new upload task with that
 * text, so every click starts its own upload.
 */
package com.talrirex.mygap.Discussion;

import android.view.View;

class QuestionSubmitListener implements View.OnClickListener{
	final AskQuestion activity;
	QuestionSubmitListener(AskQuestion activity){
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {
		new UploadQuestionTask(activity,
				activity.questionTitleInput.getText().toString(),
				activity.questionDescriptionInput.getText().toString()).execute();
		
	}

}
