/*
 * Start-up screen that fills the local video table before opening the main screen. With a network
 * connection it registers each raw resource bundled in the app as a Video row. It then opens
 * MainActivity, or ErrorActivity with a no-video message when no raw resource exists; without a
 * network it goes straight to ErrorActivity. It also holds a Firestore path that downloads every
 * video document, upserts it locally by server id, and then fetches and upserts each video's
 * comments, plus a routine that writes seventeen video documents to the server.
 */
package com.zallevel.cm.youma.app.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.zallevel.cm.youma.R;
import com.zallevel.cm.youma.app.activity.utils.AbstractActivity;
import com.zallevel.cm.youma.app.widget.SnackBarUtils;
import com.zallevel.cm.youma.common.KeyEnum;
import com.zallevel.cm.youma.common.exception.PlatformException;
import com.zallevel.cm.youma.database.DatabaseException;
import com.zallevel.cm.youma.database.dao.CommentDao;
import com.zallevel.cm.youma.database.dao.VideoDao;
import com.zallevel.cm.youma.helper.NetworkHelper;
import com.zallevel.cm.youma.log.Logger;
import com.zallevel.cm.youma.model.Comment;
import com.zallevel.cm.youma.model.Video;

import java.lang.reflect.Field;
import java.util.List;

public class LoadVideosActivity extends AbstractActivity {

    private static final Logger LOGGER = Logger.getLogger(LoadVideosActivity.class);

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_splash_screen;
    }

    @Override
    protected void initOnCreate() throws PlatformException {
        // The network check gates even the local path: when offline, ErrorActivity opens with the
        // no_internet message under ERROR_MESSAGE, the key that ErrorActivity reads.
        if (NetworkHelper.isNetworkConnected(LoadVideosActivity.this)) {
           preloadLocalVideos();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString(KeyEnum.ERROR_MESSAGE.name(), getString(R.string.no_internet));
            launchActivity(ErrorActivity.class, bundle);
        }
    }

    private void loadVideos() {
        // Reads the whole videos collection once; the listener runs on completion, whether the
        // read succeeded or failed.
        db.collection(getString(R.string.videos)).get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                try {
                    Video video;

                    if (task.isSuccessful()) {
                        // Load videos
                        for (QueryDocumentSnapshot document : task.getResult()) {
                            // Looks up any existing local row for this document id, so that
                            // objectToVideo can merge into it rather than produce a second row.
                            Video query = VideoDao.getInstance().findByIdServer(document.getId());
                            video = objectToVideo(query, document.getData());
                            VideoDao.getInstance().createOrUpdate(video);
                        }
                    } else {
                        LOGGER.error(task.getException().getMessage());
                    }
                    // Runs after both success and failure, so after a failed fetch, comments are
                    // still requested for videos already stored locally.
                    List<Video> videos = VideoDao.getInstance().findAll();
                    if (!CollectionUtils.isEmpty(videos)) {
                        // Load comments for each video
                        for (Video vid : videos) {
                            loadComments(vid);
                        }
                    } else {
                        // The no_video snackbar appears only when the local table is empty, and no
                        // comment request is made in that case.
                        SnackBarUtils.displaySnackbar(parentLayout, getString(R.string.no_video));
                    }
                } catch (DatabaseException e) {
                    LOGGER.error(e.getMessage(), e);
                }
            }
        });
    }

    private void loadComments(final Video vid) {
        // Comments live in a subcollection under the video's document, addressed by the video's
        // server id converted to a string.
        db.collection(getString(R.string.videos)).document(String.valueOf(vid.getIdServer())).collection(getString(R.string.comments)).get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {

                        Comment comment;

                        try {
                            if (task.isSuccessful()) {
                                // Load comments
                                for (QueryDocumentSnapshot document : task.getResult()) {
                                    Comment query = CommentDao.getInstance().findByIdServer(document.getId());
                                    // vid is passed so that each comment is linked to its video.
                                    comment = objectToComment(query, document.getData(), vid);
                                    CommentDao.getInstance().createOrUpdate(comment);
                                }
                            }
                        } catch (DatabaseException e) {
                            LOGGER.error(e.getMessage(), e);
                        }
                        // Called from every comment callback, whether or not the query or the
                        // storing succeeded, so it runs once for each video whose comments were
                        // requested.
                        launchActivity(MainActivity.class);
                    }
                });
    }

    private void preloadVideos() {
        Video v;
        // i runs from 1 to 17 inclusive, giving seventeen documents whose URLs end in that number
        // and .mp4.
        for (int i = 1; i <= 17; i++) {
            v = new Video();
            v.setUrl("https://s3.us-east-2.amazonaws.com/youma/" + i + ".mp4");
            // No completion listener is attached, so the loop returns without waiting for the
            // writes.
            db.collection(getString(R.string.videos)).document(String.valueOf(v.getIdServer())).set(videoToMap(v));
        }
    }

    /**
     * Preload local videos
     */
    private void preloadLocalVideos() {
        // loadLocalVideos stores its rows synchronously on this thread, so MainActivity opens only
        // after they are written.
        if (loadLocalVideos()) {
            launchActivity(MainActivity.class);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString(KeyEnum.ERROR_MESSAGE.name(), getString(R.string.no_video));
            launchActivity(ErrorActivity.class, bundle);
        }
    }

    /**
     * Load local videos
     */
    public boolean loadLocalVideos() {
        try {
            // Each public static field of R.raw is one bundled raw resource, and the field name is
            // the resource name used in the URI.
            Field[] videos = R.raw.class.getFields();
            if (videos.length > 0) {
                for (Field field : videos) {
                    String url = "android.resource://" + this.getPackageName() + "/raw/" + field.getName();
                    Video v = VideoDao.getInstance().findByUrl(url);
                    // Only URLs not yet stored are inserted, so running this on every launch adds
                    // no duplicate rows.
                    if (v == null) {
                        v = new Video();
                        v.setUrl(url);
                        VideoDao.getInstance().createOrUpdate(v);
                    }
                }
                // Returns true once at least one raw resource exists and every lookup and insert
                // has succeeded.
                return true;
            }
        } catch (PlatformException e) {
            LOGGER.error(e.getMessage(), e);
        }
        // Reached when R.raw has no fields or a DAO call throws PlatformException; a throw in
        // mid-loop keeps the rows already inserted.
        return false;
    }
}
