/*
 * Groups the photo view and the four text views of one candidate row, all set once through the
 * constructor.
 */
package com.talrirex.mygap.Elections;

import android.widget.ImageView;
import android.widget.TextView;

class CandidateViewHolder {

	ImageView photo;
	TextView nameText;
	TextView ageText;
	TextView partyText;
	TextView constituencyText;
	
	public CandidateViewHolder(ImageView photo, TextView nameText,
			TextView ageText, TextView partyText, TextView constituencyText) {
		this.photo=photo;
		this.nameText = nameText;
		this.ageText = ageText;
		this.partyText = partyText;
		this.constituencyText=constituencyText;
		
	}

}
