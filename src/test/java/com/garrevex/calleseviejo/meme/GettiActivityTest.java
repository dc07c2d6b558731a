/*
 * Runs GettiActivity under Robolectric against a local PromoServer, whose promotions file each
 * test rewrites before building the screen. open() sets the answer and a NON_PERSONALIZED consent.
 * promoShown() waits until the close button is visible, and assertOpened() pops started intents in
 * order. The server and the data path are set up once and shared by every test of the class.
 */
package com.garrevex.calleseviejo.meme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrevex.calleseviejo.meme.items.GettiActivity;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import promoserver.PromoServer;

/** Runs the promo screen against the replacement promotion server, with data files of its own. */
@RunWith(RobolectricTestRunner.class)
public class GettiActivityTest {

    /**
     * Only the port of promo.base is used, and requests go to localhost, as PROMO shows. Without
     * the property, URI.create throws and the class cannot load.
     */
    private static final int PORT = URI.create(System.getProperty("promo.base")).getPort();
    private static final String PROMO = "http://localhost:" + PORT;
    private static Path data;
    private static HttpServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The data file is not created here; open() writes or deletes it. The image sits beside it
        // because the server answers GET /<name> from that folder. So /promo.png is found and
        // /missing.png gives 404.
        data = Files.createTempDirectory("promo").resolve("promotions.json");
        Files.copy(Paths.get("stubs/server/promo.png"), data.resolveSibling("promo.png"));
        server = PromoServer.start(PORT, data);
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    private static GettiActivity open(String answer) throws Exception {
        // A null answer deletes the data file, so the server's POST gets 404. Any other text
        // replaces what the previous test left.
        if (answer == null) {
            Files.deleteIfExists(data);
        } else {
            Files.write(data, answer.getBytes("UTF-8"));
        }
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        Robolectric.setupContentProvider(PicassoProvider.class);
        return Robolectric.buildActivity(GettiActivity.class).setup().get();
    }

    private static String entry(String status, String image) {
        return "{\"com.garrevex.calleseviejo.meme\": {\"status\": \"" + status + "\", \"image\": \"" + PROMO + image
                + "\", \"package\": \"com.example.promoted\"}}";
    }

    /**
     * Each of up to 100 rounds sleeps 50 ms of real time, letting background threads work, then
     * runs 50 ms of main-looper time for what they posted. That gives about 5 s at most before the
     * final assert fails.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(condition.getAsBoolean());
    }

    private static GettiActivity promoShown() throws Exception {
        GettiActivity promo = open(entry("on", "/promo.png"));
        await(() -> promo.findViewById(R.id.clsBtn).getVisibility() == View.VISIBLE);
        return promo;
    }

    private static void assertOpened(GettiActivity promo, String expected) {
        // Each call consumes the next started intent. One with a component is compared by class
        // name, one without by its data URI, so two calls in a row check the start order.
        Intent next = shadowOf(promo).getNextStartedActivity();
        assertEquals(expected, next.getComponent() != null ? next.getComponent().getClassName() : next.getDataString());
    }

    @Test
    public void promoEntryShowsTheImage() throws Exception {
        GettiActivity promo = promoShown();
        assertNotNull(((ImageView) promo.findViewById(R.id.ivload)).getDrawable());
        assertEquals(View.INVISIBLE, promo.findViewById(R.id.texttit).getVisibility());
        assertEquals(View.VISIBLE, promo.findViewById(R.id.promotion_frame).getVisibility());
    }

    @Test
    public void closeButtonOpensTheMainScreen() throws Exception {
        GettiActivity promo = promoShown();
        promo.findViewById(R.id.clsBtn).performClick();
        assertOpened(promo, MainActivity.class.getName());
        assertTrue(promo.isFinishing());
    }

    @Test
    public void promoTapOpensTheMainScreenAndTheStorePage() throws Exception {
        GettiActivity promo = promoShown();
        promo.findViewById(R.id.promotion_frame).performClick();
        assertOpened(promo, "market://details?id=com.example.promoted");
        assertOpened(promo, MainActivity.class.getName());

        // Without a store app, the store's web page.
        String web = "https://play.google.com/store/apps/details?id=com.example.promoted";
        // Registering a browser for the web URL and turning on activity checks makes the
        // unresolvable market intent fail while the web one resolves. The second tap therefore
        // exercises the web-page fallback.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(promo.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        promo.findViewById(R.id.promotion_frame).performClick();
        assertOpened(promo, web);
        assertOpened(promo, MainActivity.class.getName());
    }

    @Test
    public void otherwiseTheInterstitialShowsAndItsCloseOpensTheMainScreen() throws Exception {
        // Status off, then an answer that is not JSON, then an image that fails, then a failed request.
        for (String answer : new String[] {entry("off", "/promo.png"), "no promotions", entry("on", "/missing.png"), null}) {
            GettiActivity promo = open(answer);
            // Close dismissed the previous pass's dialog, so this wait only ends on the new one.
            await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            // The interstitial stub's content layout holds its text at index 0 and its Close
            // button at index 1.
            ViewGroup interstitial = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog()
                    .findViewById(android.R.id.content)).getChildAt(0);
            // The stub adds (non-personalized) only when the request's AdMob extras carry npa=1.
            assertTrue(((TextView) interstitial.getChildAt(0)).getText().toString().contains("(non-personalized)"));
            interstitial.getChildAt(1).performClick();
            assertOpened(promo, MainActivity.class.getName());
            assertTrue(promo.isFinishing());
        }
    }
}
