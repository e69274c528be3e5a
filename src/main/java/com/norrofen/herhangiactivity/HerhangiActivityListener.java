/*
 * Callback receiving an activity's request code, result code and returned Intent.
 */
package com.norrofen.herhangiactivity;

import android.content.Intent;

public interface HerhangiActivityListener  {
	public void OnActivityResult(int request, int result, Intent data);
}
