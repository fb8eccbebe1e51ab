/*
 * Drives MainActivity under Robolectric through its track list, buttons, seek bar, menu, back
 * dialog and ad counter, checking views, the current MediaPlayer, started intents and shown
 * dialogs. Each test starts from launch(), which registers a length for every raw track before the
 * activity is built, so players made for those tracks have known durations. The helpers read views
 * by id, click rows and buttons, and run the main looper; tests that wait for a track to end move
 * the looper clock by that track's registered length. activity.mp and activity.adsnext are read
 * directly, and adsnext is also set to stage an ad.
 */
package bader.wama188.com.fb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Used both to look up raw resources by name and to build the store URIs expected from the
     * menu actions.
     */
    private static final String PKG = "bader.wama188.com.fb";
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /** Host set-up: track i (raw dNN) lasts 60 s + i s, as a device would read from the file. */
    @Before
    public void launch() {
        // Registers 27 tracks, d00 to d26; i is both the name suffix and the extra seconds, so d00
        // lasts 60000 ms and d26 lasts 86000 ms.
        for (int i = 0; i < 27; i++) {
            int id = RuntimeEnvironment.getApplication().getResources()
                    .getIdentifier(String.format("d%02d", i), "raw", PKG);
            // Keyed by the android.resource URI of the resolved id, so playback of that raw
            // resource gets this length.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + PKG + "/" + id),
                    new MediaInfo(60000 + 1000 * i, 0));
        }
        // Launches through the manifest's launcher intent, and the next line checks that it
        // resolves to MainActivity.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(PKG);
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        // setup() carries the activity through create, start and resume, so the player and views
        // exist before any test runs.
        controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        activity = controller.get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private void pick(int row) {
        ListView list = activity.findViewById(R.id.listView1);
        // No view is passed; the row serves as both position and id for the list's item listener.
        list.performItemClick(null, row, row);
    }

    private String title(int row) {
        return (String) ((ListView) activity.findViewById(R.id.listView1)).getAdapter().getItem(row);
    }

    private int playImage() {
        // Tells play_button from puase_button by the drawable resource the Play_bu image was
        // created from.
        return shadowOf(((ImageView) activity.findViewById(R.id.Play_bu)).getDrawable()).getCreatedFromResId();
    }

    private void idleFor(int ms) {
        // Moves the looper's fake clock forward by ms and runs what falls due; this is how
        // playback time passes in these tests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void idle() {
        // Runs only work that is already due, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchShowsListDurationsAndSeekRange() {
        assertEquals(27, ((ListView) activity.findViewById(R.id.listView1)).getAdapter().getCount());
        // 1 min, 1 sec and the seek max of 61000 are d01's registered length, 60000 + 1000 × 1.
        assertEquals("1 min, 1 sec", text(R.id.TotalDuration));
        assertEquals("0 min, 0 sec", text(R.id.CurrentDuration));
        assertEquals(61000, ((SeekBar) activity.findViewById(R.id.ProgressBar)).getMax());
        assertEquals(R.drawable.play_button, playImage());
    }

    @Test
    public void pickingARowPlaysThatTrack() {
        MediaPlayer first = activity.mp;
        pick(26);
        // The earlier player must be released (END), not just stopped, when a row is picked.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(R.raw.d26, shadowOf(activity.mp).getSourceResId());
        assertTrue(activity.mp.isPlaying());
        assertEquals(title(26), text(R.id.songTitle));
        // d26 lasts 60000 + 26000 = 86000 ms, shown as 1 min, 26 sec.
        assertEquals("1 min, 26 sec", text(R.id.TotalDuration));
        assertEquals(R.drawable.puase_button, playImage());
        // One track change takes adsnext from 1 to 2.
        assertEquals(2, activity.adsnext);
    }

    @Test
    public void playButtonTogglesPlayback() {
        click(R.id.Play_bu);
        assertTrue(activity.mp.isPlaying());
        assertEquals(R.drawable.puase_button, playImage());
        click(R.id.Play_bu);
        assertFalse(activity.mp.isPlaying());
        assertEquals(R.drawable.play_button, playImage());
    }

    @Test
    public void skipButtonsStepFiveSecondsWithinTheTrack() {
        // Bounds on the 61000 ms launch track: 58000 + 5000 stops at 61000, and 3000 − 5000 stops
        // at 0.
        assertEquals(5000, skipFrom(0, R.id.Forward_bu));
        assertEquals(61000, skipFrom(58000, R.id.Forward_bu));
        assertEquals(7000, skipFrom(12000, R.id.Backward_bu));
        assertEquals(0, skipFrom(3000, R.id.Backward_bu));
    }

    private int skipFrom(int position, int button) {
        activity.mp.seekTo(position);
        // Draining the looper after the seek and after the click lets the work they post finish
        // before the position is read.
        idle();
        click(button);
        idle();
        return activity.mp.getCurrentPosition();
    }

    @Test
    public void nextAndPreviousWrapWithoutCountingTheWrap() {
        // From row 0, previous wraps to the last row and Next wraps back, and neither wrap changes
        // adsnext; the two ordinary steps below raise it from 1 to 3.
        click(R.id.previous_bu);
        assertEquals(title(26), text(R.id.songTitle));
        assertEquals(1, activity.adsnext);
        click(R.id.Next_bu);
        assertEquals(title(0), text(R.id.songTitle));
        assertEquals(1, activity.adsnext);
        click(R.id.Next_bu);
        assertEquals(R.raw.d01, shadowOf(activity.mp).getSourceResId());
        click(R.id.previous_bu);
        assertEquals(R.raw.d00, shadowOf(activity.mp).getSourceResId());
        assertEquals(3, activity.adsnext);
    }

    @Test
    public void completedTrackAdvancesAndEveryFourthShowsTheAd() {
        pick(26);
        // Sets the counter so the next counted change shows the ad.
        activity.adsnext = 4;
        // 86000 ms is d26's length; its completion wraps to row 0, which is not counted, so no
        // dialog appears yet.
        idleFor(86000);
        assertEquals(title(0), text(R.id.songTitle));
        assertNull(ShadowDialog.getLatestDialog());
        // 60000 ms is d00's length; completing it is a counted change at adsnext 4, so the ad
        // shows and the counter returns to 1.
        idleFor(60000);
        assertEquals(title(1), text(R.id.songTitle));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, activity.adsnext);
    }

    @Test
    public void seekBarSeeksOnReleaseAndFollowsPlayback() throws InterruptedException {
        pick(0);
        SeekBar bar = activity.findViewById(R.id.ProgressBar);
        bar.setProgress(30000);
        // setProgress alone does not fire the touch callbacks, so the release is simulated by
        // calling the listener directly.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle();
        assertEquals(30000, activity.mp.getCurrentPosition());
        // Two seconds of looper time after seeking to 30000 give 32000, shown as 0 min, 32 sec.
        idleFor(2000);
        assertEquals("0 min, 32 sec", text(R.id.CurrentDuration));
        // The bar is polled with real sleeps, at most 50 of 100 ms, draining the looper after
        // each, until it reaches 32000.
        for (int i = 0; i < 50 && bar.getProgress() != 32000; i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals(32000, bar.getProgress());
    }

    @Test
    public void publicTrackStepsWrapForwardAndStopAtZero() {
        // Unlike the previous button, previousTrack() at row 0 does not wrap: two steps back from
        // d01 stay on d00, while nextTrack() from row 26 wraps to 0.
        activity.nextTrack();
        assertEquals(R.raw.d01, shadowOf(activity.mp).getSourceResId());
        activity.previousTrack();
        activity.previousTrack();
        assertEquals(R.raw.d00, shadowOf(activity.mp).getSourceResId());
        activity.myPlace = 26;
        activity.nextTrack();
        assertEquals(0, activity.myPlace);
        assertEquals(title(0), text(R.id.songTitle));
    }

    @Test
    public void bannerAdIsLoaded() {
        // adView shows the text "Ad" once its ad is loaded.
        assertEquals("Ad", text(R.id.adView));
    }

    @Test
    public void interstitialShowsOnThirdChangeAndReloadsWhenClosed() {
        // Two picks take adsnext from 1 to 3 without an ad; the Next click is the change that
        // shows it and resets the counter to 1.
        pick(0);
        pick(1);
        assertNull(ShadowDialog.getLatestDialog());
        click(R.id.Next_bu);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertEquals(1, activity.adsnext);
        // Showing used the ad up, so while it is open displayInterstitial opens no second dialog.
        activity.displayInterstitial();
        assertEquals(ad, ShadowDialog.getLatestDialog());
        // Dismissing fires onAdClosed; once the looper runs, a new ad is ready and the next call
        // opens a different dialog.
        ad.dismiss();
        idle();
        activity.displayInterstitial();
        assertNotSame(ad, ShadowDialog.getLatestDialog());
    }

    @Test
    public void otherAppsOpensDeveloperPage() {
        shadowOf(activity).clickMenuItem(R.id.otherApps);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString().contains("/store/apps/developer?id="));
    }

    @Test
    public void rateAppOpensMarketOrFallsBackToWebPage() {
        // Robolectric starts any intent by default, so the market URI is recorded even though
        // nothing handles it.
        shadowOf(activity).clickMenuItem(R.id.rateApp);
        assertEquals("market://details?id=" + PKG, shadowOf(activity).getNextStartedActivity().getDataString());

        ComponentName browser = new ComponentName("web.browser", "web.browser.Browser");
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        pm.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        pm.addIntentFilterForActivity(browser, web);
        // Now only the http browser resolves and starting an unhandled intent throws, so the
        // activity must fall back to the web URL.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.rateApp);
        assertEquals("http://play.google.com/store/apps/details?id=" + PKG,
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void shareAppOffersAChooserOverPlainText() {
        shadowOf(activity).clickMenuItem(R.id.shareApp);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("اختر التطبيق", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.hasExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("/store/apps/details?id="));
    }

    @Test
    public void exitDialogYesLeavesAndStopsNoKeepsPlaying() {
        pick(0);
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // No only closes the dialog: the activity keeps running and the track keeps playing.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertTrue(activity.mp.isPlaying());

        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Yes finishes the activity, starts fresit and stops the player, which stays STOPPED
        // rather than released.
        assertTrue(activity.isFinishing());
        assertEquals(fresit.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        MediaPlayer player = activity.mp;
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player).getState());
        // The rest of the lifecycle plus two seconds of looper time must release the stopped
        // player to END and clear mp.
        controller.pause().stop().destroy();
        idleFor(2000);
        assertNull(activity.mp);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
