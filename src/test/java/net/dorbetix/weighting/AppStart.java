package net.dorbetix.weighting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import net.dorbetix.weight.loss.tracker.R;

/**
 * The app's start under Robolectric, as the launcher starts it (README: mvn test -Dtest=AppStart).
 * It prints each screen and, on the units screen of a first launch, picks pounds.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        ActivityController<MainActivity> main = Screen.launch();
        print("Main screen", main.get());
        // With no first launch stored, the main screen opens the units screen on its own.
        IntroUnitsActivity units = Screen.follow(main.get(), IntroUnitsActivity.class).get();
        print("Units screen (opened on first launch; picking Pounds)", units);
        Screen.click(units, R.id.pounds);
        // Walks the main screen back through restart to resume, as if returning from the units
        // screen, so it reads the stored units again.
        main.pause().stop().restart().start().resume();
        // The goals view appears only after the data loads, so the test waits for it.
        Screen.waitFor(() -> Screen.shown(main.get().findViewById(R.id.goals)));
        print("Main screen", main.get());
    }

    private static void print(String title, android.app.Activity activity) {
        System.out.println("== " + title + " ==\n" + Screen.dump(activity.getWindow().getDecorView()));
    }
}
