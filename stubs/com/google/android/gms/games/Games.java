// Stand-in for Google Play Games services (a sign-in service and game server), not rebuilt: only what the plug-in calls.
// Scores and achievements are kept in memory; the screens' intents carry what they show.
package com.google.android.gms.games;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;

public final class Games {
	public static final Object API = new Object();
	public static final String ACTION_SIGN_IN = "com.google.android.gms.games.SIGN_IN";

	/** The player signed in on the sign-in screen by whoever plays it (a test, the example); null when none. */
	public static String signedInPlayer;

	public static final LeaderboardService Leaderboards = new LeaderboardService();
	public static final AchievementService Achievements = new AchievementService();

	public static void signOut(GoogleApiClient client) {
		check(client);
		signedInPlayer = null;
	}

	static void check(GoogleApiClient client) {
		if (!client.hasConnectedApi(API)) {
			throw new IllegalStateException("GoogleApiClient is not connected to Games");
		}
	}

	/** The best score per leaderboard id. */
	public static class LeaderboardService {
		private final Bundle scores = new Bundle();

		public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			check(client);
			if (score > scores.getLong(leaderboardId, Long.MIN_VALUE)) {
				scores.putLong(leaderboardId, score);
			}
		}

		public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
			check(client);
			return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtras(scores);
		}

		public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
			check(client);
			Intent intent = new Intent("com.google.android.gms.games.SHOW_LEADERBOARD");
			if (scores.containsKey(leaderboardId)) {
				intent.putExtra(leaderboardId, scores.getLong(leaderboardId));
			}
			return intent;
		}
	}

	/** Steps per achievement id and the unlocked ids; the screen's intent carries them as "steps" and "unlocked". */
	public static class AchievementService {
		private final Bundle steps = new Bundle();
		private final ArrayList<String> unlocked = new ArrayList<>();

		public void increment(GoogleApiClient client, String achievementId, int numSteps) {
			check(client);
			steps.putInt(achievementId, steps.getInt(achievementId) + numSteps);
		}

		public void unlock(GoogleApiClient client, String achievementId) {
			check(client);
			if (!unlocked.contains(achievementId)) {
				unlocked.add(achievementId);
			}
		}

		public Intent getAchievementsIntent(GoogleApiClient client) {
			check(client);
			return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS").putExtra("steps", new Bundle(steps))
					.putStringArrayListExtra("unlocked", new ArrayList<>(unlocked));
		}
	}
}
