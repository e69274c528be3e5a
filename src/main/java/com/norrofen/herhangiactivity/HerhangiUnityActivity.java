/*
 * Unity host activity that fans out onActivityResult to registered listeners: one optional
 * listener per request code, plus every global listener keyed by a string id.
 */
package com.norrofen.herhangiactivity;

import android.content.Intent;

import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;
import java.util.Map;

public class HerhangiUnityActivity extends UnityPlayerActivity {

    private HashMap<Integer, HerhangiActivityListener> OnActivityResultListeners = new HashMap<Integer, HerhangiActivityListener>();
	private HashMap<String, HerhangiActivityListener> OnActivityResultGlobalListeners = new HashMap<String, HerhangiActivityListener>();
	
	/**
	 * Registration never replaces an existing listener; a duplicate id leaves the map unchanged
	 * and returns false. Removing an unknown id does nothing.
	 */
	public boolean AddGlobalListener(String id, HerhangiActivityListener internal_listener) {
		if(OnActivityResultGlobalListeners.containsKey(id)) {
			return false;
		}
		
		OnActivityResultGlobalListeners.put(id, internal_listener);
		return true;
	}
	
	public void RemoveGlobalListener(String id) {
		if(OnActivityResultGlobalListeners.containsKey(id)) {
			OnActivityResultGlobalListeners.remove(id);
		}
	}
	
	public boolean AddListener(int id, HerhangiActivityListener internal_listener) {
		if(OnActivityResultListeners.containsKey(id)) {
			return false;
		}
		
		OnActivityResultListeners.put(id, internal_listener);
		return true;
	}
	
	public void RemoveListener(int id) {
		if(OnActivityResultListeners.containsKey(id)) {
			OnActivityResultListeners.remove(id);
		}
	}
	
	@Override
	protected void onActivityResult(int request, int result, Intent data) {
		
		super.onActivityResult(request, result, data);
		
		// The request-code listener runs first, after Unity's own handling in super, then each
		// global listener receives the same result regardless of request code, in HashMap order,
		// which is unspecified.
		if(OnActivityResultListeners.containsKey(request)) {
			OnActivityResultListeners.get(request).OnActivityResult(request, result, data);
		}
		
		for (Map.Entry<String, HerhangiActivityListener> entry : OnActivityResultGlobalListeners.entrySet()) {
			entry.getValue().OnActivityResult(request, result, data);
		}
	}
	
}
