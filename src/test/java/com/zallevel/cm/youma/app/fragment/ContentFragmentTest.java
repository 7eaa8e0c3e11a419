/*
 * Checks ContentFragment as the first page of MainActivity's pager: playback and tap-to-pause,
 * like, favorite, share and comment actions, and how pending count changes reach the Firestore
 * document and the local Video row. Setup loads videos, stores a fixed user if absent and puts its
 * phone number in the session, then builds MainActivity and waits until the first page plays the
 * first stored video. putOnServer replaces the video's server document with chosen counts,
 * serverDocument reads it back, and completePlayback fires the video view's completion listener,
 * after which the tests expect the pending like, favorite and share changes to be merged once into
 * the server and the row.
 */
package com.zallevel.cm.youma.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.zallevel.cm.youma.R;
import com.zallevel.cm.youma.Wait;
import com.zallevel.cm.youma.app.SessionApplication;
import com.zallevel.cm.youma.app.activity.LoadVideosActivity;
import com.zallevel.cm.youma.app.activity.MainActivity;
import com.zallevel.cm.youma.app.activity.utils.AbstractActivity;
import com.zallevel.cm.youma.database.dao.CommentDao;
import com.zallevel.cm.youma.database.dao.FavoriteVideoDao;
import com.zallevel.cm.youma.database.dao.UserDao;
import com.zallevel.cm.youma.database.dao.VideoDao;
import com.zallevel.cm.youma.model.Comment;
import com.zallevel.cm.youma.model.User;
import com.zallevel.cm.youma.model.Video;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/**
 * The video page as MainActivity shows it: the pager's first page, over the first stored video.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentFragmentTest {

    /**
     * The activity hosting the pager; its fragment manager also holds the "YamoDialog" dialogs.
     */
    private MainActivity main;
    private Fragment page;
    private Video video;
    /**
     * The stored user whose phone number is in the session, used as comment author and favorite
     * owner.
     */
    private User user;

    @Before
    public void showFirstPage() throws Exception {
        Robolectric.buildActivity(LoadVideosActivity.class).setup();
        user = new User();
        user.setPhoneNumber("0611223344");
        user.setUsername("@user0611223344");
        // The phone number is fixed, so the user is created only when no earlier run left it
        // stored.
        if (UserDao.getInstance().findByPhoneNumber(user.getPhoneNumber()) == null) {
            UserDao.getInstance().createOrUpdate(user);
        }
        // Re-read so the field holds the stored row, which favorite lookups below use as the
        // owner.
        user = UserDao.getInstance().findByPhoneNumber(user.getPhoneNumber());
        new SessionApplication(org.robolectric.RuntimeEnvironment.getApplication()).setPhoneNumber(user.getPhoneNumber());

        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        video = VideoDao.getInstance().findAll().get(0);
        // The fragment manager's first fragment is the pager page for the first stored video.
        page = main.getSupportFragmentManager().getFragments().get(0);
        // The page may set its video source only after setup returns, so this waits until it holds
        // the video's URL.
        Wait.until(() -> video.getUrl().equals(shadowOf(videoView(page)).getVideoURIString()));
    }

    private static VideoView videoView(Fragment fragment) {
        return fragment.getView().findViewById(R.id.videoView);
    }

    private String text(int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    /**
     * Clicks a view inside the page and waits for async work the click starts.
     */
    private void click(int id) throws Exception {
        page.getView().findViewById(id).performClick();
        Wait.forAsyncTasks();
    }

    /**
     * Reloads the row by id, since the field holds the values from setup time.
     */
    private Video stored() throws Exception {
        return VideoDao.getInstance().findById(video.getId());
    }

    private DialogFragment dialog() throws Exception {
        Wait.until(() -> main.getSupportFragmentManager().findFragmentByTag("YamoDialog") != null);
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("YamoDialog");
    }

    private void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Sends a down and an up 50 ms apart at the same point, which makes a single tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // Idles past the double-tap timeout so a handler that waits to rule out a second tap has
        // run before the test checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50));
    }

    private Map<String, Object> serverDocument() throws Exception {
        // A one-element array lets the success listener hand back the snapshot, which a lambda
        // could not assign to a local; the loop below polls until it is filled.
        final DocumentSnapshot[] snapshot = new DocumentSnapshot[1];
        FirebaseFirestore.getInstance().collection("videos").document(String.valueOf(video.getIdServer())).get()
                .addOnSuccessListener(result -> snapshot[0] = result);
        Wait.until(() -> snapshot[0] != null);
        return snapshot[0].getData();
    }

    private void putOnServer(int like, int favorite, int share) {
        // Keeps the video's server id and URL and sets only the three counts, so the document
        // differs from the row only where the test chooses.
        Video onServer = new Video();
        onServer.setIdServer(video.getIdServer());
        onServer.setUrl(video.getUrl());
        onServer.setLike(like);
        onServer.setFavorite(favorite);
        onServer.setShare(share);
        FirebaseFirestore.getInstance().collection("videos").document(String.valueOf(video.getIdServer()))
                .set(AbstractActivity.videoToMap(onServer));
    }

    private void completePlayback() throws Exception {
        // Stands for the clip ending, which is when the page merges its pending deltas.
        shadowOf(videoView(page)).getOnCompletionListener().onCompletion(null);
        Wait.forAsyncTasks();
    }

    @Test
    public void pageShowsTheVideoAndATapPausesAndResumesIt() throws Exception {
        assertEquals(String.valueOf(video.getLike()), text(R.id.textViewNumberLike));
        assertEquals(String.valueOf(CommentDao.getInstance().findByVideo(video).size()), text(R.id.textViewNumberComment));
        VideoView videoView = videoView(page);
        assertTrue(videoView.isPlaying());

        // One tap pauses and shows the play icon; a second resumes and hides it.
        tap(videoView);
        assertFalse(videoView.isPlaying());
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.imageViewPlay).getVisibility());

        tap(videoView);
        assertTrue(videoView.isPlaying());
        assertEquals(View.GONE, page.getView().findViewById(R.id.imageViewPlay).getVisibility());
    }

    @Test
    public void becomingTheVisiblePageStartsItAndLeavingPausesIt() throws Exception {
        final Fragment second = main.getSupportFragmentManager().getFragments().get(1);
        // The second page must have its source before it can start playing on becoming visible.
        Wait.until(() -> shadowOf(videoView(second)).getVideoURIString() != null);

        // Switching pages pauses the page left and starts the one now shown.
        main.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(videoView(page).isPlaying());
        assertTrue(videoView(second).isPlaying());
    }

    @Test
    public void likeTogglesTheFlagTheIconAndTheCount() throws Exception {
        // Sets known server counts, 10 likes, 20 favorites, 30 shares, so the merged values can be
        // checked exactly.
        putOnServer(10, 20, 30);
        Video before = stored();
        click(R.id.imageViewLike);

        Video after = stored();
        assertEquals(!before.isLiked(), after.isLiked());
        // A like adds one and an unlike removes one; for example, a stored count of 10 not yet
        // liked becomes 11.
        assertEquals(before.getLike() + (after.isLiked() ? 1 : -1), after.getLike());
        assertEquals(String.valueOf(after.getLike()), text(R.id.textViewNumberLike));
        int icon = after.isLiked() ? R.drawable.thumb_up : R.drawable.thumb_up_outline;
        // The icon is the filled thumb when liked and the outline when not.
        assertEquals(icon, shadowOf(((android.widget.ImageView) page.getView().findViewById(R.id.imageViewLike)).getDrawable()).getCreatedFromResId());

        // Toggling back before the merge leaves the server's count as it was.
        click(R.id.imageViewLike);
        // Two toggles cancel, so the stored count returns to its value before the test, and the
        // merge leaves the server's 10 unchanged.
        assertEquals(before.getLike(), stored().getLike());
        completePlayback();
        assertEquals(10L, ((Number) serverDocument().get("like")).longValue());
    }

    @Test
    public void favoriteTogglesTheCountAndTheUsersRow() throws Exception {
        putOnServer(10, 20, 30);
        Video before = stored();
        click(R.id.imageViewFavorite);

        Video after = stored();
        assertEquals(!before.isFavorited(), after.isFavorited());
        assertEquals(before.getFavorite() + (after.isFavorited() ? 1 : -1), after.getFavorite());
        assertEquals(String.valueOf(after.getFavorite()), text(R.id.textViewNumberFavorite));
        int icon = after.isFavorited() ? R.drawable.heart : R.drawable.heart_outline;
        assertEquals(icon, shadowOf(((android.widget.ImageView) page.getView().findViewById(R.id.imageViewFavorite)).getDrawable()).getCreatedFromResId());
        // The FavoriteVideo row for this user and video exists exactly when the video is
        // favorited.
        assertEquals(after.isFavorited(), FavoriteVideoDao.getInstance().findByUserAndVideo(user, after) != null);

        // Unfavoriting removes the row again, and leaves the server's count as it was.
        click(R.id.imageViewFavorite);
        assertEquals(before.isFavorited(), stored().isFavorited());
        assertEquals(before.isFavorited(), FavoriteVideoDao.getInstance().findByUserAndVideo(user, after) != null);
        completePlayback();
        // The two toggles cancel, so the server keeps 20 favorites.
        assertEquals(20L, ((Number) serverDocument().get("favorite")).longValue());
    }

    @Test
    public void shareSendsTheUrlToTheChosenAppAndCountsEachPendingShare() throws Exception {
        // Another user's likes since this page loaded stay on the server.
        putOnServer(stored().getLike() + 7, 0, 5);
        click(R.id.imageViewShare);
        // Opening the share dialog must not overwrite the server's like count with the page's
        // older value.
        assertEquals(stored().getLike() + 7L, ((Number) serverDocument().get("like")).longValue());
        // Choosing the first share option starts a chooser wrapping an ACTION_SEND aimed at that
        // app's package, with the video URL as its text.
        dialog().getView().findViewById(R.id.linearLayoutWhatsapp).performClick();

        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(video.getUrl(), send.getStringExtra(Intent.EXTRA_TEXT));

        // A second share option adds a second pending share before the merge.
        dialog().getView().findViewById(R.id.linearLayoutTwitter).performClick();
        completePlayback();
        // The merge adds both pending shares to the server's 5, giving 7, and the row and the page
        // count take that value.
        assertEquals(7L, ((Number) serverDocument().get("share")).longValue());
        assertEquals(7, stored().getShare());
        assertEquals("7", text(R.id.textViewNumberShare));
    }

    @Test
    public void sendingACommentStoresItRefreshesTheCountAndClosesTheDialog() throws Exception {
        int count = CommentDao.getInstance().findByVideo(video).size();
        click(R.id.imageViewComment);
        DialogFragment dialog = dialog();
        // The dialog header joins the video's comment count with " comments".
        assertEquals(count + " comments", ((TextView) dialog.getView().findViewById(R.id.textViewCommentNumber)).getText().toString());

        ((EditText) dialog.getView().findViewById(R.id.editTextComment)).setText("Nice one");
        dialog.getView().findViewById(R.id.imageViewSendComment).performClick();
        // The page's count updating to one more marks the comment as stored.
        Wait.until(() -> String.valueOf(count + 1).equals(text(R.id.textViewNumberComment)));

        List<Comment> comments = CommentDao.getInstance().findByVideo(video);
        Comment last = comments.get(comments.size() - 1);
        assertEquals("Nice one", last.getText());
        // The comment is stored under the logged-in user's username, and sending closes the
        // dialog.
        assertEquals(user.getUsername(), last.getUsername());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("YamoDialog"));
    }

    @Test
    public void aCommentWithNobodyLoggedInAsksForALogin() throws Exception {
        new SessionApplication(org.robolectric.RuntimeEnvironment.getApplication()).setPhoneNumber("");
        int count = CommentDao.getInstance().findByVideo(video).size();
        click(R.id.imageViewComment);
        DialogFragment comments = dialog();
        ((EditText) comments.getView().findViewById(R.id.editTextComment)).setText("Nice one");
        comments.getView().findViewById(R.id.imageViewSendComment).performClick();

        // Without a logged-in user, sending replaces the comment dialog with the login form under
        // the same tag, and no comment is stored.
        Wait.until(() -> dialog().getView().findViewById(R.id.editTextPhoneNumber) != null);
        assertEquals(count, CommentDao.getInstance().findByVideo(video).size());
    }

    @Test
    public void aPageShownBeforeItsVideoIsLoadedPlaysItOnceLoaded() throws Exception {
        final Fragment shown = ContentFragment.newInstance(video);
        // Adds a fresh page for the same video with commitNow and makes it visible at once, so it
        // is visible before its source is set.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, shown).commitNow();
        shown.setUserVisibleHint(true);

        // Once the source is set, the page starts playing because it is already the visible one.
        Wait.until(() -> video.getUrl().equals(shadowOf(videoView(shown)).getVideoURIString()));
        assertTrue(videoView(shown).isPlaying());
    }

    @Test
    public void anEmptyCommentStoresNothing() throws Exception {
        int count = CommentDao.getInstance().findByVideo(video).size();
        click(R.id.imageViewComment);
        // Sending with the comment field left empty stores nothing.
        dialog().getView().findViewById(R.id.imageViewSendComment).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(count, CommentDao.getInstance().findByVideo(video).size());
    }

    @Test
    public void playbackCompletionMergesEachPendingDeltaOnceIntoTheServerAndTheRow() throws Exception {
        putOnServer(10, 20, 30);
        Video before = stored();
        click(R.id.imageViewLike);
        click(R.id.imageViewFavorite);
        // Each toggle's delta depends on the flag before the click: -1 when it was already set, +1
        // when not.
        int likeDelta = before.isLiked() ? -1 : 1;
        int favoriteDelta = before.isFavorited() ? -1 : 1;

        completePlayback();
        Map<String, Object> document = serverDocument();
        // The server counts become 10 and 20 plus their deltas, while shares stay at 30 because
        // none were made.
        assertEquals(10L + likeDelta, ((Number) document.get("like")).longValue());
        assertEquals(20L + favoriteDelta, ((Number) document.get("favorite")).longValue());
        assertEquals(30L, ((Number) document.get("share")).longValue());
        // The merged like count is written back to the row and shown on the page.
        assertEquals(10 + likeDelta, stored().getLike());
        assertEquals(String.valueOf(10 + likeDelta), text(R.id.textViewNumberLike));

        // The deltas were reset: a second completion adds nothing more.
        completePlayback();
        // The deltas were reset after the first merge, so a second completion leaves the server
        // and the row unchanged.
        assertEquals(10L + likeDelta, ((Number) serverDocument().get("like")).longValue());
        assertEquals(20 + favoriteDelta, stored().getFavorite());
    }
}
