/*
 * Exercises RecordVideoActivity's segmented recording with one back camera, a 480p profile and all
 * permissions granted. A tap on the progress area starts a segment whose MediaRecorder is read
 * from the activity's private field, and the test copies a raw clip into that segment's output
 * path. Pausing releases the recorder and joins each later segment into the first file, which the
 * tests check by counting first-track samples with mp4parser. Sending or reaching the maximum
 * length starts PlayVideoActivity with the joined file's path. The gallery button, tapped before
 * any recording, opens a video picker whose result is played, with PickedVideos standing in for
 * the media store.
 */
package com.zallevel.cm.youma.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.zallevel.cm.youma.Clips;
import com.zallevel.cm.youma.R;
import com.zallevel.cm.youma.Wait;
import com.zallevel.cm.youma.common.KeyEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Robolectric's camera and media recorder stand in for the phone's; the test writes what the
 * camera would have recorded into each segment's file.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordVideoActivityTest {

    /**
     * Built once per test in setUpThePhone, after the camera, profile and permissions are in
     * place.
     */
    private RecordVideoActivity activity;

    @Before
    public void setUpThePhone() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers a single back-facing camera at id 0, the only camera the activity can open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // A 480p profile for camera 0 at 720x480 and 30 fps, with a 2,000,000 bit/s H264 video
        // track and a mono 96,000 bit/s AAC audio track at 44,100 Hz.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P,
                ShadowCamcorderProfile.createProfile(30, CamcorderProfile.QUALITY_480P, MediaRecorder.OutputFormat.MPEG_4,
                        MediaRecorder.VideoEncoder.H264, 2_000_000, 30, 720, 480, MediaRecorder.AudioEncoder.AAC, 96_000, 44_100, 1));
        // All three permissions are granted, so the activity never stops to request them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(RecordVideoActivity.class).setup().get();
        // Drops intents queued during setup so the tests see only what their own taps start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idles the main looper so work posted by the click runs before the test checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MediaRecorder recorder() throws Exception {
        // Reads the private mediaRecorder field by reflection; after a pause it is null until the
        // next segment starts.
        Field field = RecordVideoActivity.class.getDeclaredField("mediaRecorder");
        field.setAccessible(true);
        return (MediaRecorder) field.get(activity);
    }

    /** Starts a segment with a tap on the record button and records the clip into its file. */
    private File recordSegment(int clip) throws Exception {
        click(R.id.relativeLayoutProgressbar);
        // The recorder must already be recording, and its output path is the segment's file.
        ShadowMediaRecorder recorder = shadowOf(recorder());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        // The shadow recorder writes nothing, so the clip is copied into that path to give the
        // segment real MP4 content.
        return Clips.copy(clip, new File(recorder.getOutputPath()));
    }

    /** Lets the recording's progress thread report the given length. */
    private void recordFor(final long millis) throws Exception {
        // Moves the main looper's clock forward by the given length, then polls until the progress
        // bar, counted in milliseconds, reaches it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Wait.until(() -> activity.progressBar.getProgress() >= millis);
    }

    private Intent playVideoIntent() throws Exception {
        // Gives posted work a second of clock time, then waits for the start because joining
        // segments may still be running; peek leaves the intent queued for getNextStartedActivity
        // to take.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private static String playedPath(Intent intent) {
        // The path sits in the bundle stored under ACTIVITY_BUNDLE_KEY, under VIDEO_PATH.
        return intent.getBundleExtra(KeyEnum.ACTIVITY_BUNDLE_KEY.name()).getString(KeyEnum.VIDEO_PATH.name());
    }

    private static int samples(File file) throws Exception {
        // Counts the samples of the first track; since joined files add their samples, the count
        // shows how many clips the file holds.
        return MovieCreator.build(file.getPath()).getTracks().get(0).getSamples().size();
    }

    @Test
    public void recordPauseAndRecordAgainJoinsTheSegments() throws Exception {
        File first = recordSegment(R.raw.clip_red);
        String mediaDirectory = new File(Environment.getExternalStorageDirectory(), "Youma/media").getPath();
        // Segments are written into Youma/media on external storage.
        assertEquals(mediaDirectory, first.getParent());
        assertEquals(View.VISIBLE, activity.imageViewRecordPause.getVisibility());
        recordFor(2000);

        MediaRecorder firstRecorder = recorder();
        click(R.id.imageViewRecordPause);
        // Pausing releases the segment's recorder and clears the field until the next segment
        // starts.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(firstRecorder).getState());
        assertNull(recorder());
        // Taken after the pause, while the first file holds only the red clip.
        int redSamples = samples(first);

        final File second = recordSegment(R.raw.clip_blue);
        // Each segment gets its own file.
        assertNotEquals(first, second);
        click(R.id.imageViewRecordPause);
        // The next segment starts at once, while the merge may still run.
        File third = recordSegment(R.raw.clip_red);
        // The second file disappears once it is joined into the first; the expected 2 × redSamples
        // requires the blue clip to have as many first-track samples as the red one.
        Wait.until(() -> !second.exists());
        assertEquals(2 * redSamples, samples(first));

        // Sending plays the saved file once the last segment is joined to it.
        click(R.id.imageViewGallery);
        // The played file is the first segment's file, now holding all three clips, and the third
        // segment's file is gone.
        assertEquals(first.getPath(), playedPath(playVideoIntent()));
        assertFalse(third.exists());
        assertEquals(3 * redSamples, samples(first));
    }

    @Test
    public void sendShowsPastTheMinimumLengthAndPlaysTheSavedFile() throws Exception {
        File segment = recordSegment(R.raw.clip_red);
        recordFor(RecordVideoActivity.VIDEO_MIN_LENGTH / 2);
        // At half the minimum length the send button is still hidden.
        assertEquals(View.INVISIBLE, activity.imageViewGallery.getVisibility());
        // The clock moves on by the minimum plus 1000 ms, past the minimum however the progress is
        // counted, so the send button now shows.
        recordFor(RecordVideoActivity.VIDEO_MIN_LENGTH + 1000);
        assertEquals(View.VISIBLE, activity.imageViewGallery.getVisibility());

        click(R.id.imageViewGallery);
        // With one segment, the played path is that segment's own file.
        assertEquals(segment.getPath(), playedPath(playVideoIntent()));
    }

    @Test
    public void reachingTheMaximumLengthFinishesTheSameWay() throws Exception {
        File segment = recordSegment(R.raw.clip_red);
        MediaRecorder recording = recorder();
        // The file size cap leaves room for the whole length at the bit rates set.
        ShadowMediaRecorder settings = shadowOf(recording);
        // The left side converts the byte cap to bits, and the rate sum is cast to long so the
        // product cannot overflow int; for example, 2,096,000 bit/s over 30,000 ms needs a cap of
        // at least 7,860,000 bytes.
        assertTrue(settings.getMaxFileSize() * 8 >= (long) (settings.getVideoEncodingBitRate()
                + settings.getAudioEncodingBitRate()) * RecordVideoActivity.VIDEO_MAX_LENGTH / 1000);
        // No tap follows: reaching the maximum length alone must release the recorder and start
        // playback.
        recordFor(RecordVideoActivity.VIDEO_MAX_LENGTH);

        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recording).getState());
        assertEquals(segment.getPath(), playedPath(playVideoIntent()));
    }

    @Test
    public void closeWhileRecordingReleasesTheRecorderAndReturnsToTheMainScreen() throws Exception {
        recordSegment(R.raw.clip_red);
        MediaRecorder recording = recorder();
        click(R.id.imageViewClose);
        // Closing mid-segment releases that recorder and opens MainActivity.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recording).getState());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void galleryPickPlaysThePickedVideo() throws Exception {
        Robolectric.setupContentProvider(PickedVideos.class, "com.zallevel.cm.youma.picked");
        click(R.id.imageViewGallery);
        // Tapped before any recording, the gallery button starts an activity for a result; its
        // intent carries the actual pick request as EXTRA_INTENT.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        Intent pick = picker.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("video/*", pick.getType());

        // Delivers a picked video URI as the result; the activity resolves it to a file path
        // through the provider's DATA column and starts PlayVideoActivity with that path.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.zallevel.cm.youma.picked/video/1")));
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PickedVideos.PATH, playedPath(play));

        // The player builds a file URI from the path it was given.
        PlayVideoActivity player = Robolectric.buildActivity(PlayVideoActivity.class, play).setup().get();
        assertEquals(Uri.fromFile(new File(PickedVideos.PATH)).toString(), shadowOf(player.videoView).getVideoURIString());

        // A provider without the data column gives no path, so nothing is played.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.zallevel.cm.youma.picked/document/1")));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Stands in for the media store: every video it is asked for lives at PATH; documents have no path. */
    public static class PickedVideos extends ContentProvider {

        static final String PATH = "/sdcard/DCIM/Camera/picked.mp4";

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // URIs under /document/ get only a DISPLAY_NAME column; every other URI gets a DATA
            // column holding PATH.
            boolean document = uri.getPath().startsWith("/document/");
            MatrixCursor cursor = new MatrixCursor(new String[]{document ? MediaStore.Video.Media.DISPLAY_NAME : MediaStore.Video.Media.DATA});
            cursor.addRow(new Object[]{document ? "picked.mp4" : PATH});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "video/mp4";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
