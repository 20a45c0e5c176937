/*
 * Holds the display values for one candidate row: name, age and party as text, the constituency,
 * and an optional photo. The elections screen fills it from a model candidate and starts name,
 * party and constituency at "N/A".
 */
package com.talrirex.mygap.Elections;

import android.graphics.Bitmap;

public class Candidate {
	
	String name;
	String age;
	String party;
	String constituency;
	Bitmap photo;
	
	public Bitmap getPhoto() {
		return photo;
	}
	public void setPhoto(Bitmap photo) {
		this.photo = photo;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getParty() {
		return party;
	}
	public void setParty(String party) {
		this.party = party;
	}
	public String getConstituency() {
		return constituency;
	}
	public void setConstituency(String constituency) {
		this.constituency = constituency;
	}


	
	
}
