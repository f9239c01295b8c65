/*
 * Robolectric tests of EpisodesActivity against a file-backed Firestore. Each test writes a JSON
 * database to a temporary file, points the firestore.data property at it, opens the activity with
 * the show's extras and drains the main looper before checking the views. Rows are read through
 * EpisodesStart.rows, and taps go to a row's image. StreamVideoActivity is then started from the
 * captured intent to see which URI the player got. The cases covered are ordering by priority,
 * promoted-app rows and their store links, load and connection errors, the wait dialog before
 * playing, usage counting and the quality pick.
 */
package com.ixvifen.teeshkidscartoon.Episodes;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvifen.teeshkidscartoon.R;
import com.ixvifen.teeshkidscartoon.StreamVideoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EpisodesActivityTest {
    /**
     * One promoted-app document in the collection OtherApps/teesh_kids_app/list. Its desc is the
     * row text, and its packageId feeds the store links checked below.
     */
    private static final String PROMOTED = "'OtherApps/teesh_kids_app/list': {'app': {'desc': 'Try Teesh Games', 'packageId': 'com.example.games', 'priority': 1}}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Kept so a test can read back what the activity wrote to the database, as the usage check
     * does.
     */
    private File data;

    /**
     * Single quotes become double quotes, so test data can't hold a literal single quote. The
     * system property is process-wide, so every later read uses this file. setup() runs create
     * through resume, and idle() then runs what the Firestore listeners posted, so the list is
     * filled on return.
     */
    private EpisodesActivity open(String json, boolean videosPriority) throws Exception {
        data = folder.newFile("firestore.json");
        Files.write(data.toPath(), json.replace('\'', '"').getBytes());
        System.setProperty("firestore.data", data.getPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EpisodesActivity.class)
                .putExtra("name", "Teesh Show").putExtra("collectionRef", "shows").putExtra("videosPriority", videosPriority);
        EpisodesActivity activity = Robolectric.buildActivity(EpisodesActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /**
     * rows() is called here only for its layout pass. findViewHolderForAdapterPosition returns
     * null for a row that is not laid out, so without that pass this line would throw.
     */
    private static void tapImage(EpisodesActivity activity, int row) {
        EpisodesStart.rows(activity);
        RecyclerView list = activity.findViewById(R.id.video_songs_recyclerView);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.stream_songs_item_image).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static String text(EpisodesActivity activity, int id) {
        TextView view = activity.findViewById(id);
        // Returns null for a hidden view, so comparing text also checks visibility.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    /**
     * Starts the player from the intent EpisodesActivity launched and reads, through Robolectric's
     * shadow, the URI its VideoView was given. Idling first lets a read by quality path finish.
     */
    private static String playedUri(Intent intent) {
        StreamVideoActivity player = Robolectric.buildActivity(StreamVideoActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoURIString();
    }

    @Test
    public void openShowListsPromotedAppThenEpisodesByPriority() throws Exception {
        // With videosPriority true, priority 1 lists before 2, so ep_b comes before ep_a, and the
        // promoted app row leads.
        EpisodesActivity activity = open("{" + PROMOTED + ", 'shows': {'ep_a': {'priority': 2}, 'ep_b': {'priority': 1}}}", true);

        assertEquals("Teesh Show", text(activity, R.id.header_name));
        assertEquals(List.of("Try Teesh Games", "ep_b", "ep_a"), EpisodesStart.rows(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void promotedAppsErrorStillListsEpisodes() throws Exception {
        // Here app is a string, not a document object, so the promoted-app read fails. The episode
        // list must still fill and the spinner must still hide.
        EpisodesActivity activity = open("{'OtherApps/teesh_kids_app/list': {'app': 'not a document'}, 'shows': {'ep1': {}}}", false);

        assertEquals(List.of("ep1"), EpisodesStart.rows(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void noConnectionShowsNoticeAndLoadsNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A null active network stands for no connection. The notice must show and the list must
        // stay empty.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        EpisodesActivity activity = open("{" + PROMOTED + ", 'shows': {'ep1': {}}}", false);

        assertEquals(activity.getString(R.string.no_internet_connection), text(activity, R.id.notify_text));
        assertEquals(List.of(), EpisodesStart.rows(activity));
    }

    @Test
    public void unreadableDataShowsLoadingError() throws Exception {
        // Invalid JSON makes every read fail, and that must surface as the loading-error text.
        EpisodesActivity activity = open("not json", false);

        assertEquals(activity.getString(R.string.error_in_loading), text(activity, R.id.notify_text));
    }

    @Test
    public void promotedRowOpensStoreThenWebStore() throws Exception {
        EpisodesActivity activity = open("{" + PROMOTED + ", 'shows': {}}", false);
        // By default Robolectric records a started intent without checking that anything handles
        // it, so the market link counts as opened.
        tapImage(activity, 0);
        assertEquals(Uri.parse("market://details?id=com.example.games"), shadowOf(activity).getNextStartedActivity().getData());

        Application app = RuntimeEnvironment.getApplication();
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=com.example.games");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        // From here, startActivity throws for an intent nothing resolves. Only the web store URI
        // has a handler, registered just above, so the second tap must fall back to it.
        shadowOf(app).checkActivities(true);
        tapImage(activity, 0);
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void plainEpisodeWaitsThenPlaysItsUriAndCountsUsage() throws Exception {
        EpisodesActivity activity = open("{'shows': {'ep1': {'videoUri': 'http://localhost/ep1.mp4', 'usage': 4}}}", false);
        tapImage(activity, 0);
        // The tap must show a ProgressDialog at once and raise usage from 4 to 5 in the file. The
        // text check matches the indented JSON that the database write produces.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(new String(Files.readAllBytes(data.toPath())).contains("\"usage\": 5"));

        // The player starts only after a delay, and two seconds of looper time covers it. The
        // intent must name StreamVideoActivity, carry the episode id as videoName and lead to the
        // document's videoUri.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(StreamVideoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("ep1", started.getStringExtra("videoName"));
        assertEquals("http://localhost/ep1.mp4", playedUri(started));
    }

    @Test
    public void qualityPickPlaysThatQualitysDocument() throws Exception {
        // ep2 has qualities set, so a tap opens the quality list. Its options are documents under
        // shows/ep2/qualities.
        EpisodesActivity activity = open("{'shows': {'ep2': {'qualities': true}}, 'shows/ep2/qualities': {"
                + "'144p': {'videoUri': 'http://localhost/144.mp4'}, '240p': {'videoUri': 'http://localhost/240.mp4'}, "
                + "'360p': {'videoUri': 'http://localhost/360.mp4'}}}", false);
        tapImage(activity, 0);
        AlertDialog qualities = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 is the second option, 240p. The started intent must carry that document's
        // path, and the player must fetch 240.mp4.
        qualities.getListView().performItemClick(null, 1, 1);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("shows/ep2/qualities/240p", started.getStringExtra("videoQuality"));
        assertEquals("http://localhost/240.mp4", playedUri(started));
    }

    @Test
    public void backOnWaitDialogOpensNothing() throws Exception {
        EpisodesActivity activity = open("{'shows': {'ep1': {'videoUri': 'http://localhost/ep1.mp4'}}}", false);
        tapImage(activity, 0);
        Dialog wait = ShadowDialog.getLatestDialog();
        // Back cancels the wait dialog. After the same two seconds that start the player in the
        // other tests, nothing may have been started.
        wait.onBackPressed();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertFalse(wait.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
