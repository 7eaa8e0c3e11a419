/*
 * Drives LoadVideosActivity as the splash screen. On start it stores the bundled clips and then
 * opens MainActivity, or, with no network, opens ErrorActivity showing the no-internet text. The
 * first test follows into MainActivity and waits until the first page's VideoView holds the first
 * stored video's url and shows its like count. The second test checks that starting again adds no
 * rows.
 */
package com.zallevel.cm.youma.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.widget.TextView;
import android.widget.VideoView;

import com.zallevel.cm.youma.R;
import com.zallevel.cm.youma.Wait;
import com.zallevel.cm.youma.database.dao.VideoDao;
import com.zallevel.cm.youma.model.Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadVideosActivityTest {

    /**
     * Resource URI of one bundled clip, which the splash must have stored as a video url.
     */
    private static final String RED_CLIP = "android.resource://com.zallevel.cm.youma/raw/clip_red";

    @Test
    public void launchStoresTheClipsAndShowsTheFirstVideoPage() throws Exception {
        LoadVideosActivity splash = Robolectric.buildActivity(LoadVideosActivity.class).setup().get();
        // Found right after setup, so the clip is stored during the splash's start, before
        // MainActivity runs.
        Video red = VideoDao.getInstance().findByUrl(RED_CLIP);
        assertNotNull(red);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // MainActivity is built from the splash's own intent, so it gets the same extras a real
        // launch would.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        final Video first = VideoDao.getInstance().findAll().get(0);
        // The page sets its video later, so Wait.until runs the main looper until the shadow
        // VideoView reports the first video's url, and fails after five seconds.
        Wait.until(() -> first.getUrl().equals(shadowOf(pageVideo(main)).getVideoURIString()));

        Fragment page = main.getSupportFragmentManager().getFragments().get(0);
        // The like count is shown as plain decimal text, so 0 likes shows "0".
        assertEquals(String.valueOf(first.getLike()), ((TextView) page.getView().findViewById(R.id.textViewNumberLike)).getText().toString());
    }

    @Test
    public void aSecondStartStoresNoClipAgain() throws Exception {
        Robolectric.buildActivity(LoadVideosActivity.class).setup();
        // The count after one start is the baseline; an equal count after the second start means
        // no clip was stored twice.
        int count = VideoDao.getInstance().findAll().size();
        Robolectric.buildActivity(LoadVideosActivity.class).setup();
        assertEquals(count, VideoDao.getInstance().findAll().size());
    }

    @Test
    public void offlineOpensTheErrorScreenWithTheNoInternetText() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the device counts as offline before the splash starts.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LoadVideosActivity splash = Robolectric.buildActivity(LoadVideosActivity.class).setup().get();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ErrorActivity.class.getName(), next.getComponent().getClassName());
        ErrorActivity error = Robolectric.buildActivity(ErrorActivity.class, next).setup().get();
        // The error screen shows the no-internet string rather than its default text, so the
        // splash must pass that message in the bundle.
        assertEquals(error.getString(R.string.no_internet), error.textViewErrorMessage.getText().toString());
    }

    private static VideoView pageVideo(MainActivity main) {
        // The first fragment in MainActivity's manager is taken as the first video page.
        return main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.videoView);
    }
}
