/*
 * Checks that GlobalVarUtil reads values back in two stores: values kept with an activity, and
 * application-wide values in a named preference file. A key that was never set must return the
 * caller's default.
 */
package com.yx9158.external;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlobalVarUtilTest {

	@Test
	public void valuesReadBackAndDefaultsWhenUnset() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// These values are kept with the activity passed in.
		GlobalVarUtil.setValue("name", "alice", activity);
		GlobalVarUtil.setValue("count", 3, activity);
		assertEquals("alice", GlobalVarUtil.getValue("name", activity, "none"));
		assertEquals(3, GlobalVarUtil.getValue("count", activity, 0));
		// "other" was never set, so the default comes back unchanged.
		assertEquals("none", GlobalVarUtil.getValue("other", activity, "none"));

		Context app = RuntimeEnvironment.getApplication();
		// The preference file name, "prefs", is the second argument to every application-wide
		// call.
		GlobalVarUtil.setApplicationStringValue(app, "prefs", "name", "bob");
		GlobalVarUtil.setApplicationIntValue(app, "prefs", "count", 4);
		GlobalVarUtil.setApplicationLongValue(app, "prefs", "time", 5L);
		assertEquals("bob", GlobalVarUtil.getApplicationStringValue(app, "prefs", "name", ""));
		assertEquals(4, GlobalVarUtil.getApplicationIntValue(app, "prefs", "count", 0));
		assertEquals(Long.valueOf(5L), GlobalVarUtil.getApplicationLongValue(app, "prefs", "time", 0L));
		// File "other" has no "time" key, so the default 9 comes back, showing that file names
		// keep stores apart.
		assertEquals(Long.valueOf(9L), GlobalVarUtil.getApplicationLongValue(app, "other", "time", 9L));
	}
}
