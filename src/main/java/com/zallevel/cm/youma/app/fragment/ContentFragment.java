/*
 * Shows one stored video in a looping player, with like, favorite, share and comment controls and
 * their counts. The video id comes from the fragment arguments. The video is loaded from the local
 * database on the main thread, and updateUI reloads it there to refresh icons and counts. Likes,
 * favorites and shares change the local count at once and add a signed step to countActionsMap.
 * saveVideo later reads the video's Firestore document, adds the pending step to the server
 * counter, resets the step, merges that one counter back and stores the video locally. Each
 * playback loop runs this sync for every ActionEnum value.
 */
package com.zallevel.cm.youma.app.fragment;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.SetOptions;
import com.zallevel.cm.yamodialoglibrary.BaseYamoDialog;
import com.zallevel.cm.yamodialoglibrary.ViewConvertListener;
import com.zallevel.cm.yamodialoglibrary.ViewHolder;
import com.zallevel.cm.yamodialoglibrary.YamoDialog;
import com.zallevel.cm.youma.R;
import com.zallevel.cm.youma.app.activity.utils.AbstractActivity;
import com.zallevel.cm.youma.app.adapter.CommentAdapter;
import com.zallevel.cm.youma.app.fragment.utils.AbstractFragment;
import com.zallevel.cm.youma.common.ActionEnum;
import com.zallevel.cm.youma.common.KeyEnum;
import com.zallevel.cm.youma.common.exception.PlatformException;
import com.zallevel.cm.youma.database.DatabaseException;
import com.zallevel.cm.youma.database.dao.CommentDao;
import com.zallevel.cm.youma.database.dao.FavoriteVideoDao;
import com.zallevel.cm.youma.database.dao.UserDao;
import com.zallevel.cm.youma.database.dao.VideoDao;
import com.zallevel.cm.youma.helper.FileHelper;
import com.zallevel.cm.youma.helper.KeyboardHelper;
import com.zallevel.cm.youma.log.Logger;
import com.zallevel.cm.youma.model.Comment;
import com.zallevel.cm.youma.model.FavoriteVideo;
import com.zallevel.cm.youma.model.Video;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * sessionApplication, user, db and context are not declared here and come from the superclass
 * chain; updateUser refreshes user before each action.
 */
public class ContentFragment extends AbstractFragment {

    private final static Logger LOGGER = Logger.getLogger(ContentFragment.class);

    @BindView(R.id.videoView)
    VideoView videoView;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.textViewHashTags)
    TextView textViewHashTags;

    @BindView(R.id.textViewNumberLike)
    TextView textViewNumberLike;

    @BindView(R.id.imageViewLike)
    ImageView imageViewLike;

    @BindView(R.id.textViewNumberFavorite)
    TextView textViewNumberFavorite;

    @BindView(R.id.textViewNumberShare)
    TextView textViewNumberShare;

    @BindView(R.id.textViewNumberComment)
    TextView textViewNumberComment;

    @BindView(R.id.imageViewFavorite)
    ImageView imageViewFavorite;

    @BindView(R.id.imageViewComment)
    ImageView imageViewComment;

    @BindView(R.id.imageViewPlay)
    ImageView imageViewPlay;

    @BindView(R.id.imageViewShare)
    ImageView imageViewShare;

    /**
     * Set by displayVideo and re-read from VideoDao on every updateUI. It stays null until the
     * posted load has run, which is why setUserVisibleHint checks it.
     */
    private Video currentVideo;

    /**
     * Pending signed change per action, not yet added to the server counter, keyed by action. An
     * absent key counts as zero through pendingCount. Like and favorite toggles add +1 or -1, and
     * each picked share target adds +1. updateVideoWithMap resets an entry to 0 once it has been
     * added to the server value. The map is written from AsyncTask background threads and from
     * Firestore completion callbacks.
     */
    private Map<ActionEnum, Integer> countActionsMap = new ConcurrentHashMap<>();

    /**
     * Only the video's id goes into the arguments Bundle, not the Video itself. The fragment
     * reloads the video from VideoDao, and the Bundle survives the fragment being recreated.
     */
    public static ContentFragment newInstance(Video video) {
        ContentFragment myFragment = new ContentFragment();
        Bundle args = new Bundle();
        args.putInt(KeyEnum.VIDEO_ID.name(), video.getId());
        myFragment.setArguments(args);
        return myFragment;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_child;
    }

    @Override
    protected void initOnCreateView() throws PlatformException {

        // Falls back to 0 when no id was passed, and that 0 is handed to findById as is.
        int videoId = getArguments().getInt(KeyEnum.VIDEO_ID.name(), 0);
        // The load is posted to the main thread's queue, so it runs after this method returns.
        // currentVideo is still unset for the rest of this method.
        DisplayVideoThread(videoId);

        // Playback starts here only when the fragment is marked visible to the user; otherwise
        // setUserVisibleHint starts it later.
        if (getUserVisibleHint()) {
            videoView.start();
        }

        // Restarting on completion makes the video loop. Each finished loop also starts a server
        // sync of all counters through UpdateUIAsyncTack.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                videoView.start();
                new UpdateUIAsyncTack().execute();
            }
        });

        // The progress bar is hidden once the media is prepared. After that, the info listener
        // shows it again while the player buffers.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int i1) {
                        // Buffering start returns true to mark the event as handled. Buffering end
                        // and every other info code return false.
                        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                            progressBar.setVisibility(View.VISIBLE);
                            return true;
                        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        } else {
                            return false;
                        }
                    }
                });
                progressBar.setVisibility(View.GONE);
            }
        });

        final GestureDetector gesture = new GestureDetector(getActivity(),
                new GestureDetector.SimpleOnGestureListener() {

                    // Returning true from onDown makes the touch listener claim the down event, so
                    // the view keeps sending the rest of the gesture; without it, taps and flings
                    // would never be detected.
                    @Override
                    public boolean onDown(MotionEvent e) {
                        return true;
                    }

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent event) {
                        pauseOrPlayVideo();
                        return true;
                    }

                    // Swipe distances are measured, but no swipe action is bound to them
                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                        float diffY = e1.getY() - e2.getY();
                        float diffX = e1.getX() - e2.getX();
                        float absDiffX = Math.abs(diffX);
                        float absDiffY = Math.abs(diffY);

                        if (absDiffX >= 100) {
                            if (absDiffX < 1000) {
                            } else if (absDiffX != 1000) {
                            }
                        }

                        if (absDiffY >= 100) {
                            if (absDiffY < 1000) {
                            } else if (absDiffY != 1000) {
                            }
                        }

                        return true;
                    }
                });

        // Every touch on the video is routed through the detector, and its result decides whether
        // the view consumes the event.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return gesture.onTouchEvent(motionEvent);
            }
        });
    }

    /**
     * The play icon is shown only while the video is paused, and it doubles as the paused
     * indicator.
     */
    public void pauseOrPlayVideo() {
        if (videoView.isPlaying()) {
            videoView.pause();
            imageViewPlay.setVisibility(View.VISIBLE);
        } else {
            videoView.start();
            imageViewPlay.setVisibility(View.GONE);
        }
    }

    /**
     * Playback stops when the fragment leaves the foreground. onResume does not restart it, so
     * play resumes on a tap or when the page becomes visible again.
     */
    @Override
    public void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Each click handler runs its work in a new AsyncTask, so the database and dialog work starts
     * off the click callback.
     */
    @OnClick(R.id.imageViewLike)
    public void onClickLike() {
        new LikeVideoAsyncTack().execute();
    }

    @OnClick(R.id.imageViewShare)
    public void onClickShare() {
        new ShareVideoAsyncTack().execute();
    }

    @OnClick(R.id.imageViewFavorite)
    public void onClickFavorite() {
        new FavoriteVideoAsyncTack().execute();
    }

    @OnClick(R.id.imageViewComment)
    public void onClickComment() {
        new CommentVideoAsyncTack().execute();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Both branches act only while the fragment is resumed. Before that, initOnCreateView's
        // own visibility check decides whether to start.
        if (!isVisibleToUser && isResumed()) {
            videoView.pause();
        } else if (isVisibleToUser && isResumed()) {
            imageViewPlay.setVisibility(View.GONE);
            // Before the background load has set currentVideo, the load sets the URI and the
            // start below plays it once prepared.
            if (currentVideo != null) {
                // Setting the URI again reloads the source. seekTo takes milliseconds, so playback
                // resumes one second into the video.
                Uri videoUri = getUri(currentVideo.getUrl());
                videoView.setVideoURI(videoUri);
                videoView.seekTo(1000);
            }
            videoView.requestFocus();
            videoView.start();
        }
    }

    private Uri getUri(String url) {
        return Uri.parse(url);
    }

    /**
     * Looks the user up by the phone number stored in the session. With no number, user becomes
     * null, which sendComment treats as not logged in.
     */
    private void updateUser() {
        String phoneNumber = sessionApplication.getPhoneNumber();
        user = !TextUtils.isEmpty(phoneNumber) ? UserDao.getInstance().findByPhoneNumber(phoneNumber) : null;
    }

    /**
     * Sends the text through SendCommentVideoAsyncTack, which passes the first argument to
     * sendComment.
     */
    public void onClickSendComment(String comment) {
        new SendCommentVideoAsyncTack().execute(comment);
    }

    public void updateUI() {
        // Calls from background tasks and Firestore callbacks reach this check, so the refresh
        // always runs on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Views may only be touched on the main thread, so a background task's call is posted
            // there.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    updateUI();
                }
            });
            return;
        }
        try {
            // Re-reads the stored video by id, so the icons and counts below show what was last
            // saved, including merged server counts. It dereferences currentVideo, so the video
            // must already be loaded.
            currentVideo = VideoDao.getInstance().findById(currentVideo.getId());
            if (currentVideo.isLiked()) {
                imageViewLike.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.thumb_up));
            } else {
                imageViewLike.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.thumb_up_outline));
            }
            if (currentVideo.isFavorited()) {
                imageViewFavorite.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.heart));
            } else {
                imageViewFavorite.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.heart_outline));
            }
            // Each counter is shown as its plain integer value, e.g. a like count of 12 shows
            // "12".
            textViewNumberLike.setText(String.valueOf(currentVideo.getLike()));
            textViewNumberFavorite.setText(String.valueOf(currentVideo.getFavorite()));
            textViewNumberShare.setText(String.valueOf(currentVideo.getShare()));
            // The comment count comes from the local comment table, not from the server. A null or
            // empty list shows 0.
            List<Comment> comments = CommentDao.getInstance().findByVideo(currentVideo);
            textViewNumberComment.setText(String.valueOf(comments != null && comments.size() > 0 ? comments.size() : 0));
        } catch (DatabaseException e) {
            LOGGER.error(e.getMessage());
        }
    }

    private boolean downloadVideo(String fileName) {
        boolean downloaded = false;
        try {
            File rootPath = new File(FileHelper.getMediaPath());
            rootPath.mkdir();
            String pathUrl = "https://media-storage.example/videos/";
            URL url = new URL(pathUrl + fileName);
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("GET");
            c.setDoOutput(true);
            c.connect();
            FileOutputStream f = new FileOutputStream(new File(rootPath, fileName));

            InputStream in = c.getInputStream();
            byte[] buffer = new byte[1024];
            int len1 = 0;
            while ((len1 = in.read(buffer)) > 0) {
                f.write(buffer, 0, len1);
            }
            f.close();
            downloaded = true;
        } catch (IOException e) {
            LOGGER.error(e.getMessage());
        }
        return downloaded;
    }


    private void saveVideo(final ActionEnum action) {
        saveVideo(action, null);
    }

    /**
     * Reads the video's document, keyed by the server id, asynchronously and returns at once. The
     * merge and the UI refresh happen in the completion callback.
     */
    private void saveVideo(final ActionEnum action, final Comment comment) {
        db.collection(getString(R.string.videos))
                .document(String.valueOf(currentVideo.getIdServer()))
                .get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()) {
                            DocumentSnapshot document = task.getResult();
                            // A missing document or one without data merges nothing and leaves the
                            // pending step in place, but the UI is still refreshed.
                            if (document.exists() && document.getData() != null) {
                                updateVideoWithMap(action, document.getData(), comment);
                            }
                            updateUI();
                        } else {
                            // A failed read is only logged. The pending step stays in
                            // countActionsMap for the next sync.
                            LOGGER.error(task.getException().getMessage());
                        }
                    }
                });
    }

    /**
     * Handles one action per call; the three counter blocks below are mutually exclusive because
     * each checks a different action.
     */
    private void updateVideoWithMap(ActionEnum action, Map<String, Object> documents, Comment comment) {
        try {
            // Server count plus the local pending step. For example, a server like count of 10 and
            // a pending +1 give 11 locally, and the step drops to 0. A key missing from the
            // document skips this block and leaves the step pending.
            if (action.equals(ActionEnum.LIKE) && documents.get("like") != null) {
                int nbrLike = Integer.parseInt(documents.get("like").toString())
                        + pendingCount(ActionEnum.LIKE);
                currentVideo.setLike(nbrLike);
                countActionsMap.put(ActionEnum.LIKE, 0);
            }
            // Same scheme for favorites: a server value of 7 with a pending -1 stores 6 locally.
            if (action.equals(ActionEnum.FAVORITE) && documents.get("favorite") != null) {
                int nbrFavorite = Integer.parseInt(documents.get("favorite").toString())
                        + pendingCount(ActionEnum.FAVORITE);
                currentVideo.setFavorite(nbrFavorite);
                countActionsMap.put(ActionEnum.FAVORITE, 0);
            }
            // Same scheme for shares: a server value of 4 with two picked share targets pending
            // stores 6.
            if (action.equals(ActionEnum.SHARE) && documents.get("share") != null) {
                int nbrShare = Integer.parseInt(documents.get("share").toString())
                        + pendingCount(ActionEnum.SHARE);
                currentVideo.setShare(nbrShare);
                countActionsMap.put(ActionEnum.SHARE, 0);
            }

            // Only COMMENT with a non-null comment writes to the comments subcollection, keyed by
            // the comment's server id. Every other case merges only this action's counter into
            // the video document, so the counts that other users changed meanwhile are kept;
            // COMMENT with a null comment has no counter there.
            if (action.equals(ActionEnum.COMMENT) && comment != null)
                db.collection(getString(R.string.videos))
                        .document(String.valueOf(currentVideo.getIdServer()))
                        .collection(getString(R.string.comments))
                        .document(String.valueOf(comment.getIdServer()))
                        .set(AbstractActivity.commentToMap(comment));
            else {
                // Builds the full video map and keeps only the key named after the action in lower
                // case, e.g. SHARE keeps "share". The merge then writes just that field.
                Map<String, Object> videoMap = AbstractActivity.videoToMap(currentVideo);
                videoMap.keySet().retainAll(Collections.singleton(action.name().toLowerCase(Locale.ROOT)));
                db.collection(getString(R.string.videos))
                        .document(String.valueOf(currentVideo.getIdServer()))
                        .set(videoMap, SetOptions.merge());
            }
            // Saves the merged counts locally whichever branch ran, so the updateUI call that
            // follows shows them.
            VideoDao.getInstance().createOrUpdate(currentVideo);
        } catch (DatabaseException e) {
            LOGGER.error(e.getMessage());
        }
    }

    /**
     * Issues one server read per ActionEnum value. The Firestore calls are asynchronous, so this
     * returns almost at once and each callback refreshes the UI separately.
     */
    private class UpdateUIAsyncTack extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            for (ActionEnum action : ActionEnum.values()) {
                saveVideo(action);
            }
            return true;
        }
    }


    /**
     * Builds and shows the comments dialog from the task's doInBackground.
     */
    private class CommentVideoAsyncTack extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            commentVideo();
            return true;
        }
    }


    /**
     * Runs the favorite toggle and its database writes off the click callback.
     */
    private class FavoriteVideoAsyncTack extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... voids) {
            favoriteVideo();
            return true;
        }
    }

    /**
     * Opens the share dialog and starts a SHARE sync from the task.
     */
    private class ShareVideoAsyncTack extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            shareVideo();
            return true;
        }
    }

    /**
     * Runs the like toggle and local save off the click callback.
     */
    private class LikeVideoAsyncTack extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            likeVideo();
            return true;
        }
    }

    /**
     * Only the first string is sent. No arguments, or a null array, sends nothing.
     */
    private class SendCommentVideoAsyncTack extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... comments) {
            if (comments != null && comments.length > 0) {
                sendComment(comments[0]);
            }

            return true;
        }
    }

    private void sendComment(String comment) {
        try {
            // Empty or null text saves nothing, but the keyboard is hidden either way. Without a
            // logged-in user the login dialog is shown instead.
            if (user == null) {
                AbstractFragment.launchLoginDialog(getActivity(), sessionApplication, getFragmentManager());
            } else if (!TextUtils.isEmpty(comment)) {
                // The new comment carries the user's name, the current video and the text. It is
                // stored locally here and not written to Firestore.
                Comment newComment = new Comment();
                newComment.setUsername(user.getUsername());
                newComment.setVideo(currentVideo);
                newComment.setText(comment);

                CommentDao.getInstance().createOrUpdate(newComment);

                // Refreshes the comment count, which is read back from the local table.
                updateUI();
            }

            KeyboardHelper.hideKeyboard(getContext());
        } catch (DatabaseException e) {
            LOGGER.error(e.getMessage());
        }
    }

    /**
     * Opens a bottom dialog listing the locally stored comments for this video, with a text field
     * and a send button.
     */
    private void commentVideo() {
        updateUser();
        YamoDialog.init()
                .setLayoutId(R.layout.comments_layout)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, final BaseYamoDialog dialog) {
                        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                        RecyclerView recyclerView = holder.getConvertView().findViewById(R.id.recyclerViewComments);
                        TextView textViewCommentNumber = holder.getConvertView().findViewById(R.id.textViewCommentNumber);
                        ImageView imageViewSendComment = holder.getConvertView().findViewById(R.id.imageViewSendComment);
                        final EditText editTextComment = holder.getConvertView().findViewById(R.id.editTextComment);
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());

                        // A null result is replaced by an empty list, so the adapter and the count
                        // never see null.
                        List<Comment> comments = CommentDao.getInstance().findByVideo(currentVideo);
                        if (comments == null) {
                            comments = new ArrayList<>();
                        }

                        recyclerView.setAdapter(new CommentAdapter(comments));
                        // The label is the count, a space, the comment string resource and "s";
                        // for three comments it reads "3 " followed by that string and "s".
                        textViewCommentNumber.setText((comments != null && comments.size() > 0 ? comments.size() : 0)
                                + " " + getString(R.string.comment) + "s");

                        // Sending calls sendComment directly, then clears the field and closes the
                        // dialog whether or not anything was saved.
                        holder.setOnClickListener(R.id.imageViewSendComment, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sendComment(editTextComment.getText().toString());
                                editTextComment.setText("");
                                dialog.dismiss();
                            }
                        });
                    }
                })
                .setShowBottom(true)
                .setHeight(310)
                .show(getFragmentManager());
    }

    /**
     * Toggles the favorite state locally and in the favorites table, then adds a one-step delta to
     * the one pending for the server merge.
     */
    private void favoriteVideo() {
        try {
            // The user is refreshed first, because the favorite row below is keyed by user and
            // video.
            updateUser();

            if (currentVideo.isFavorited()) {
                currentVideo.setFavorited(false);

                // Removes the user's favorite row for this video, if there is one, so the table
                // matches the new unfavorited state.
                FavoriteVideo favoriteVideo = FavoriteVideoDao.getInstance().findByUserAndVideo(user, currentVideo);
                if (favoriteVideo != null) {
                    FavoriteVideoDao.getInstance().delete(favoriteVideo);
                }
                // Steps add up until updateVideoWithMap merges them, so a favorite then an
                // unfavorite leave nothing pending.
                countActionsMap.put(ActionEnum.FAVORITE, pendingCount(ActionEnum.FAVORITE) - 1);
            } else {
                currentVideo.setFavorited(true);

                // Any existing row is deleted before a new one is written, so repeated favorites
                // leave one row per user and video.
                FavoriteVideo favoriteVideo = FavoriteVideoDao.getInstance().findByUserAndVideo(user, currentVideo);
                if (favoriteVideo != null) {
                    FavoriteVideoDao.getInstance().delete(favoriteVideo);
                }

                favoriteVideo = new FavoriteVideo();
                favoriteVideo.setCreatedAt(System.currentTimeMillis());
                favoriteVideo.setUser(user);
                favoriteVideo.setVideo(currentVideo);

                FavoriteVideoDao.getInstance().createOrUpdate(favoriteVideo);

                countActionsMap.put(ActionEnum.FAVORITE, pendingCount(ActionEnum.FAVORITE) + 1);
            }

            try {
                // Applies the step locally right away. For example, a count of 5 becomes 4 on
                // unfavorite or 6 on favorite. The delta stays in the map until a server merge
                // resets it.
                currentVideo.setFavorite(currentVideo.getFavorite() + (currentVideo.isFavorited() ? 1 : -1));
                VideoDao.getInstance().createOrUpdate(currentVideo);
                updateUI();
            } catch (DatabaseException exc) {
                LOGGER.error(exc.getMessage(), exc);
            }
        } catch (DatabaseException e) {
            LOGGER.error(e.getMessage());
        }
    }


    /**
     * Shows a bottom dialog of share targets, each of which sends the video URL to one app.
     */
    private void shareVideo() {
        updateUser();

        YamoDialog.init()
                .setLayoutId(R.layout.share_layout)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, final BaseYamoDialog dialog) {
                        // Each row passes an app package name to restrict the send and a label
                        // used as the chooser title.
                        holder.setOnClickListener(R.id.linearLayoutWhatsapp, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                shareVideo("com.whatsapp", "Whatsapp");
                            }
                        });

                        holder.setOnClickListener(R.id.linearLayoutTwitter, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                shareVideo("com.twitter", "Twitter");
                            }
                        });

                        holder.setOnClickListener(R.id.linearLayoutFacebook, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                shareVideo("com.facebook.appmanager", "Facebook");
                            }
                        });

                        holder.setOnClickListener(R.id.linearLayoutInstagram, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                shareVideo("com.instagram", "Instagram");
                            }
                        });

                        holder.setOnClickListener(R.id.linearLayoutSnapchat, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                shareVideo("com.snapchat", "Snapchat");
                            }
                        });
                    }
                })
                .setDimAmount(0.3f)
                .setShowBottom(true)
                .show(getFragmentManager());
        // The SHARE read is issued as soon as the dialog is shown, before a target is picked. A
        // share picked later is merged by whichever SHARE sync completes after it.
        saveVideo(ActionEnum.SHARE);
    }

    /**
     * Toggles the liked flag and records a +1 or -1 step. Unlike favorites, no per-user row is
     * stored for a like.
     */
    private void likeVideo() {
        updateUser();

        if (currentVideo.isLiked()) {
            currentVideo.setLiked(false);

            countActionsMap.put(ActionEnum.LIKE, pendingCount(ActionEnum.LIKE) - 1);
        } else {
            currentVideo.setLiked(true);

            countActionsMap.put(ActionEnum.LIKE, pendingCount(ActionEnum.LIKE) + 1);
        }

        try {
            // Same local application as favorites, e.g. a count of 3 plus a step of -1 gives 2.
            currentVideo.setLike(currentVideo.getLike() + (currentVideo.isLiked() ? 1 : -1));
            VideoDao.getInstance().createOrUpdate(currentVideo);
            updateUI();
        } catch (DatabaseException exc) {
            LOGGER.error(exc.getMessage(), exc);
        }
    }

    /**
     * Loads the video, refreshes the controls and sets the source without starting it. Starting is
     * left to initOnCreateView or setUserVisibleHint.
     */
    private void displayVideo(final int videoId) {
        try {
            currentVideo = VideoDao.getInstance().findById(videoId);
            updateUI();
            // The stored URL is parsed as is into the URI the player streams from.
            Uri videoUri = getUri(currentVideo.getUrl());
            videoView.setVideoURI(videoUri);
            videoView.requestFocus();
        } catch (PlatformException e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    /**
     * ACTION_SEND limited by setPackage to one app, carrying the video URL as plain text; the
     * label becomes the chooser title.
     */
    private void shareVideo(String packageName, String packageString) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setPackage(packageName);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, currentVideo.getUrl());
        sharingIntent.setType("text/plain");
        startActivity(Intent.createChooser(sharingIntent, packageString));
        // Adds one pending share, which is added to the server count and cleared by the next
        // SHARE merge.
        countActionsMap.put(ActionEnum.SHARE, pendingCount(ActionEnum.SHARE) + 1);
    }

    /**
     * An absent key counts as no pending change, e.g. a first like reads 0 and stores 1.
     */
    private int pendingCount(ActionEnum action) {
        return countActionsMap.get(action) != null ? countActionsMap.get(action) : 0;
    }


    /**
     * Loading starts from a new thread. The Handler is bound to the calling (main) thread's
     * looper, so the loading and its view updates are posted back there.
     */
    public void DisplayVideoThread(final int videoId) {

        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The worker thread only posts. The loading and both progress bar changes all
                    // run on the main thread in this one runnable.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.VISIBLE);
                            displayVideo(videoId);
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                } catch (Exception e) {
                    LOGGER.error(e.getMessage());
                }
            }
        }).start();
    }
}
