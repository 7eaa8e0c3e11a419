/*
 * Records video from the camera and microphone in segments, joins the segments into one file and
 * hands it to PlayVideoActivity; it also lets the user pick an existing video instead. The preview
 * surface callbacks open and release the camera. mRecorderState moves from STATE_INIT to
 * STATE_RECORDING on the first tap, then between recording and STATE_PAUSE on later taps. Each
 * pause stops the MediaRecorder and either adopts the segment as saveVideoPath or queues a merge
 * of it onto that file on a one-thread executor. Finishing, through the gallery view or the 30 s
 * limit, stops recording and queues the playback launch behind any pending merge.
 */
package com.zallevel.cm.youma.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zallevel.cm.youma.R;
import com.zallevel.cm.youma.app.YoumaApplication;
import com.zallevel.cm.youma.app.activity.utils.AbstractActivity;
import com.zallevel.cm.youma.common.KeyEnum;
import com.zallevel.cm.youma.common.exception.PlatformException;
import com.zallevel.cm.youma.helper.VideoHelper;
import com.zallevel.cm.youma.log.Logger;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class RecordVideoActivity extends AbstractActivity {

    private static final Logger LOGGER                     = Logger.getLogger(RecordVideoActivity.class);

    /**
     * Request code that links the chooser result in onActivityResult back to onClickGallery.
     */
    private static final int    REQUEST_TAKE_GALLERY_VIDEO = 89;

    /**
     * Milliseconds: the send view shows only after 5 s, and recording ends at 30 s; 30000 is also
     * the progress bar maximum and the recorder's maximum duration.
     */
    public static final int     VIDEO_MIN_LENGTH           = 5000;

    public static final int     VIDEO_MAX_LENGTH           = 30000;

    /**
     * Values of mRecorderState; the click handlers branch on them.
     */
    public static final int     STATE_INIT                 = 0;

    public static final int     STATE_RECORDING            = 1;

    public static final int     STATE_PAUSE                = 2;

    @BindView(R.id.imageViewRecordPause)
    ImageView        imageViewRecordPause;

    @BindView(R.id.surfaceViewRecord)
    SurfaceView      surfaceViewRecord;

    @BindView(R.id.chronometerRecordTime)
    Chronometer      chronometerRecordTime;

    @BindView(R.id.relativeLayoutProgressbar)
    RelativeLayout   relativeLayoutProgressbar;

    @BindView(R.id.progressBar)
    ProgressBar      progressBar;

    @BindView(R.id.imageViewGallery)
    ImageView        imageViewGallery;

    private SurfaceHolder  surfaceHolder;
    private int            mRecorderState;
    private Camera         camera;
    private MediaRecorder  mediaRecorder;
    private String         currentVideoFilePath;
    /**
     * Holds the elapsedRealtime instant of the last pause, or 0 when none is noted, so the
     * chronometer can skip over the paused time on resume.
     */
    private long           mPauseTime              = 0L;
    /**
     * Written by the posts from updateProgressBar on the main thread and read by its loop on a
     * background thread.
     */
    private long           elapsedMillis           = 0L;
    /**
     * Stays empty until the first segment ends; that segment's path then becomes the file that
     * later segments are merged into.
     */
    private String         saveVideoPath           = "";
    /**
     * A single thread runs the merges and the playback launch in the order they were submitted.
     */
    private Executor       executor                = Executors.newFixedThreadPool(1);
    /**
     * Created with the activity on the main thread, so runnables posted from the executor and the
     * progress thread run where views may be touched.
     */
    private Handler        handler                 = new Handler();

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_record_video;
    }

    /**
     * Set on each new recorder; it only resets the recorder that reported the error.
     */
    private MediaRecorder.OnErrorListener OnErrorListener = new MediaRecorder.OnErrorListener() {
        @Override
        public void onError(MediaRecorder mr, int what, int extra) {
            if (mr != null) {
                try {
                    // Resetting after an error leaves the recorder idle; the state field is not
                    // changed here, and stopRecord then tolerates the idle recorder.
                    mr.reset();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * The camera's lifetime follows the preview surface: it is opened when the surface is created
     * and released when the surface is destroyed.
     */
    private SurfaceHolder.Callback surfaceCallBack = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            initCamera();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (holder.getSurface() == null) {
                return;
            }

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            releaseCamera();
        }
    };

    @Override
    protected void initOnCreate() throws PlatformException {
        initView();
    }

    private void initView() {
        // The pause view stays disabled until refreshControlUI enables it when the first segment
        // starts.
        imageViewRecordPause.setEnabled(false);
        surfaceHolder = surfaceViewRecord.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Fixes the preview buffer at 320 by 280 whatever the view's size.
        surfaceHolder.setFixedSize(320, 280);
        surfaceHolder.setKeepScreenOn(true);
        surfaceHolder.addCallback(surfaceCallBack);
        // Progress is counted in milliseconds, so 30000 fills the bar.
        progressBar.setMax(VIDEO_MAX_LENGTH);
    }

    @OnClick(R.id.imageViewClose)
    public void onClickCloseCamera() {
        // A running segment is stopped and kept as on a pause, so the recorder lets go of the
        // camera and the microphone; a tap resumes it on return.
        if (mRecorderState == STATE_RECORDING) {
            onPauseRecording();
        }
        launchActivity(MainActivity.class);
    }

    @OnClick(R.id.imageViewGallery)
    public void onClickGallery() {
        // While a clip is running or paused, the gallery view acts as send. A paused clip is first
        // resumed into a new segment, because onFinishRecording stops a live recorder.
        if(mRecorderState == STATE_RECORDING || mRecorderState == STATE_PAUSE) {
            if (mRecorderState == STATE_PAUSE) {
                if (getSDPath(getApplicationContext()) == null) {
                    return;
                }
                currentVideoFilePath = getSDPath(getApplicationContext()) + getVideoName();
                if (!startRecord()) {
                    return;
                }
                refreshPauseUI();
                mRecorderState = STATE_RECORDING;
            }
            chronometerRecordTime.stop();
            onFinishRecording();
        } else {
            // With nothing recorded, the view opens a chooser for any video, and the pick returns
            // through onActivityResult.
            Intent intent = new Intent();
            intent.setType("video/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Video"), REQUEST_TAKE_GALLERY_VIDEO);
        }
    }

    @OnClick(R.id.imageViewRecordPause)
    public void onClickRecordPause() {
        onPauseRecording();
    }

    @OnClick(R.id.relativeLayoutProgressbar)
    public void onClickProgressBar() {
        // The progress area is the main record button: the first tap starts recording, and later
        // taps pause and resume.
        if (mRecorderState == STATE_INIT) {
            onInitRecording();
        } else if (mRecorderState == STATE_RECORDING || mRecorderState == STATE_PAUSE) {
            onPauseRecording();
        }
    }

    private void initCamera() {
        // A camera still held is released first, so a repeat call, as from startRecord, reopens
        // the camera instead of opening a second one.
        if (camera != null) {
            releaseCamera();
        }

        // With no argument, Camera.open opens the first back-facing camera and returns null when
        // the device has none.
        camera = Camera.open();
        if (camera == null) {
            Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // If attaching the preview throws, configuration and preview start are skipped and the
            // error is only logged.
            camera.setPreviewDisplay(surfaceHolder);
            configCameraParams();
            camera.startPreview();
        } catch (IOException e) {
            LOGGER.error(e.getMessage());
        }
    }

    /**
     * 配置相机参数
     */
    private void configCameraParams() {
        Camera.Parameters params = camera.getParameters();
        // Any orientation other than landscape, undefined included, is handled as portrait, with
        // the display turned 90 degrees.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            params.set("orientation", "portrait");
            camera.setDisplayOrientation(90);
        } else {
            params.set("orientation", "landscape");
            camera.setDisplayOrientation(0);
        }

        params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        params.setRecordingHint(true);

        // Stabilization is requested only when the parameters report that it is supported.
        if (params.isVideoStabilizationSupported()) {
            params.setVideoStabilization(true);
        }
        camera.setParameters(params);
    }

    private void releaseCamera() {
        if (camera != null) {
            // The field is nulled after release, so later null checks see that no camera is held.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public boolean startRecord() {
        // The camera is reopened and then unlocked, in that order, so that configMediaRecorder can
        // hand it to the recorder through setCamera.
        initCamera();
        camera.unlock();
        configMediaRecorder();
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException e) {
            // Only an IOException is caught; an IllegalStateException from prepare or start goes
            // up to the caller. The recorder is released and the camera locked back.
            mediaRecorder.release();
            mediaRecorder = null;
            camera.lock();
            return false;
        }

        // Each successful start launches a new progress thread.
        updateProgressBar();

        // Callers change the state and the UI only when this returns true.
        return true;
    }

    public void stopRecord() {
        // The error listener and the preview are detached before the recorder is taken down, so no
        // callback reaches it midway.
        mediaRecorder.setOnErrorListener(null);
        mediaRecorder.setPreviewDisplay(null);
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // stop throws on a recorder reset after an error, or one that got no data yet; it is
            // still reset and released below.
            LOGGER.error(e.getMessage());
        }
        // The recorder is discarded on every call, so each segment gets a new one from
        // configMediaRecorder.
        mediaRecorder.reset();
        mediaRecorder.release();
        mediaRecorder = null;
    }

    /**
     * Runs on the single-thread executor, after any earlier merge: the new segment is appended to
     * the saved file through a temporary append.mp4. The temp file is then renamed over the saved
     * file, and the segment is removed.
     */
    private void mergeRecordVideoFile() {
        // The paths are read now, because a resume may start the next segment before this runs.
        final String[] videos = new String[]{saveVideoPath, currentVideoFilePath};
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // For example, with saveVideoPath .../VID_a.mp4 and the segment .../VID_b.mp4,
                    // the joined result goes to .../append.mp4 in the same media directory.
                    VideoHelper.appendVideo(RecordVideoActivity.this, getSDPath(RecordVideoActivity.this) + "append.mp4", videos);

                    File oldFile = new File(videos[0]);
                    File newFile = new File(getSDPath(RecordVideoActivity.this) + "append.mp4");

                    //name mapping
                    newFile.renameTo(oldFile);

                    // The temp file and the segment are deleted only while a file is present at
                    // the saved path.
                    if (oldFile.exists()) {
                        newFile.delete();
                        new File(videos[1]).delete();
                    }

                } catch (IOException e) {
                    LOGGER.error(e.getMessage());
                }
            }
        });
    }

    private void refreshControlUI() {
        // Called before the state changes. From STATE_INIT it starts the chronometer from zero for
        // a new clip. From STATE_RECORDING, on finish, it stops the chronometer, clears mPauseTime
        // and hides the pause view.
        if (mRecorderState == STATE_INIT) {
            chronometerRecordTime.setBase(SystemClock.elapsedRealtime());
            chronometerRecordTime.start();
            imageViewRecordPause.setVisibility(View.VISIBLE);
            imageViewRecordPause.setEnabled(true);
        } else if (mRecorderState == STATE_RECORDING) {
            mPauseTime = 0;

            chronometerRecordTime.stop();

            imageViewRecordPause.setVisibility(View.GONE);
            imageViewRecordPause.setEnabled(false);
        }
    }

    private void refreshPauseUI() {
        // Also called before the state flips: a pause notes the instant, and a resume moves the
        // chronometer base forward so that paused time is not counted.
        if (mRecorderState == STATE_RECORDING) {
            mPauseTime = SystemClock.elapsedRealtime();
            chronometerRecordTime.stop();
        } else if (mRecorderState == STATE_PAUSE) {
            imageViewRecordPause.setImageResource(R.drawable.control_pause);
            // A zero mPauseTime means no pause instant was noted, so the count starts again from
            // zero.
            if (mPauseTime == 0) {
                chronometerRecordTime.setBase(SystemClock.elapsedRealtime());
            } else {
                // Example: base 1000, paused at 6000 with 5 s shown, resumed at 9000; the new base
                // is 9000 - (6000 - 1000) = 4000, so the display continues from 5 s.
                chronometerRecordTime.setBase(SystemClock.elapsedRealtime() - (mPauseTime - chronometerRecordTime.getBase()));
            }
            chronometerRecordTime.start();
        }
    }

    private void onInitRecording() {
        // getSDPath shows a toast and returns null when external storage is not mounted, and then
        // nothing starts.
        if (getSDPath(getApplicationContext()) == null) {
            return;
        }

        currentVideoFilePath = getSDPath(getApplicationContext()) + getVideoName();

        if (!startRecord()) {
            return;
        }

        refreshControlUI();
        mRecorderState = STATE_RECORDING;
        // The gallery view becomes the send button and stays hidden until updateProgressBar sees
        // more than 5 s.
        imageViewGallery.setImageDrawable(getDrawable(R.drawable.send));
        imageViewGallery.setVisibility(View.INVISIBLE);

    }

    private void onFinishRecording() {

        // The recorder is stopped before the camera is locked back and released, because the
        // recorder was given the unlocked camera.
        stopRecord();
        camera.lock();
        releaseCamera();

        refreshControlUI();

        // A clip that was never paused becomes the saved file as it is; otherwise the last segment
        // is queued for merging.
        if ("".equals(saveVideoPath)) {
            saveVideoPath = currentVideoFilePath;
        } else {
            mergeRecordVideoFile();
        }

        mRecorderState = STATE_INIT;

        // The launch is queued on the executor behind the merge, so playback gets the joined file.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The launch is posted through handler so that it runs on the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Bundle bundle = new Bundle();
                        // saveVideoPath is read when the post runs, after any queued merge has
                        // renamed the joined file onto it.
                        bundle.putString(KeyEnum.VIDEO_PATH.name(), saveVideoPath);
                        launchActivity(PlayVideoActivity.class, bundle);
                    }
                });
            }
        });
    }

    private void onPauseRecording() {
        if (mRecorderState == STATE_RECORDING) {
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    if (success) {
                        RecordVideoActivity.this.camera.cancelAutoFocus();
                    }
                }
            });

            stopRecord();

            refreshPauseUI();

            if ("".equals(saveVideoPath)) {
                saveVideoPath = currentVideoFilePath;
            } else {
                mergeRecordVideoFile();
            }

            mRecorderState = STATE_PAUSE;
            // The send view is hidden while paused and shown again on resume.
            imageViewGallery.setVisibility(View.GONE);
        } else if (mRecorderState == STATE_PAUSE) {
            if (getSDPath(getApplicationContext()) == null) {
                return;
            }

            // Each resume records into a new file with a new timestamp name.
            currentVideoFilePath = getSDPath(getApplicationContext()) + getVideoName();

            if (!startRecord()) {
                return;
            }

            refreshPauseUI();
            mRecorderState = STATE_RECORDING;
            imageViewGallery.setVisibility(View.VISIBLE);
        }

        // After a pause the state is already STATE_PAUSE, so the new thread's loop exits at once;
        // progress keeps updating only while recording.
        updateProgressBar();
    }

    private void configMediaRecorder() {
        mediaRecorder = new MediaRecorder();
        mediaRecorder.reset();

        // MediaRecorder takes its settings only in this order: camera and sources before the
        // output format, encoders and sizes after it, and all of them before prepare in
        // startRecord.
        mediaRecorder.setCamera(camera);

        mediaRecorder.setOnErrorListener(OnErrorListener);

        mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());

        //视频源
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

        //录制完成后的视频格式
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);

        //音频格式
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        //视频格式
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);

        mediaRecorder.setMaxDuration(VIDEO_MAX_LENGTH);

        // The output is capped at 10 MiB as well as 30 s. At the bit rates set below, 30 s take
        // about 7.7 MiB, so the 30 s cap is the one reached.
        mediaRecorder.setMaxFileSize(10 * 1024 * 1024);

        // The 480p profile is read only for its frame rate and to choose between the two video bit
        // rates.
        CamcorderProfile mProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);

        //MediaRecorder编码率
        mediaRecorder.setAudioEncodingBitRate(44100);
        // Example: a profile rate above 2 * 1024 * 1024 = 2,097,152 is capped at that value; a
        // rate at or below it gives 1,048,576.
        if (mProfile.videoBitRate > 2 * 1024 * 1024) {
            mediaRecorder.setVideoEncodingBitRate(2 * 1024 * 1024);
        } else {
            mediaRecorder.setVideoEncodingBitRate(1024 * 1024);
        }

        //视频帧率
        mediaRecorder.setVideoFrameRate(mProfile.videoFrameRate);

        //视频方向
        mediaRecorder.setOrientationHint(90);

        //视频清晰度
        mediaRecorder.setVideoSize(352, 288);

        // The output path is set on every call, because each segment gets a new recorder.
        mediaRecorder.setOutputFile(currentVideoFilePath);
    }

    /**
     * Returns the app's media directory under external storage, ending in a slash, for callers to
     * append a file name to; only the last directory level is created. When storage is not mounted
     * it shows a toast and returns null.
     */
    public static String getSDPath(final Context context) {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();
        } else {
            Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
            return null;
        }
        File mediaDirectory = new File(sdDir.toString() + "/" + YoumaApplication.getAppDirectory() + "/" + YoumaApplication.getMediaDirectory() + "/");
        if (!mediaDirectory.exists()) {
            mediaDirectory.mkdir();
        }
        return sdDir.toString() + "/" + YoumaApplication.getAppDirectory() + "/" + YoumaApplication.getMediaDirectory() + "/";
    }

    /**
     * 使用系统当前日期作为视频的名称
     */
    private String getVideoName() {
        // Names have millisecond resolution, so a segment started within the same second as the
        // saved clip gets a file of its own.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS");
        return "VID_" + dateFormat.format(new Date()) + ".mp4";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled chooser or any other request code does nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_TAKE_GALLERY_VIDEO) {
                Uri selectedImageUri = data.getData();
                // Returns null when the provider gives no cursor or no data column.
                String videoPath = getPath(selectedImageUri);
                if(videoPath != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString(KeyEnum.VIDEO_PATH.name(), videoPath);
                    launchActivity(PlayVideoActivity.class, bundle);
                }
            }
        }
    }

    /**
     * Resolves a content URI to a file path through the MediaStore data column.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Video.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if(cursor != null) {
            int column_index = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
            // Only the first row is read. A provider without the data column gives null too.
            cursor.moveToFirst();
            String path = column_index >= 0 ? cursor.getString(column_index) : null;
            cursor.close();
            return path;
        } else return null;
    }

    /**
     * A background loop wakes each second and posts to the main thread, which takes the elapsed
     * time from the chronometer base and moves the bar. The loop ends once elapsedMillis reaches
     * 30000 or the state is paused.
     */
    private void updateProgressBar() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while(elapsedMillis < VIDEO_MAX_LENGTH && mRecorderState != STATE_PAUSE) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        LOGGER.error(e.getMessage());
                    }
                    handler.post(new Runnable() {
                        public void run() {
                            elapsedMillis = (SystemClock.elapsedRealtime() - chronometerRecordTime.getBase());
                            progressBar.setProgress((int) elapsedMillis);

                            // At 30 s a running recording is finished. The state check stops a
                            // later post from finishing it again once the state is back at
                            // STATE_INIT.
                            if(elapsedMillis >= VIDEO_MAX_LENGTH && mRecorderState != STATE_INIT) {
                                chronometerRecordTime.stop();
                                onFinishRecording();
                            }

                            // Send shows only after 5 s: it is hidden at 5000 ms and visible from
                            // the next tick, about 6000.
                            if(elapsedMillis <= VIDEO_MIN_LENGTH) {
                                imageViewGallery.setVisibility(View.INVISIBLE);
                            } else {
                                imageViewGallery.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }
        }).start();
    }

}
