/*
 * Holds one endorsement of an Issue; Issue.getEndorsers sets name, role and note directly after
 * the constructor leaves them null.
 */
package com.talrirex.mygap.model;

public class Endorser {
	
	final Issue issue;
	String name;
	String role;
	String note;
	
	public Endorser(Issue issue) {
		super();
		this.issue = issue;
		this.name = null;
		this.role = null;
		this.note = null;
	}

	public String getRole(){
		return role;
	}
	public String getNote(){
		return note;
	}

	@Override
	public String toString(){
		return name+"-"+role+"-"+note;
	}
}
