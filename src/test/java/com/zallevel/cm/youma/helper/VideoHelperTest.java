/*
 * Joins two bundled MP4 clips with VideoHelper.appendVideo and checks the result with mp4parser:
 * sample counts and durations of the joined track must be the sums of the inputs, and each clip's
 * first sample must sit where that clip begins. A second test expects IOException when one input
 * path does not exist. The TemporaryFolder rule gives each test its own empty directory.
 */
package com.zallevel.cm.youma.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.zallevel.cm.youma.Clips;
import com.zallevel.cm.youma.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoHelperTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Requires exactly one track per file, so each clip and the joined output are compared as a
     * single track.
     */
    private static Track track(File file) throws IOException {
        List<Track> tracks = MovieCreator.build(file.getPath()).getTracks();
        assertEquals(1, tracks.size());
        return tracks.get(0);
    }

    @Test
    public void appendVideoJoinsTheClipsInOrder() throws Exception {
        // appendVideo takes file paths, so each raw clip is first given a file in the temporary
        // folder.
        File red = Clips.copy(R.raw.clip_red, folder.newFile("red.mp4"));
        File blue = Clips.copy(R.raw.clip_blue, folder.newFile("blue.mp4"));
        // Not created beforehand; appendVideo writes it.
        File joined = new File(folder.getRoot(), "joined.mp4");

        VideoHelper.appendVideo(RuntimeEnvironment.getApplication(), joined.getPath(), new String[]{red.getPath(), blue.getPath()});

        Track redTrack = track(red);
        Track blueTrack = track(blue);
        Track joinedTrack = track(joined);
        int redCount = redTrack.getSamples().size();
        // If red had 30 samples and blue 45, the joined track would need 75.
        assertEquals(redCount + blueTrack.getSamples().size(), joinedTrack.getSamples().size());
        assertEquals(redTrack.getDuration() + blueTrack.getDuration(), joinedTrack.getDuration());
        assertEquals(redTrack.getSamples().get(0).asByteBuffer(), joinedTrack.getSamples().get(0).asByteBuffer());
        // Blue's first sample must follow red's last, at index redCount, which proves the clips
        // were joined in the given order.
        assertEquals(blueTrack.getSamples().get(0).asByteBuffer(), joinedTrack.getSamples().get(redCount).asByteBuffer());
    }

    @Test
    public void appendVideoFailsOnAMissingClip() throws Exception {
        File red = Clips.copy(R.raw.clip_red, folder.newFile("red.mp4"));
        try {
            VideoHelper.appendVideo(RuntimeEnvironment.getApplication(), new File(folder.getRoot(), "out.mp4").getPath(),
                    new String[]{red.getPath(), new File(folder.getRoot(), "missing.mp4").getPath()});
            // Reached only if appendVideo returns normally despite the missing second path.
            fail("a missing clip must not be joined");
        } catch (IOException expected) {
            // mergeRecordVideoFile logs it and keeps the first segment.
        }
    }
}
