/*
 * Named bag of key-value entries with an attached payload; put and get ignore empty keys.
 */
package com.ralnelia.lohsy.sdk;

import java.util.HashMap;
import java.util.Map;

public final class NamedParams {
	private Object payload;
	private String name;
	private HashMap<String,Object> entries;
	
	public NamedParams(final Object payload, final String name) {
		this.payload = payload;
		this.name = name;
		this.entries = new HashMap<String,Object>();
	}
	
	/**
	 * Produces name:{k="v";...} with entries in HashMap order, which is not fixed; an empty bag
	 * gives name:{}.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(name);
		sb.append(":{");
        for (Map.Entry<String, Object> entry : entries.entrySet()  ) {
        	sb.append(entry.getKey());
        	sb.append("=\"");
        	sb.append(entry.getValue());
        	sb.append("\";");
        }
		sb.append("}");
		return sb.toString();
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * An empty key is dropped, a null key throws NullPointerException from isEmpty, and a repeated
	 * key replaces the old value.
	 */
	public void put(String key, Object value) {
		if (key.isEmpty())
			return;
		entries.put(key, value);
	}
	
	/**
	 * Returns null both for an empty key and for a missing one, so these cannot be told apart from
	 * a stored null.
	 */
	public Object get(String key) {
		if (key.isEmpty())
			return null;
		return entries.get(key);
	}
}
