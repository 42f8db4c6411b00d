/*
 * Drives the example end to end under Robolectric: it starts StubAdServer, launches the activity
 * and waits for each expected callback line before taking the next step. The interstitial screen
 * is built from the intent the app started. Then the banner, native title and interstitial image
 * are clicked, and Back closes the interstitial. HostExample then runs the mediation path, the
 * server's record is checked for tracking and click entries, and both logs are printed.
 */
package com.example.adxdemo;

import static com.zero.adx.TestSupport.await;
import static com.zero.adx.TestSupport.awaitRecord;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zero.adx.R;
import com.zero.adx.ui.activity.TAdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.adserver.StubAdServer;

/**
 * Runs the example under Robolectric against the stand-in ad server, playing the phone (its main
 * loop, starting the activity the SDK asks for) and the user (taps, Back), then prints what came
 * back. README: "Example".
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    /**
     * Matches on a prefix, so trailing details such as titles or error text do not affect the
     * wait.
     */
    private static void awaitLine(String line) throws InterruptedException {
        await(() -> ExampleActivity.TRANSCRIPT.stream().anyMatch(l -> l.startsWith(line)));
    }

    @Test
    public void run() throws Exception {
        StubAdServer.start();
        ExampleActivity app = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        awaitLine("banner pm_banner_img onAdLoaded");
        awaitLine("native pm_native onAdShow");
        awaitLine("interstitial pm_inter_img onAdLoaded");

        // Robolectric does not launch started activities by itself, so the intent the interstitial
        // asked for is taken from the shadow and built here.
        Intent shown = shadowOf(app).getNextStartedActivity();
        TAdActivity interstitial = Robolectric.buildActivity(TAdActivity.class, shown).setup().get();
        awaitLine("interstitial pm_inter_img onAdShow");

        // Clicks the banner view's first child.
        app.banner.getChildAt(0).performClick();
        app.nativeTitle.performClick();
        interstitial.findViewById(R.id.interstitial_img).performClick();
        awaitLine("interstitial pm_inter_img onAdClicked");
        interstitial.onBackPressed();
        awaitLine("interstitial pm_inter_img onAdClosed");

        // Runs after the activity flow, so both sets of callbacks land in the same transcript.
        HostExample.run();
        awaitLine("host splash pm_x_splash onSplashCacheGet");
        awaitLine("host native info");
        // Each awaitRecord names one line expected in StubAdServer's record: a banner track hit,
        // three accepted clicks and one failed track.
        awaitRecord("track /track/x-banner-click");
        awaitRecord("click accepted pid=pm_native");
        awaitRecord("click accepted pid=pm_banner_img");
        awaitRecord("click accepted pid=pm_inter_img");
        awaitRecord("track failed /track/fail-inter-click");

        System.out.println("\n== callbacks");
        ExampleActivity.TRANSCRIPT.forEach(System.out::println);
        System.out.println("\n== stand-in ad server record");
        StubAdServer.record().forEach(System.out::println);
    }
}
