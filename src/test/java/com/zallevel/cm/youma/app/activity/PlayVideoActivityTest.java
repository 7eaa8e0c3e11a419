/*
 * Checks PlayVideoActivity on a clip copied into the app's media folder in external storage: that
 * it plays on a loop, that closing deletes the file and returns to recording, and that posting
 * stores a Video and adds a page for it to MainActivity's pager. Setup passes the file's path
 * under VIDEO_PATH inside a bundle stored under ACTIVITY_BUNDLE_KEY, the same shape
 * RecordVideoActivity sends. The helpers read the snackbar text after idling the main looper and
 * take the next started intent.
 */
package com.zallevel.cm.youma.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.zallevel.cm.youma.Clips;
import com.zallevel.cm.youma.R;
import com.zallevel.cm.youma.common.KeyEnum;
import com.zallevel.cm.youma.database.dao.VideoDao;
import com.zallevel.cm.youma.model.Video;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayVideoActivityTest {

    /**
     * The clip copied for this test; the close test expects the activity to delete it.
     */
    private File recorded;
    private PlayVideoActivity activity;

    @Before
    public void playARecordedVideo() throws Exception {
        // External storage must be reported as mounted before the clip is copied there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // nanoTime gives each run its own file name inside Youma/media.
        recorded = Clips.copy(R.raw.clip_blue, new File(Environment.getExternalStorageDirectory(), "Youma/media/VID_" + System.nanoTime() + ".mp4"));
        Bundle bundle = new Bundle();
        bundle.putString(KeyEnum.VIDEO_PATH.name(), recorded.getPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class);
        intent.putExtra(KeyEnum.ACTIVITY_BUNDLE_KEY.name(), bundle);
        activity = Robolectric.buildActivity(PlayVideoActivity.class, intent).setup().get();
        // Clears intents queued during setup so next() returns only what the test's own click
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    private String snackbar() {
        // Snackbars are shown through posted work, so the main looper is idled before the text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString();
    }

    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void playsTheFileOnALoop() {
        // The video view plays the file's URI built with Uri.fromFile.
        assertEquals(Uri.fromFile(recorded).toString(), shadowOf(activity.videoView).getVideoURIString());
        assertTrue(activity.videoView.isPlaying());

        activity.videoView.pause();
        // Pausing and then firing the completion listener by hand stands for the clip reaching its
        // end; playing again afterwards shows the activity restarts it.
        shadowOf(activity.videoView).getOnCompletionListener().onCompletion(null);
        assertTrue(activity.videoView.isPlaying());
    }

    @Test
    public void closeDeletesTheFileAndGoesBackToRecording() {
        activity.findViewById(R.id.imageViewClose).performClick();

        // Closing deletes the recorded file, shows the deleted message, and opens
        // RecordVideoActivity again.
        assertFalse(recorded.exists());
        assertEquals(activity.getString(R.string.video_deleted_message), snackbar());
        assertEquals(RecordVideoActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void postStoresTheVideoAndTheMainPagerHoldsIt() throws Exception {
        activity.findViewById(R.id.textViewPost).performClick();

        // The stored Video uses the file path as its URL, so findByUrl locates the row the post
        // created.
        Video posted = VideoDao.getInstance().findByUrl(recorded.getPath());
        assertEquals(activity.getString(R.string.video_posted_message), snackbar());
        Intent main = next();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        // Builds MainActivity from the intent PlayVideoActivity started, the same way the app
        // would open it.
        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        List<Video> videos = VideoDao.getInstance().findAll();
        // Finds the posted video's index in findAll(); it stays -1 when the video is absent.
        int position = -1;
        for (int i = 0; i < videos.size(); i++) {
            if (videos.get(i).getId().equals(posted.getId())) {
                position = i;
            }
        }
        // The pager holds one page per stored video, now including the posted one.
        assertEquals(videos.size(), mainActivity.viewPagerAdapter.getCount());
        // Each page fragment carries its video's id in its arguments under VIDEO_ID, so the page
        // at the found index must carry the posted id.
        assertEquals((int) posted.getId(), mainActivity.viewPagerAdapter.getItem(position).getArguments().getInt(KeyEnum.VIDEO_ID.name()));
    }
}
