package com.misavan.sportmediapoc;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;

/**
 * Starts the app with Robolectric as the phone (kept out of the test run):
 * {@code Launcher <storage folder> <seconds>}. Prints once a second what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    public static void main(String[] args) {
        System.setProperty("launcher.storage", args[0]);
        System.setProperty("launcher.seconds", args[1]);
        System.exit(new JUnitCore().run(Launcher.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Phone.storage(Paths.get(System.getProperty("launcher.storage")));
        Phone phone = Phone.launch(false);
        phone.answerPermission(true);
        int toasts = 0;
        for (int s = 1; s <= Integer.parseInt(System.getProperty("launcher.seconds")); s++) {
            phone.run(1000);
            System.out.printf("%3ds  camera: %s  clock: %s  R/H/E: %s/%s/%s  pitch: %s  hitter: %s%n", s,
                    phone.text(R.id.tvCameraLogo), phone.text(R.id.tvDuration), phone.text(R.id.tvNYMR),
                    phone.text(R.id.tvNYMH), phone.text(R.id.tvNYME), phone.text(R.id.tvInfoPitching),
                    phone.text(R.id.tvInfoPersonName2));
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("      toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
        phone.close();
    }
}
