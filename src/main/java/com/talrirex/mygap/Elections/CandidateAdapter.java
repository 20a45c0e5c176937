/*
 * Builds candidate rows in code and recycles them. A new vertical row is made only when the list
 * offers none to reuse; its photo and four text views are stored in a CandidateViewHolder set as
 * the row's tag. Each call then refills that holder from the candidate at the given position.
 */
package com.talrirex.mygap.Elections;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows one row per candidate: photo, name, age, party and constituency, kept in a {@link CandidateViewHolder}.
 */
class CandidateAdapter extends ArrayAdapter<Candidate> {

	CandidateAdapter(ArrayList<Candidate> candidates, ElectionsActivity activity) {
		// Resource id 0 is passed because getView builds every row itself and never calls the
		// superclass to inflate one.
		super(activity, 0, candidates);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means there is no row to recycle, so a row with its five child views
		// is built once and reused afterwards.
		if (convertView == null) {
			LinearLayout row = new LinearLayout(getContext());
			row.setOrientation(LinearLayout.VERTICAL);
			CandidateViewHolder holder = new CandidateViewHolder(new ImageView(getContext()), new TextView(getContext()),
					new TextView(getContext()), new TextView(getContext()), new TextView(getContext()));
			row.addView(holder.photo);
			row.addView(holder.nameText);
			row.addView(holder.ageText);
			row.addView(holder.partyText);
			row.addView(holder.constituencyText);
			row.setTag(holder);
			convertView = row;
		}
		// A recycled row already carries its holder, so refilling it needs no view lookups.
		CandidateViewHolder holder = (CandidateViewHolder) convertView.getTag();
		Candidate candidate = getItem(position);
		holder.photo.setImageBitmap(candidate.getPhoto());
		holder.nameText.setText(candidate.getName());
		holder.ageText.setText(candidate.getAge());
		holder.partyText.setText(candidate.getParty());
		holder.constituencyText.setText(candidate.getConstituency());
		return convertView;
	}
}
