/*
 * Plays a video file whose path arrives in the launch bundle, repeating it for as long as the
 * screen is shown, and lets the user discard the file or save it. initOnCreate reads the path and
 * starts playback only when external storage is mounted. The completion listener restarts the
 * view, so the clip repeats. Closing deletes the file and returns to RecordVideoActivity. Posting
 * stores a Video record that holds the path, then opens MainActivity.
 */
package com.zallevel.cm.youma.app.activity;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zallevel.cm.youma.R;
import com.zallevel.cm.youma.app.activity.utils.AbstractActivity;
import com.zallevel.cm.youma.app.widget.SnackBarUtils;
import com.zallevel.cm.youma.common.KeyEnum;
import com.zallevel.cm.youma.common.exception.PlatformException;
import com.zallevel.cm.youma.database.dao.VideoDao;
import com.zallevel.cm.youma.log.Logger;
import com.zallevel.cm.youma.model.Video;

import java.io.File;

public class PlayVideoActivity extends AbstractActivity {

    private static final Logger LOGGER           = Logger.getLogger(PlayVideoActivity.class);

    @BindView(R.id.videoView)
    VideoView    videoView;

    private String videoPath;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_play_video;
    }

    @Override
    protected void initOnCreate() throws PlatformException {
        // The path is kept in a field because both click handlers use it again after creation.
        videoPath = getBundle().getString(KeyEnum.VIDEO_PATH.name());
        File videoFile = new File(videoPath);
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            videoView.setVideoURI(Uri.fromFile(videoFile));
            videoView.start();
        }

        // Calling start from the completion callback plays the same URI again, so the clip repeats
        // until the screen is left.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer arg0) {
                videoView.start();
            }
        });
    }

    @OnClick(R.id.imageViewClose)
    public void onClickClose() {
        File videoFile = new File(videoPath);
        // Deletion goes by the stored path alone, whichever screen supplied it.
        videoFile.delete();
        SnackBarUtils.displaySnackbar(parentLayout, getString(R.string.video_deleted_message), Color.GREEN);
        launchActivity(RecordVideoActivity.class);
    }

    @OnClick(R.id.textViewPost)
    public void onClickPost() {
        try {
            Video video = new Video();
            video.setUrl(videoPath);
            // The record carries only the path set just above.
            VideoDao.getInstance().createOrUpdate(video);
            SnackBarUtils.displaySnackbar(parentLayout, getString(R.string.video_posted_message), Color.GREEN);
            launchActivity(MainActivity.class);
        } catch (PlatformException e) {
            // On failure the user stays on this screen, told so, and can post again.
            LOGGER.error(e.getMessage(), e);
            SnackBarUtils.displaySnackbar(parentLayout, getString(R.string.error_default), Color.RED);
        }
    }

}
