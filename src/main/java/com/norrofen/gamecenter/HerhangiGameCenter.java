/*
 * Connects a Unity game to Google Play Games sign-in, leaderboards and achievements through a
 * GameHelper created on the UI thread. Sign-in results go back to Unity as SignInSucceeded or
 * SignInFailed messages on the _HerhangiGameCenter object, and activity results reach the helper
 * through a global listener registered on the hosting HerhangiUnityActivity. Every public call
 * posts its work to the UI thread, after the helper setup posted by the constructor.
 */
package com.norrofen.gamecenter;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.games.Games;
import com.norrofen.herhangiactivity.HerhangiActivityListener;
import com.norrofen.herhangiactivity.HerhangiUnityActivity;
import com.unity3d.player.UnityPlayer;

public class HerhangiGameCenter {
	
	GameHelper _helper;
	HerhangiUnityActivity _activity;
	
	/**
	 * Request codes for the leaderboard and achievement screens; their results reach the helper
	 * through the global listener like any other.
	 */
	int REQUEST_CODE_LEADERBOARD = 3110;
	int REQUEST_CODE_ACHIEVEMENTS = 3111;
	
	GameHelper.GameHelperListener GameHelperListener = new GameHelper.GameHelperListener() {
		
		@Override
		public void onSignInSucceeded() {
			Log.i("HerhangiGameCenter", "onSignInSucceeded");
			UnityPlayer.UnitySendMessage("_HerhangiGameCenter", "SignInSucceeded", "");
		}
		
		@Override
		public void onSignInFailed() {
			Log.i("HerhangiGameCenter", "onSignInFailed");
			UnityPlayer.UnitySendMessage("_HerhangiGameCenter", "SignInFailed", "");
		}
	};
	
	HerhangiActivityListener ActivityListener = new HerhangiActivityListener() {
		@Override
		public void OnActivityResult(int request, final int result, Intent data) {
			Log.i("HerhangiGameCenter", "ActivityListenerGotValue: " + String.valueOf(result));
			// Forwards every activity result, whatever its request code, so the helper receives
			// results of any activity started from this host.
			_helper.onActivityResult(request, result, data);
		}
	};
	
	public HerhangiGameCenter() {
		// The cast requires the current Unity activity to be a HerhangiUnityActivity. Registration
		// under this fixed id returns false if another instance already registered, leaving the
		// first instance's listener in place.
		_activity = (HerhangiUnityActivity) UnityPlayer.currentActivity;
		_activity.AddGlobalListener("HerhangiGameCenter", ActivityListener);
		
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				_helper = new GameHelper(_activity, GameHelper.CLIENT_GAMES);
				_helper.setup(GameHelperListener);
				_helper.onStart(_activity);
			}
		});
	}
	
	public void SignIn() {
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				_helper.beginUserInitiatedSignIn();
			}
		});
	}
	
	public void SignOut() {
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				_helper.signOut();
			}
		});
	}
	
	public void SubmitScore(final String leaderboardId, final int score) {
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				Games.Leaderboards
						.submitScore(_helper.getApiClient(), leaderboardId, score);
			}
		});
	}
	
	public void ShowAllLeaderboards() {
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				_activity.startActivityForResult(Games.Leaderboards
						.getAllLeaderboardsIntent(_helper.getApiClient()), REQUEST_CODE_LEADERBOARD);
			}
		});
	}
	
	public void ShowLeaderboard(final String leaderboardId) {
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				_activity.startActivityForResult(Games.Leaderboards
						.getLeaderboardIntent(_helper.getApiClient(), leaderboardId), REQUEST_CODE_LEADERBOARD);
			}
		});
	}
	
	public void IncrementAchievement(final String achievementId, final int value) {
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				Games.Achievements.increment(_helper.getApiClient(), achievementId, value);
			}
		});
	}
	
	public void UnlockAchievement(final String achievementId) {
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				Games.Achievements.unlock(_helper.getApiClient(), achievementId);
			}
		});
	}
	
	public void ShowAchievements() {
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				_activity.startActivityForResult(Games.Achievements
						.getAchievementsIntent(_helper.getApiClient()), REQUEST_CODE_ACHIEVEMENTS);
			}
		});
	}
}
