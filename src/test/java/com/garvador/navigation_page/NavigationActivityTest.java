package com.garvador.navigation_page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;

import com.garvador.app.TimetableWidget.R;
import com.garvador.app.TimetableWidget.Activity.CourseMainActivity;

@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {

	@Test
	public void firstRunShowsTheGuideAndALaterRunOpensTheTimetable() {
		NavigationActivity first = Robolectric.buildActivity(NavigationActivity.class).setup().get();
		assertFalse(first.isFinishing());
		assertNotNull(first.findViewById(R.id.new_user_input));

		NavigationActivity later = Robolectric.buildActivity(NavigationActivity.class).setup().get();
		assertTrue(later.isFinishing());
		Intent next = shadowOf(later).getNextStartedActivity();
		assertEquals(CourseMainActivity.class.getName(), next.getComponent().getClassName());
	}
}
