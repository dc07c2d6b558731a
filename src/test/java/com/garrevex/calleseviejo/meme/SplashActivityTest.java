/*
 * Launches SplashActivity with a given stored consent status and checks the hand-over: the final
 * stored status, GettiActivity started next, and the splash finishing. A stored status is kept.
 * Without a region qualifier, UNKNOWN becomes PERSONALIZED. Under de-rDE the stubbed consent form
 * is shown, and its answer is stored, or NON_PERSONALIZED when it is cancelled.
 */
package com.garrevex.calleseviejo.meme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.garrevex.calleseviejo.meme.items.GettiActivity;
import com.garrevex.calleseviejo.meme.items.SplashActivity;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private SplashActivity launch(ConsentStatus stored) {
        consent().setConsentStatus(stored);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The consent stubs answer through Handler posts on the main looper, so idling it runs the
        // update and form callbacks before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    private static ConsentInformation consent() {
        return ConsentInformation.getInstance(RuntimeEnvironment.getApplication());
    }

    private static void assertHandedOver(SplashActivity splash, ConsentStatus expected) {
        assertEquals(expected, consent().getConsentStatus());
        assertEquals(GettiActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void storedStatusIsKeptAndPromoOpens() {
        assertHandedOver(launch(ConsentStatus.NON_PERSONALIZED), ConsentStatus.NON_PERSONALIZED);
    }

    @Test
    public void unknownOutsideTheEeaIsPersonalized() {
        assertHandedOver(launch(ConsentStatus.UNKNOWN), ConsentStatus.PERSONALIZED);
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void unknownInTheEeaAsksAndStoresTheChoice() {
        // The DE country is in the stub's EEA list, so the form appears. Its positive button is
        // "Personalized ads", and the extra idle delivers that choice before the checks.
        SplashActivity splash = launch(ConsentStatus.UNKNOWN);
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertHandedOver(splash, ConsentStatus.PERSONALIZED);
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void formClosedUndecidedIsNonPersonalized() {
        SplashActivity splash = launch(ConsentStatus.UNKNOWN);
        // In the stub, cancelling reports UNKNOWN to onConsentFormClosed, and the app is expected
        // to store NON_PERSONALIZED for it.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertHandedOver(splash, ConsentStatus.NON_PERSONALIZED);
    }
}
