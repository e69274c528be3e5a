/*
 * Checks how HerhangiUnityActivity relays onActivityResult: the one listener for the request code
 * is called first, then every named global listener. Adding under a taken code or name returns
 * false and keeps the first listener; removing one stops its calls.
 */
package com.norrofen.herhangiactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.norrofen.UnityHost;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HerhangiUnityActivityTest {

	@Test
	public void relaysEachResultToItsCodesListenerThenEveryGlobalOne() {
		HerhangiUnityActivity activity = UnityHost.launch();
		List<String> got = new ArrayList<>();
		assertTrue(activity.AddListener(1, (request, result, data) -> got.add("one " + result)));
		assertFalse(activity.AddListener(1, (request, result, data) -> got.add("taken " + result)));
		activity.AddListener(2, (request, result, data) -> got.add("two " + result));
		assertTrue(activity.AddGlobalListener("a", (request, result, data) -> got.add("a " + request)));
		assertFalse(activity.AddGlobalListener("a", (request, result, data) -> got.add("taken a " + request)));
		activity.AddGlobalListener("b", (request, result, data) -> got.add("b " + request));

		shadowOf(activity).callOnActivityResult(1, 5, null);
		assertEquals("one 5", got.get(0));
		// Global listeners are compared as a set, since this test fixes no order among them; size
		// 3 rules out the rejected ones.
		assertEquals(Set.of("one 5", "a 1", "b 1"), Set.copyOf(got));
		assertEquals(3, got.size());

		got.clear();
		activity.RemoveListener(1);
		activity.RemoveGlobalListener("a");
		shadowOf(activity).callOnActivityResult(1, 5, null);
		assertEquals(List.of("b 1"), got);
	}
}
