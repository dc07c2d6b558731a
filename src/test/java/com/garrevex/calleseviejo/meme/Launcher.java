/*
 * One loop does the work. Each pass builds the activity the pending intent names, runs the main
 * looper, and prints screen and dialog texts when they change. It then takes the next started
 * intent and taps a showing dialog or the promo screen. The run ends after QUIET_MILLIS without a
 * change in output, and the server is stopped. Two helpers walk the view tree, one to find the
 * first Button and one to gather visible texts.
 */
package com.garrevex.calleseviejo.meme;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.nio.file.Paths;
import java.time.Duration;

import promoserver.PromoServer;

/**
 * Starts the app under Robolectric as a phone would: the host's part only. It creates the activity
 * the launcher intent names, follows each activity the app starts, and taps for the user where the
 * app waits for a tap, printing each screen with its visible texts. The replacement promotion
 * server runs meanwhile on the port of promo.base with the data file promo.data. Options (-D):
 * region (a country code, e.g. DE), consent (personalized, non-personalized or none), promo (close
 * or tap).
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    /**
     * Each change in printed output restarts this ten-second count.
     */
    private static final long QUIET_MILLIS = 10000;

    @Test
    public void launch() throws Exception {
        // For example, region=de becomes the qualifier +en-rDE, whose country the consent stub
        // checks against its EEA list.
        String region = System.getProperty("region", "");
        if (!region.isEmpty()) {
            RuntimeEnvironment.setQualifiers("+en-r" + region.toUpperCase());
        }
        HttpServer server = PromoServer.start(URI.create(System.getProperty("promo.base")).getPort(),
                Paths.get(System.getProperty("promo.data")));
        Robolectric.setupContentProvider(PicassoProvider.class);
        Application app = RuntimeEnvironment.getApplication();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        String shown = "";
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < QUIET_MILLIS) {
            // An intent naming a component replaces the current screen. One without a component,
            // such as a store link, is only printed, and the previous screen stays current.
            if (next != null && next.getComponent() != null) {
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
            } else if (next != null) {
                System.out.println("-> opens " + next.getData());
            }
            // Simulated time moves 100 ms, then a real 100 ms sleep lets background threads, such
            // as the promo request, progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            Dialog dialog = ShadowDialog.getLatestDialog();
            boolean dialogShown = dialog != null && dialog.isShowing();
            // The dialog's texts are part of the snapshot, so a dialog opening or closing counts
            // as a change on the same screen.
            String texts = screen.getClass().getSimpleName() + ": " + texts(screen.getWindow().getDecorView())
                    + (dialogShown ? "\n  dialog: " + texts(dialog.getWindow().getDecorView()) : "");
            if (!texts.equals(shown)) {
                System.out.println(texts);
                shown = texts;
                quietSince = System.currentTimeMillis();
            }
            // Taken after the snapshot, so a start caused in this pass is built at the top of the
            // next one. The taps below wait while a start is pending, and a showing dialog comes
            // before the promo buttons.
            next = shadowOf(app).getNextStartedActivity();
            View close = screen.findViewById(R.id.clsBtn);
            if (next == null && dialogShown) {
                tap(dialog);
            } else if (next == null && close != null && close.isShown()) {
                // Only promo=tap taps the promotion frame; any other value taps close.
                String promo = System.getProperty("promo", "close");
                System.out.println("-> taps promo: " + promo);
                (promo.equals("tap") ? screen.findViewById(R.id.promotion_frame) : close).performClick();
            }
        }
        server.stop(0);
        System.out.println("(nothing more happens)");
    }

    private static void tap(Dialog dialog) {
        // A dialog other than an AlertDialog is taken for the interstitial, and its first Button
        // is clicked. An AlertDialog is taken for the consent form: none cancels it, personalized
        // clicks the positive button, and any other value clicks the negative one.
        if (!(dialog instanceof AlertDialog)) {
            System.out.println("-> taps Close");
            button(dialog.getWindow().getDecorView()).performClick();
        } else {
            String consent = System.getProperty("consent", "personalized");
            System.out.println("-> taps consent: " + consent);
            if (consent.equals("none")) {
                dialog.cancel();
            } else {
                ((AlertDialog) dialog).getButton(consent.equals("personalized")
                        ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
            }
        }
    }

    private static View button(View view) {
        // Searches depth-first with children in order, returning the first Button found or null.
        View button = view instanceof Button ? view : null;
        for (int i = 0; button == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            button = button(((ViewGroup) view).getChildAt(i));
        }
        return button;
    }

    private static String texts(View view) {
        // Hidden views yield nothing. A TextView (Buttons included) or an ImageView with a
        // description ends the descent, and other groups concatenate their children. For example,
        // text Hi above a Close button gives "[Hi] [Close] ".
        if (!view.isShown()) {
            return "";
        }
        if (view instanceof TextView) {
            return "[" + ((TextView) view).getText() + "] ";
        }
        if (view instanceof ImageView && view.getContentDescription() != null) {
            return "[image: " + view.getContentDescription() + "] ";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
