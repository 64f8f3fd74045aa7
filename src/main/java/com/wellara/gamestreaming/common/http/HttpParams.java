/*
 * Collects request parameters in a JSON object and renders them either as JSON text or as a
 * URL-encoded query string. The put overloads chain by returning the same instance. The JSON
 * object is wrapped so the whole holder can pass through Java serialization as JSON text.
 */
package com.wellara.gamestreaming.common.http;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpParams implements Serializable{
	private static final long serialVersionUID = 371097199844879666L;
	/**
	 * JSONObject itself is not Serializable, so the subclass below stores its content as one JSON
	 * string on write and rebuilds the entries from that string on read.
	 */
	JSONObject jobj = new SerializableJsonObject();    
	
	public JSONObject getJsonObj(){
		return jobj;
	}
	
	private class SerializableJsonObject extends JSONObject implements Serializable{
		private static final long serialVersionUID = 9105657657077744500L;
		
		private void writeObject(ObjectOutputStream out) throws IOException {
			out.defaultWriteObject();
			out.writeObject(toString());
		}
		
		private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
			in.defaultReadObject();
			try {
				JSONObject src = new JSONObject((String) in.readObject());
				Iterator<String> it = src.keys();
				while (it.hasNext()) {
					String k = it.next();
					put(k, src.get(k));
				}
			} catch (JSONException e) {
				// Maps a parse failure to the checked exception that Java deserialization uses for
				// stream data it cannot restore.
				throw new InvalidObjectException(e.getMessage());
			}
		}
	}
	
	public HttpParams() {
	}

	public HttpParams put(String key, String value) {
		try {
			// A null key or value is dropped without a change, any JSONException is discarded, and
			// the same instance is returned either way.
			if(key != null && value != null){
				jobj.put(key, value);
			}
		} catch (JSONException e) {
		}
		return this;
	}
	
	public HttpParams put(String key, JSONArray value) {
		try {
			if(key != null && value != null){
				jobj.put(key, value);
			}
		} catch (JSONException e) {
		}
		return this;
	}
	
	public HttpParams put(String key, JSONObject value) {
		try {
			if(key != null && value != null){
				jobj.put(key, value);
			}
		} catch (JSONException e) {
		}
		return this;
	}
	
	public HttpParams put(String key, int value) {
		try {
			if(key != null){
				jobj.put(key, value);
			}
		} catch (JSONException e) {
		}
		return this;
	}
	
	public HttpParams put(String key, boolean value) {
		try {
			if(key != null){
				jobj.put(key, value);
			}
		} catch (JSONException e) {
		}
		return this;
	}
	
	public HttpParams put(String key, long value) {
		try {
			if(key != null){
				jobj.put(key, value);
			}
		} catch (JSONException e) {
		}
		return this;
	}
	
	public HttpParams put(String key, double value) {
		try {
			// org.json rejects NaN and infinite doubles with JSONException, so such a value leaves
			// the map unchanged.
			if(key != null){
				jobj.put(key, value);
			}
		} catch (JSONException e) {
		}
		return this;
	}
	
	public Object get(String key){
		try {
			// A missing key makes get throw JSONException, which is turned into a null return.
			return jobj.get(key);
		} catch (JSONException e) {
			return null;
		}
	}
	
	public String toJsonString(){
		return jobj.toString();
	}
	
	public JSONObject toJson(){
		return jobj;
	}
	
	public String toUrlString() {
		Iterator<String> it = jobj.keys();
		StringBuilder stringBuilder = new StringBuilder();
		while (it.hasNext()) {
			String key = it.next();
			// Each value is taken in its string form and UTF-8 URL-encoded, while keys go in as
			// given; for example a value of x y under key q yields q=x+y.
			String value = jobj.optString(key);
			if(value != null){
				if (stringBuilder.length() > 0) {
					stringBuilder.append("&");
				}
				stringBuilder.append(key);
				stringBuilder.append("=");
				try {
					stringBuilder.append(URLEncoder.encode(value, "utf-8"));
				} catch (UnsupportedEncodingException e) {
				}
			}
		}
		return stringBuilder.toString();
	}
	
	@Override
	public String toString() {
		return toUrlString();
	}

}
