/*
 * Models a constituency or ward that is backed either by a Parse object or by plain name, id and
 * area-type fields, and each getter prefers the Parse object when one is set. fromLocation calls
 * the "getConstituency" cloud function for a coordinate and builds the result and its nearby list
 * from three parallel comma-separated strings. fetchNearByConstituencies loads a stored
 * Constituency row, reads its center point and runs that same lookup. getAllAcConstituencies
 * builds a fixed, name-sorted list of "ac" entries from an embedded table.
 */
package com.talrirex.mygap.model;

import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Constituency implements Comparable {
	
	/**
	 * When non-null, this object supplies the id, name and area type instead of the plain fields
	 * below.
	 */
	ParseObject parseObject = null;
	String name = "";
	String id = "";
	String areaType = "";
	/**
	 * Only fromLocation fills this list; otherwise it stays empty.
	 */
	List<Constituency> nearByConstituencies = new ArrayList<Constituency>();
	
	/**
	 * Blocking: a Parse query and then a cloud call run on the calling thread, and either can
	 * throw ParseException.
	 */
	public static List<Constituency> fetchNearByConstituencies (Constituency pickedConstituency) throws ParseException { 
		ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("Constituency");
		query.whereEqualTo("objectId", pickedConstituency.getObjectId());
		List<ParseObject> results = query.find();
		// The query must match a row, or get(0) throws.
		ParseObject result = results.get(0);
		// The row's "center" point is fed back through fromLocation, so the nearby list comes from
		// the cloud function and not from the stored row.
		Constituency located = Constituency.fromLocation(result.getParseGeoPoint("center").getLatitude(), result.getParseGeoPoint("center").getLongitude());
		return located.nearByConstituencies;
	}
	
	public static Constituency fromLocation(double latitude, double longitude) throws ParseException {
		
		Constituency constituency = new Constituency();
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("lat", latitude);
		params.put("lng", longitude);
		
		@SuppressWarnings("unchecked")
		Map<String, Object> constituencyMap = (Map<String, Object>) ParseCloud.callFunction("getConstituency", params);
		
		constituency.name = constituencyMap.get("name").toString();
		constituency.id = constituencyMap.get("id").toString();
		constituency.areaType = constituencyMap.get("areaType").toString();
		
		// Index i in all three arrays describes the same nearby area: names "a,b" with ids "x,y"
		// give two entries. An empty string splits into one empty element, which still yields one
		// blank entry.
		String[] nctNames = constituencyMap.get("nearByConstituencyNames").toString().split(",");
		String[] nctIds = constituencyMap.get("nearByConstituencyObjectIds").toString().split(",");
		String[] nctAreaTypes = constituencyMap.get("nearByConstituencyAreaTypes").toString().split(",");
		
		Logger.log("MA", constituencyMap.get("nearByConstituencyNames").toString());
		Logger.log("MA", constituencyMap.get("nearByConstituencyObjectIds").toString());
		Logger.log("MA", constituencyMap.get("nearByConstituencyAreaTypes").toString());
		
		// The name count sets the loop bound, so the id and type arrays must be at least as long.
		for(int i=0; i<nctNames.length; i++){
			Constituency c2 = new Constituency();
			c2.setName(nctNames[i]);
			c2.setId(nctIds[i]);
			c2.setAreaType(nctAreaTypes[i]);
			constituency.nearByConstituencies.add(c2);
		}
		
		return constituency;
	}
	
	public String getObjectId() {
		// With no Parse object attached, the plain id is used, so entries built from cloud results
		// or from the fixed list still compare by id.
		return parseObject != null ? parseObject.getObjectId() : id; 
	} 
	
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return parseObject != null ? parseObject.getString("name") : name;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public String fetchName() {
		String areaName = "";
		try {
			// fetchIfNeeded may go to the network when the object isn't loaded yet. On
			// ParseException the stack trace is printed and "" is returned.
			ParseObject fetchedCt = parseObject.fetchIfNeeded();
			areaName = fetchedCt.getString("name");		
		}catch (ParseException e1) { e1.printStackTrace(); }
		return areaName;
	}

	public String getTypeLabel() {
		String confirmedAreaType = "";
		if(parseObject != null)
			confirmedAreaType = parseObject.getString("areaType");
		else
			confirmedAreaType = areaType;
		// "ac" maps to "Constituency" and "ward" maps to "Ward", ignoring case; any other value
		// gives "".
		return confirmedAreaType.equalsIgnoreCase("ac") ? "Constituency" : 
			confirmedAreaType.equalsIgnoreCase("ward") ? "Ward" : "";
	}

	public void setAreaType(String areaType) {
		this.areaType = areaType;
	}
	
	@Override
	public boolean equals(Object object) {
		// Equality depends only on object id, so two entries with the same id but different names
		// are equal.
		return object instanceof Constituency && ((Constituency)object).getObjectId().equals(getObjectId());
	}
	
	@Override
	public String toString() {
		return getName();
	}

	public static List<Constituency> getAllAcConstituencies() {
		List<Constituency> cts = new ArrayList<Constituency>();
		
		// Each comma-separated item has the form "name|id". Every item after the first starts with
		// a space, which trim removes below.
		String acs = "narela|Zy5T921L0n, burari|ZiSpBTDRWW, timarpur|S0iE1pPP0W, adarsh nagar|85hJkkwSpc, badli|AJ8jnQjwd5, rithala|pY6UEzELnN, bawana|YuyMiKrdYm, mundka|NeWmksKk9C, kirari|k6xfuXTcEv, sultanpur majra|R6ZunNGEsa, nangloi jat|baexZPY3JC, mangol puri|jPalDOoimD, rohini|euhMfm7Qza, shalimar bagh|IJRBDw8vkB, shakur basti|K7d20RVRaY, tri nagar|EBtrDSpJdm, wazirpur|g7lFyJlKHp, model town|FSXVE5ACG1, sadar bazar|oHvUxSnt3j, chandni chowk|UEtAbucgGf, matia mahal|M8Y6YEGDgz, ballimaran|D4sReXMPOz, karol bagh|IobbWAw7bo, patel nagar|F0UeMcv1x6, moti nagar|pc7jFXXIRt, madipur|sVxo2WvP7V, rajouri garden|t6WjlfxXTi, hari nagar|HXLv65qpE4, tilak nagar|R0gA9k350S, janakpuri|7TRhKjpDcW, vikaspuri|CRFPCIwTF5, uttam nagar|a7R01dp4ur, dwarka|P1FmNoD2yz, matiala|HOePQV7A8v, najafgarh|Fd3xJU3JW3, bijwasan|PpdiQ5VOvc, palam|rh2eiprZeR, delhi cantt|THWcKLdjzV, rajinder nagar|AU6J0G6PFt, new delhi|O8x5equ1pI, jangpura|eoaORZXCYv, kasturba nagar|MaQFb1Fxh2, malviya nagar|xp1x3Bt6LN, r k puram|wB4FHT8C3j, mehrauli|o4CtMkl6Rh, chhatarpur|lobj2dSAUq, deoli|yyIgy85yBC, ambedkar nagar|y53tfcly3O, sangam vihar|UqoQUTlhmm, greater kailash|aUduXX7osH, kalkaji|HVTrENqe3f, tughlakabad|FNlQz7HqUt, badarpur|mnNkOZ8OHy, okhla|JX8pqhx2RE, trilokpuri|QjsZLuJBMb, kondli|UJHWoiVikb, patparganj|SQdYeOix5U, laxmi nagar|kS51LvV8q7, vishwas nagar|j4ZTl4MI4N, krishna nagar|0cODZvlrle, gandhi nagar|fb4rR9TST6, shahdara|CS8cnDcYih, seema puri|UgqKVorEmZ, rohtas nagar|9zCHIlPWmD, seelampur|133IsyVRCw, ghonda|e1FedML4P9, babarpur|GSlWApVDCi, gokalpur|JOZ8mQmvC1, mustafabad|t4isrlMc9A, karawal nagar|pvP72yDxBQ";
		String aces[] = acs.split(","); 
		
		for(String n : aces){
			Constituency c = new Constituency();
			// The pipe sits in a character class because a bare | in a regex means alternation.
			String[] x = n.trim().split("[|]");
			c.name = x[0];
			c.id = x[1];
			c.areaType = "ac";
			cts.add(c);
		}
		
		// The sort uses compareTo, which orders by the plain name field.
		Collections.sort(cts);
		
		return cts;
	}

	@Override
	public int compareTo(Object another) {
		Constituency sc = (Constituency) another;
		// Case-sensitive comparison of the plain name fields. An argument that isn't a
		// Constituency throws ClassCastException.
		return name.compareTo(sc.name);
	}
	
}
