/*
 * Holds a user name, an optional IjsUserRef and a list of IjsItem objects. Both constructors
 * replace a null list with a new empty ArrayList so that addIJCObject can append to it.
 * setIJCObjects stores its argument as given, with no such replacement.
 */
package com.beldetia.ijc.admintool.gui;

import com.beldetia.ijc.commons.schemamodel.api.IjsItem;
import com.beldetia.ijc.commons.schemamodel.api.IjsUserRef;

import java.util.ArrayList;
import java.util.List;

public class User {

	private String name;	
	/**
	 * The list is kept as given, not copied, so changes made here and in the caller's list affect
	 * each other.
	 */
	private List<IjsItem> ijcObjects;
	private IjsUserRef userRef;

	public User(String name, List<IjsItem> objectList) {
		this.name = name;
		this.ijcObjects = objectList == null
				? new ArrayList<IjsItem>()
				: objectList;
	}

	/**
	 * Same as the two-argument constructor, which leaves userRef null, but also sets the user
	 * reference.
	 */
	public User(String name, List<IjsItem> objectList, IjsUserRef userRef) {
		this.name = name;
		this.ijcObjects = objectList == null
				? new ArrayList<IjsItem>()
				: objectList;
		this.userRef = userRef;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<IjsItem> getIJCObjects() {
		return ijcObjects;
	}

	public void setIJCObjects(List<IjsItem> item) {
		this.ijcObjects = item;
	}
	
	public void addIJCObject(IjsItem item) {
		// Throws NullPointerException if setIJCObjects was given null.
		this.ijcObjects.add(item);
	}

	public IjsUserRef getUserRef() {
		return userRef;
	}

	public void setUserRef(IjsUserRef userRef) {
		this.userRef = userRef;
	}

}
