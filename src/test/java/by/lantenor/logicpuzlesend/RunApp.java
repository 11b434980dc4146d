/*
 * Walks from the start screen through the first theme to its first puzzle, building each screen
 * from the intent the one before it started and drawing it right after setup. The files come out
 * in the order start screen, theme list, puzzle list, the dialog open over that list, and the
 * puzzle.
 */
package by.lantenor.logicpuzlesend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric from its launcher, MainActivity, and goes the way a new user
 * does: Themes, the first theme, its first puzzle. Each screen is saved as target/screens/N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    /**
     * Incremented before use in save, so the first file is 1.png.
     */
    private int screen;

    @Test
    public void run() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        save(main.getWindow().getDecorView());
        main.findViewById(R.id.btnThemes).performClick();
        Activity themes = next(main);
        Activity puzzles = next(click(themes, R.id.listview1));
        // The latest dialog, opened with the puzzle list, is saved between the list and the
        // puzzle.
        save(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        next(click(puzzles, R.id.listview_after_theme));
    }

    private Activity click(Activity activity, int listId) {
        ListView lv = activity.findViewById(listId);
        // Taps row 0, passing the list's first child as its view.
        lv.performItemClick(lv.getChildAt(0), 0, lv.getAdapter().getItemId(0));
        return activity;
    }

    private Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        save(activity.getWindow().getDecorView());
        return activity;
    }

    private void save(View view) throws Exception {
        // The view must already have a nonzero size; createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Relative to the working directory; mkdirs leaves an existing folder as it is.
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + ++screen + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
