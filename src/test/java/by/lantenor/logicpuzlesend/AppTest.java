/*
 * Drives the app under Robolectric: each test starts MainActivity from the package's launch
 * intent, clicks buttons or list rows, takes the intent the current screen started and builds the
 * activity it names. The expected values rest on the seeded database, themes Numbers, Words and
 * Logic with ids 1 to 3 and puzzles with _id 1 to 9 in that order. The helpers share no fields;
 * what carries between steps is the activities passed along and the queue of started intents that
 * next consumes.
 */
package by.lantenor.logicpuzlesend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowToast;

// Each job runs from the launcher, MainActivity, and goes on with the intents that the screens start.
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startScreenOpensThemeListAndAllPuzzles() {
        MainActivity main = start();
        main.findViewById(R.id.btnAll).performClick();
        // next takes the btnAll intent off the queue before btnThemes is clicked, so open then
        // finds the themes intent.
        Intent all = next(main);
        assertEquals(ActivityAfterSelectTheme.class.getName(), all.getComponent().getClassName());
        // Without fname the puzzle list shows every puzzle.
        assertFalse(all.hasExtra("fname"));
        open(main, R.id.btnThemes, ActivityThemeList.class);
    }

    @Test
    public void themeListShowsCountsAndSendsThemeId() {
        ActivityThemeList themes = open(start(), R.id.btnThemes, ActivityThemeList.class);
        assertEquals(3, list(themes, R.id.listview1).getCount());
        assertEquals("Words", text(row(themes, R.id.listview1, 1), R.id.text11));
        // Counts CloseGuard reports, then builds the row again, so working out the completed count
        // must not add a report of an unclosed object.
        int openCursors = ShadowCloseGuard.getErrors().size();
        // Words has three seeded puzzles and none is solved yet.
        assertEquals("Completed 0 from 3", text(row(themes, R.id.listview1, 1), R.id.text22));
        assertEquals(openCursors, ShadowCloseGuard.getErrors().size());
        tap(themes, R.id.listview1, 1);
        // Position 1 is Words, the second theme inserted, so its id is 2.
        assertEquals(2, next(themes).getLongExtra("fname", 0));
        assertUp(themes, MainActivity.class);
    }

    @Test
    public void themePuzzleListShowsItsPuzzlesAndSendsIds() {
        Activity puzzles = puzzlesOfTheme(1);
        assertEquals(3, list(puzzles, R.id.listview_after_theme).getCount());
        assertEquals("Wet", text(row(puzzles, R.id.listview_after_theme, 1), R.id.text11));
        // Red marks an unsolved puzzle; onlyRightAnswerMarksPuzzleSolved checks for green after
        // solving.
        assertMark(puzzles, 1, R.drawable.shape_oval_red);
        tap(puzzles, R.id.listview_after_theme, 1);
        Intent intent = next(puzzles);
        assertEquals(Activity_show_puzzle.class.getName(), intent.getComponent().getClassName());
        // Wet is _id 5: the three Numbers puzzles come first, then Keys as 4 and Wet as 5.
        assertEquals(5, intent.getLongExtra("f_Id", 0));
        assertEquals(2, intent.getLongExtra("Id_Theme", 0));
        assertEquals(1, intent.getIntExtra("Id_pos", -1));
        assertUp(puzzles, ActivityThemeList.class);
    }

    @Test
    public void allPuzzlesListOpensPuzzleAtTappedPosition() {
        Activity puzzles = open(start(), R.id.btnAll, ActivityAfterSelectTheme.class);
        // Nine puzzles, three themes of three.
        assertEquals(9, list(puzzles, R.id.listview_after_theme).getCount());
        // Position 4 in _id order is the fifth puzzle, Wet; Activity_show_puzzle gets only the
        // position with Type_show 1 and looks it up in getRowsForTheme(0).
        tap(puzzles, R.id.listview_after_theme, 4);
        // Button 0 because the tap has already started the puzzle screen.
        Activity_show_puzzle puzzle = open(puzzles, 0, Activity_show_puzzle.class);
        assertEquals(1, puzzle.getIntent().getIntExtra("Type_show", 0));
        assertEquals("Wet", puzzle.getSupportActionBar().getTitle());
        assertEquals("What gets wetter the more it dries?", text(puzzle.getWindow().getDecorView(), R.id.tvText));
    }

    @Test
    public void onlyRightAnswerMarksPuzzleSolved() {
        ActivityThemeList themes = open(start(), R.id.btnThemes, ActivityThemeList.class);
        tap(themes, R.id.listview1, 0);
        Activity puzzles = open(themes, 0, ActivityAfterSelectTheme.class);
        tap(puzzles, R.id.listview_after_theme, 0);
        Activity puzzle = open(puzzles, 0, Activity_show_puzzle.class);
        // The answer to Next number is 32, so neither a near number nor empty input matches and
        // both show the wrong toast.
        for (String answer : new String[]{"31", ""}) {
            answer(puzzle, answer);
            assertEquals("Wrong answer, try again.", ShadowToast.getTextOfLatestToast());
        }
        // Requeried after wrong answers, the list must still show red.
        returnTo(puzzles);
        assertMark(puzzles, 0, R.drawable.shape_oval_red);
        // Spaces are trimmed before the case-insensitive compare, so this matches 32.
        answer(puzzle, " 32 ");
        assertEquals("Right! The puzzle is solved.", ShadowToast.getTextOfLatestToast());
        returnTo(puzzles);
        assertMark(puzzles, 0, R.drawable.shape_oval_green);
        returnTo(themes);
        // Numbers now has one of its three puzzles solved.
        assertEquals("Completed 1 from 3", text(row(themes, R.id.listview1, 0), R.id.text22));
    }

    @Test
    public void colourHelpShownUntilTwoClosingsCounted() {
        // Each visit builds a fresh puzzle list; the help fragment tagged login must appear on the
        // first two visits and not on the third.
        for (int visit = 0; visit < 3; visit++) {
            ActivityController<ActivityAfterSelectTheme> puzzles =
                    controller(start(), R.id.btnAll, ActivityAfterSelectTheme.class);
            Object help = puzzles.get().getFragmentManager().findFragmentByTag("login");
            if (visit < 2) {
                assertNotNull(help);
            } else {
                assertNull(help);
            }
            puzzles.destroy();
        }
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences(ActivityAfterSelectTheme.PREFS_NAME, 0);
        // Three visits leave the counter at 3.
        assertEquals(3, prefs.getInt("appReloaded", 0));
        // commit writes at once, so the next visit reads 9, and that visit must leave it at 9.
        prefs.edit().putInt("appReloaded", 9).commit();
        controller(start(), R.id.btnAll, ActivityAfterSelectTheme.class).destroy();
        assertEquals(9, prefs.getInt("appReloaded", 0));
    }

    private static MainActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails unless the launcher activity in the manifest is MainActivity.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // setup takes the activity through create, start and resume, so its views are ready to
        // click.
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    // Clicks the button (0: none, the activity has started its next screen already) and sets up
    // the screen that the started intent names.
    private static <T extends Activity> ActivityController<T> controller(Activity from, int button, Class<T> screen) {
        if (button != 0) {
            from.findViewById(button).performClick();
        }
        Intent intent = next(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    private static <T extends Activity> T open(Activity from, int button, Class<T> screen) {
        return controller(from, button, screen).get();
    }

    private static Activity puzzlesOfTheme(int position) {
        ActivityThemeList themes = open(start(), R.id.btnThemes, ActivityThemeList.class);
        tap(themes, R.id.listview1, position);
        return open(themes, 0, ActivityAfterSelectTheme.class);
    }

    private static ListView list(Activity activity, int listId) {
        return activity.findViewById(listId);
    }

    private static View row(Activity activity, int listId, int position) {
        ListView lv = list(activity, listId);
        // Asks the adapter for a new row view with no recycled view, so it shows the cursor's
        // current data.
        return lv.getAdapter().getView(position, null, lv);
    }

    private static void tap(Activity activity, int listId, int position) {
        ListView lv = list(activity, listId);
        // Passes the adapter's item id as the click id, as a real tap would.
        lv.performItemClick(row(activity, listId, position), position, lv.getAdapter().getItemId(position));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void assertMark(Activity puzzles, int position, int drawable) {
        ImageView mark = row(puzzles, R.id.listview_after_theme, position).findViewById(R.id.ivCompl);
        // Compares the resource id the drawable was loaded from, not its pixels.
        assertEquals(drawable, shadowOf(mark.getDrawable()).getCreatedFromResId());
    }

    private static void answer(Activity puzzle, String answer) {
        ((EditText) puzzle.findViewById(R.id.etAnswer)).setText(answer);
        puzzle.findViewById(R.id.btnCheck).performClick();
    }

    // Android requeries an activity's managed cursors when the user comes back to it; Robolectric
    // only keeps the list of them.
    private static void returnTo(Activity activity) {
        for (Cursor cursor : shadowOf(activity).getManagedCursors()) {
            cursor.requery();
        }
    }

    private static void assertUp(Activity activity, Class<?> parent) {
        // Presses the action bar's up button and expects the parent screen with
        // FLAG_ACTIVITY_CLEAR_TOP set.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        Intent up = next(activity);
        assertEquals(parent.getName(), up.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    private static Intent next(Activity activity) {
        // Removes and returns the oldest intent the activity started, or null when none is left,
        // so each started screen can be taken only once.
        return shadowOf(activity).getNextStartedActivity();
    }
}
