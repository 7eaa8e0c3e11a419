package com.zallevel.cm.youma.app.activity.utils;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.firestore.FirebaseFirestore;
import com.zallevel.cm.youma.R;
import com.zallevel.cm.youma.app.SessionApplication;
import com.zallevel.cm.youma.app.SessionException;
import com.zallevel.cm.youma.common.KeyEnum;
import com.zallevel.cm.youma.common.exception.PlatformException;
import com.zallevel.cm.youma.database.dao.UserDao;
import com.zallevel.cm.youma.log.Logger;
import com.zallevel.cm.youma.model.Comment;
import com.zallevel.cm.youma.model.User;
import com.zallevel.cm.youma.model.Video;
import com.zallevel.cm.youma.model.utils.IBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the app's screens: sets the layout, binds its views, prepares the session, the user and
 * Firestore, then hands on to initOnCreate. Also maps videos and comments to and from Firestore
 * documents, keyed by the models' column names.
 */
public abstract class AbstractActivity extends AppCompatActivity {

    private static final Logger LOGGER = Logger.getLogger(AbstractActivity.class);

    @BindView(R.id.parentLayout)
    public View parentLayout;

    protected FirebaseFirestore db;
    protected SessionApplication sessionApplication;
    protected User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before binding, since ButterKnife looks up parentLayout in it.
        setContentView(getLayoutResourceId());
        ButterKnife.bind(this);
        try {
            // initOnCreate runs only after db, sessionApplication and user are assigned.
            db = FirebaseFirestore.getInstance();
            sessionApplication = new SessionApplication(this);
            user = UserDao.getInstance().findByPhoneNumber(sessionApplication.getPhoneNumber());
            initOnCreate();
        } catch (SessionException e) {
            // Without a session the screen closes.
            LOGGER.error(e.getMessage());
            finish();
        } catch (PlatformException e) {
            // A PlatformException is only logged. The screen stays open, and initOnCreate may have
            // run only in part.
            LOGGER.error(e.getMessage(), e);
        }
    }

    /**
     * Get the activity layout resource id.
     */
    protected abstract int getLayoutResourceId();

    /**
     * Initialize the activity once its views are bound.
     */
    protected abstract void initOnCreate() throws PlatformException;

    public void launchActivity(Class<?> activityClass) {
        launchActivity(activityClass, null);
    }

    /**
     * Starts the activity with the bundle under KeyEnum.ACTIVITY_BUNDLE_KEY, where getBundle reads it.
     */
    public void launchActivity(Class<?> activityClass, Bundle bundle) {
        Intent intent = new Intent(this, activityClass);
        // Always puts a bundle, so getBundle is non-null for screens started this way.
        intent.putExtra(KeyEnum.ACTIVITY_BUNDLE_KEY.name(), bundle != null ? bundle : new Bundle());
        startActivity(intent);
    }

    public Bundle getBundle() {
        // Null when the intent came from elsewhere, such as the launcher.
        return getIntent().getBundleExtra(KeyEnum.ACTIVITY_BUNDLE_KEY.name());
    }

    /**
     * Uses the same keys that objectToVideo reads, so a video round-trips through a document.
     */
    public static Map<String, Object> videoToMap(Video video) {
        Map<String, Object> map = new HashMap<>();
        map.put(IBean.ID_SERVER_COLUMN, video.getIdServer());
        map.put(Video.URL_COLUMN, video.getUrl());
        map.put(Video.HASHTAGS_COLUMN, video.getHashtags());
        map.put(Video.LIKE_COLUMN, video.getLike());
        map.put(Video.FAVORITE_COLUMN, video.getFavorite());
        map.put(Video.SHARE_COLUMN, video.getShare());
        return map;
    }

    public static Map<String, Object> commentToMap(Comment comment) {
        Map<String, Object> map = new HashMap<>();
        map.put(IBean.ID_SERVER_COLUMN, comment.getIdServer());
        map.put(Comment.TEXT_COLUMN, comment.getText());
        map.put(Comment.USERNAME_COLUMN, comment.getUsername());
        return map;
    }

    /**
     * Copies a video document onto the stored row, or onto a new video when there is none.
     */
    public static Video objectToVideo(Video video, Map<String, Object> map) {
        if (video == null) {
            video = new Video();
        }
        // Firestore returns integers as Long. Any Number is accepted, and a missing or non-numeric
        // id keeps the current one.
        video.setIdServer(toNumber(map.get(IBean.ID_SERVER_COLUMN), video.getIdServer()).longValue());
        // The url is overwritten even when the document lacks it. Hashtags are kept when absent.
        video.setUrl((String) map.get(Video.URL_COLUMN));
        if (map.get(Video.HASHTAGS_COLUMN) != null) {
            video.setHashtags((String) map.get(Video.HASHTAGS_COLUMN));
        }
        // Missing or non-numeric counts become 0. Larger values are truncated by intValue.
        video.setLike(toNumber(map.get(Video.LIKE_COLUMN), 0).intValue());
        video.setFavorite(toNumber(map.get(Video.FAVORITE_COLUMN), 0).intValue());
        video.setShare(toNumber(map.get(Video.SHARE_COLUMN), 0).intValue());
        return video;
    }

    /**
     * Copies a comment document onto the stored row, or onto a new comment of that video.
     */
    public static Comment objectToComment(Comment comment, Map<String, Object> map, Video video) {
        if (comment == null) {
            comment = new Comment();
        }
        comment.setIdServer(toNumber(map.get(IBean.ID_SERVER_COLUMN), comment.getIdServer()).longValue());
        comment.setText((String) map.get(Comment.TEXT_COLUMN));
        comment.setUsername((String) map.get(Comment.USERNAME_COLUMN));
        // The video is always set, replacing any earlier one.
        comment.setVideo(video);
        return comment;
    }

    private static Number toNumber(Object value, Number defaultValue) {
        // Null and non-Number values, strings included, give the default.
        return value instanceof Number ? (Number) value : defaultValue;
    }
}
