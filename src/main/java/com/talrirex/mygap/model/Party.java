/*
 * Wraps a Parse party object and reads its name, either from loaded data or after fetching it.
 */
package com.talrirex.mygap.model;

import com.parse.ParseException;
import com.parse.ParseObject;

public class Party {
	ParseObject parseObject = null;
	
	public String getName() {
		return parseObject.getString("name");
	}
	
	/**
	 * Returns "" when the fetch throws.
	 */
	public String fetchName() {
		String name = "";
		try {
			name = parseObject.fetchIfNeeded().getString("name");
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		return name;		
	}
	
	public String toString() {
		if (parseObject != null)
			return getName();
		else
			return super.toString();
	}
}
