package com.garvador.app.TimetableWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.garvador.app.TimetableWidget.Activity.AboutActivity;
import com.garvador.app.TimetableWidget.Activity.CopyrightActivity;
import com.garvador.app.TimetableWidget.Activity.CourseMainActivity;
import com.garvador.app.TimetableWidget.Activity.MoreActivity;
import com.garvador.app.TimetableWidget.Activity.TimeSetting;
import com.garvador.app.TimetableWidget.NewFeatureNavigation.NewFeatherNavigation;
import com.garvador.app.TimetableWidget.ShareCenter.HelpActivityShareCode;
import com.garvador.app.TimetableWidget.ShareCenter.SharedCodeActivity;
import com.garvador.app.TimetableWidget.Wali.RenrenUtil;

/** The More grid, About, copyright, help screens and the Renren share, each reached as the app reaches it. */
@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest {

	/** Opens the main screen, picks a menu item and returns the screen it started, opened. */
	private static <T extends Activity> T fromMainMenu(int itemId, Class<T> screen) {
		// setup() takes the activity through create, start and resume, so its options menu can be
		// built into a fresh MenuBuilder.
		CourseMainActivity main = Robolectric.buildActivity(CourseMainActivity.class).setup().get();
		MenuBuilder menu = new MenuBuilder(main);
		main.onCreateOptionsMenu(menu);
		// A true return means the item was handled. The started intent is then checked by class
		// name and reused to build the screen, so that screen receives the same extras the app
		// sends.
		assertTrue(main.onOptionsItemSelected(menu.findItem(itemId)));
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/**
	 * Depth-first search in child order that returns the first view of the type, the root
	 * included, or null when none matches.
	 */
	private static View find(View root, Class<?> type) {
		if (type.isInstance(root)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Same search, but it matches a Button whose text equals the given string resource;
	 * contentEquals compares against the CharSequence text.
	 */
	private static Button button(View root, int textId) {
		String text = root.getContext().getString(textId);
		if (root instanceof Button && text.contentEquals(((Button) root).getText())) {
			return (Button) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				Button found = button(((ViewGroup) root).getChildAt(i), textId);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * The cell for the enum's ordinal is built from the adapter rather than taken from the
	 * laid-out children, and its image button is clicked.
	 */
	private static void tap(LMoreView grid, LMoreHandler.ID id) {
		View cell = grid.getAdapter().getView(id.ordinal(), null, grid);
		cell.findViewById(R.id.imageButton1).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void moreGridSendsFeedbackRecommendsRatesShowsCopyrightRefreshesAndAsksBeforeExit() {
		MoreActivity more = fromMainMenu(R.id.item_more, MoreActivity.class);
		LMoreView grid = (LMoreView) find(more.getWindow().getDecorView(), LMoreView.class);
		// The grid has one cell per ID declared before COUNT.
		assertEquals(LMoreHandler.ID.COUNT.ordinal(), grid.getAdapter().getCount());
		assertTrue(grid.getChildAt(0).getHeight() > 0); // the cells show on the screen

		tap(grid, LMoreHandler.ID.FEEDBACK);
		// Feedback starts a chooser; the mail intent it wraps is read from EXTRA_INTENT.
		Intent mail = shadowOf(more).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals(more.getString(R.string.string_feedback_title), mail.getStringExtra(Intent.EXTRA_SUBJECT));

		tap(grid, LMoreHandler.ID.RECOMMEND);
		Intent recommend = shadowOf(more).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(recommend.getStringExtra(Intent.EXTRA_TEXT).startsWith(more.getString(R.string.string_more_recommendtofriends)));

		// Rating opens the market details page for the app's own package.
		tap(grid, LMoreHandler.ID.COMMENT);
		assertEquals("market://details?id=com.garvador.app.TimetableWidget",
				shadowOf(more).getNextStartedActivity().getData().toString());

		tap(grid, LMoreHandler.ID.UPDATE);
		// The update cell starts no activity, so nothing is queued.
		assertEquals(null, shadowOf(more).getNextStartedActivity());

		tap(grid, LMoreHandler.ID.ABOUT);
		Intent about = shadowOf(more).getNextStartedActivity();
		assertEquals(CopyrightActivity.class.getName(), about.getComponent().getClassName());
		CopyrightActivity copyright = Robolectric.buildActivity(CopyrightActivity.class, about).setup().get();
		LCopyright lCopyright = (LCopyright) find(copyright.getWindow().getDecorView(), LCopyright.class);
		assertEquals(copyright.getString(R.string.link_text_manual),
				((TextView) lCopyright.getChildAt(0)).getText().toString());

		// The two refreshes must run in this order: the first reports success and the second
		// reports that none is needed.
		tap(grid, LMoreHandler.ID.REFRESH);
		assertEquals(more.getString(R.string.string_refresh_success), ShadowToast.getTextOfLatestToast());
		tap(grid, LMoreHandler.ID.REFRESH);
		assertEquals(more.getString(R.string.string_refresh_no_need), ShadowToast.getTextOfLatestToast());

		// Exit asks first. Pressing android.R.id.button2, the alert's negative button, must close
		// the dialog.
		tap(grid, LMoreHandler.ID.EXIT);
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		exit.findViewById(android.R.id.button2).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(!exit.isShowing());
	}

	@Test
	public void itemSettingsPreviewAndSaveTheChosenDisplay() {
		// Built directly rather than through the main menu.
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		LMoreView grid = (LMoreView) find(more.getWindow().getDecorView(), LMoreView.class);
		tap(grid, LMoreHandler.ID.ITEMSETTING);
		Dialog dialog = ShadowDialog.getLatestDialog();
		View content = dialog.getWindow().getDecorView();
		assertNotNull(content.findViewById(R.id.itemView1));
		((android.widget.SeekBar) content.findViewById(R.id.seekBar1)).setProgress(21);
		// the first spinner of item_setting is the item style
		((LSpinner) find(content, LSpinner.class)).setSelected(1);
		// Confirming saves the seek bar value 21 as the text size and spinner choice 1 as the item
		// style in the "Configure" preferences. It also sets the itemChanged flag on the
		// application, which is cast to LSkin.
		button(content, R.string.string_button_confirm).performClick();

		assertTrue(!dialog.isShowing());
		android.content.SharedPreferences configure = more.getSharedPreferences("Configure", Context.MODE_PRIVATE);
		assertEquals(21, configure.getInt("configure_item_textsize", -1));
		assertEquals(1, configure.getInt("configure_item_style", -1));
		assertTrue(((LSkin) more.getApplication()).itemChanged);
	}

	@Test
	public void aboutShowsTheVersionAndAnswersTheUpdateCheck() {
		AboutActivity about = fromMainMenu(R.id.item_about, AboutActivity.class);
		assertEquals("1.0", ((TextView) about.findViewById(R.id.textView_version_code)).getText().toString());
		// The click handler is called directly with a null view; idling the main looper before
		// reading the latest toast lets the no-new-version message appear.
		about.onClickCheckUpdate(null);
		ShadowLooper.idleMainLooper();
		assertEquals(about.getString(R.string.string_more_nonewversion), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void helpItemOpensTheThreePageFeatureTour() {
		NewFeatherNavigation tour = fromMainMenu(R.id.item_help_to_use, NewFeatherNavigation.class);
		ViewPager pager = (ViewPager) tour.findViewById(R.id.navigation_pager);
		assertEquals(3, pager.getAdapter().getCount());
		// Index 2 is the last of the tour's three pages.
		pager.setCurrentItem(2);
		ShadowLooper.idleMainLooper();
		assertEquals(2, pager.getCurrentItem());
	}

	@Test
	public void classTimeHelpMarksTheControlsAndTellsWhatEachDoes() {
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), TimeSetting.class);
		intent.putExtra("KEY_USERTERM_DO_WHAT", 0);
		TimeSetting timeSetting = Robolectric.buildActivity(TimeSetting.class, intent).setup().get();
		timeSetting.findViewById(R.id.timesetting_button_help).performClick();
		Dialog help = ShadowDialog.getLatestDialog();
		// The help is an LHelpDialog whose radio group holds six spots. Checking spot 1 shows its
		// message in the latest dialog's first TextView.
		assertTrue(help instanceof LHelpDialog && help.isShowing());
		android.widget.RadioGroup spots = (android.widget.RadioGroup) find(help.getWindow().getDecorView(), android.widget.RadioGroup.class);
		assertEquals(6, spots.getChildCount());
		spots.check(spots.getChildAt(1).getId());
		TextView message = (TextView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class);
		assertEquals(timeSetting.getString(R.string.string_help_timesetting_add), message.getText().toString());
		// the first spot has no message: it closes the help
		spots.check(spots.getChildAt(0).getId());
		assertTrue(!help.isShowing());
	}

	@Test
	public void shareCodeHelpGoesOnToANewShareCode() {
		HelpActivityShareCode help = Robolectric.buildActivity(HelpActivityShareCode.class).setup().get();
		// Going on must start SharedCodeActivity in the STATE_NEW state and finish the help
		// screen.
		help.onClickGo(null);
		Intent next = shadowOf(help).getNextStartedActivity();
		assertEquals(SharedCodeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(SharedCodeActivity.START_STATE.STATE_NEW.ordinal(), next.getIntExtra(SharedCodeActivity.key_start_state, -1));
		assertTrue(help.isFinishing());
	}

	@Test
	public void renrenShareUploadsAShotOfTheTimetable() {
		// AsyncTasks run inline on the calling thread, so their work is done before the
		// screenshot.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the timetable lays its views out before the shot
		CourseMainActivity main = Robolectric.buildActivity(CourseMainActivity.class).setup().get();
		// Clears earlier toasts so the count below covers only the share.
		ShadowToast.reset();
		shadowOf(main).clickMenuItem(R.id.item_share_to_renren_list);
		ShadowLooper.idleMainLooper();
		// The screenshot is written to the cache directory and must not be empty.
		assertTrue(new File(main.getCacheDir(), "tmp_screen_shot.jpeg").length() > 0);
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("", ShadowToast.getTextOfLatestToast()); // RenrenUtil's upload listener: done
	}
}
