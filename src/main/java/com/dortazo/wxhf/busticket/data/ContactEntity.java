/*
 * Passenger record plus a parser for the contact-list reply. The parser never sets selected, so
 * every parsed contact starts unselected.
 */
package com.dortazo.wxhf.busticket.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 乘客（联系人）：姓名、证件号、手机号
 */
public class ContactEntity {
	private String id;
	private String name;
	private String personId;
	private String phoneNubmer;
	private boolean selected;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPersonId() {
		return personId;
	}

	public void setPersonId(String personId) {
		this.personId = personId;
	}

	public String getPhoneNubmer() {
		return phoneNubmer;
	}

	public void setPhoneNubmer(String phoneNubmer) {
		this.phoneNubmer = phoneNubmer;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * 解析联系人列表：{"errorCode":0,"data":[{"id","name","cardno","mobile"}]}；errorCode 非 0 时为空列表
	 */
	public static List<ContactEntity> convertToEntities(String json) {
		// Returned on every path, so a malformed reply yields an empty or partial list and never
		// null.
		List<ContactEntity> list = new ArrayList<ContactEntity>();
		try {
			JSONObject result = new JSONObject(json);
			// getInt accepts either the number 0 or the string "0". A missing or non-numeric
			// errorCode throws and ends in the catch below.
			if (result.getInt("errorCode") == 0) {
				JSONArray array = result.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					// Any row with a missing key throws and stops the loop. Contacts parsed before
					// that row are kept.
					JSONObject obj = array.getJSONObject(i);
					ContactEntity contact = new ContactEntity();
					contact.setId(obj.getString("id"));
					contact.setName(obj.getString("name"));
					// The server's cardno and mobile fields map onto personId and phoneNubmer.
					contact.setPersonId(obj.getString("cardno"));
					contact.setPhoneNubmer(obj.getString("mobile"));
					list.add(contact);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
