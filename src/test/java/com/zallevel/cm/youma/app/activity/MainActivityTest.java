/*
 * Drives MainActivity under Robolectric through its bottom buttons and checks what each one starts
 * or shows. Before each test LoadVideosActivity is set up so that VideoDao holds the stored
 * videos, and a SessionApplication over the test application lets tests read and set the logged-in
 * phone number. Helpers build the activity, click a button and wait, fetch the fragment tagged
 * "YamoDialog" (the tag used for both the login form and the favorites list), and create a user
 * with a unique phone number and log it in. Tests that need a logged-in user call logIn before
 * start.
 */
package com.zallevel.cm.youma.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zallevel.cm.youma.R;
import com.zallevel.cm.youma.Wait;
import com.zallevel.cm.youma.app.SessionApplication;
import com.zallevel.cm.youma.database.dao.FavoriteVideoDao;
import com.zallevel.cm.youma.database.dao.UserDao;
import com.zallevel.cm.youma.database.dao.VideoDao;
import com.zallevel.cm.youma.model.FavoriteVideo;
import com.zallevel.cm.youma.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Reads and writes the logged-in phone number that MainActivity and its dialogs consult.
     */
    private SessionApplication session;

    @Before
    public void storeTheClips() throws Exception {
        // The tests read VideoDao.findAll() afterwards, and the favorites test reads its first two
        // entries, so this setup must leave at least two videos stored.
        Robolectric.buildActivity(LoadVideosActivity.class).setup();
        // Drops any intent queued while LoadVideosActivity was set up, so later
        // getNextStartedActivity checks see only what MainActivity starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Built after the setup above so tests can log a user in before MainActivity is created.
        session = new SessionApplication(RuntimeEnvironment.getApplication());
    }

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Stores a new user, records its phone number in the session and returns the row read back
     * from UserDao, which is the object later used as the owner of FavoriteVideo rows.
     */
    private User logIn() throws Exception {
        User user = new User();
        // nanoTime gives each call a distinct phone number, so it creates a new user rather than
        // updating one made by another test.
        user.setPhoneNumber(String.valueOf(System.nanoTime()));
        user.setUsername("@user" + user.getPhoneNumber());
        UserDao.getInstance().createOrUpdate(user);
        session.setPhoneNumber(user.getPhoneNumber());
        return UserDao.getInstance().findByPhoneNumber(user.getPhoneNumber());
    }

    private static void click(MainActivity main, int id) throws Exception {
        // Clicks the view with the given id and then waits through Wait.forAsyncTasks, so work the
        // click starts has finished before the test asserts.
        main.findViewById(id).performClick();
        Wait.forAsyncTasks();
    }

    private static DialogFragment dialog(final MainActivity main) throws Exception {
        // The dialog may be shown after the click returns, so this polls until a fragment with the
        // shared tag exists before casting it.
        Wait.until(() -> main.getSupportFragmentManager().findFragmentByTag("YamoDialog") != null);
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("YamoDialog");
    }

    @Test
    public void pagerHoldsOnePagePerStoredVideo() throws Exception {
        // Expects exactly one pager page per stored video.
        assertEquals(VideoDao.getInstance().findAll().size(), start().viewPagerAdapter.getCount());
    }

    @Test
    public void recordAsksForTheMissingPermissionsThenOpensTheRecorder() throws Exception {
        MainActivity main = start();
        // Only CAMERA is granted here, so the first click has to ask for the two remaining
        // permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(main, R.id.linearLayoutRecordVideo);
        // Compared as sets, so the order in which the activity lists the permissions does not
        // matter.
        assertEquals(new HashSet<>(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)),
                new HashSet<>(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)));
        // Robolectric records the permission request as a started activity with
        // ACTION_REQUEST_PERMISSIONS; the null check on the next line proves the recorder was not
        // also opened.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());
        assertNull(shadowOf(main).getNextStartedActivity());

        // With all three permissions granted, the same button now opens RecordVideoActivity
        // directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        click(main, R.id.linearLayoutRecordVideo);
        assertEquals(RecordVideoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeDoesNothing() throws Exception {
        MainActivity main = start();
        // Home is the current screen, so its click neither starts an activity nor shows a dialog.
        click(main, R.id.linearLayoutHome);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("YamoDialog"));
    }

    @Test
    public void loginStoresTheUserAndKeepsThePhoneNumberInTheSession() throws Exception {
        MainActivity main = start();
        click(main, R.id.linearLayoutAccount);
        // The account button opens the login form in the shared dialog.
        View login = dialog(main).getView();
        ((EditText) login.findViewById(R.id.editTextPhoneNumber)).setText(" 0700000001 ");
        ((EditText) login.findViewById(R.id.editTextCity)).setText("Douala");
        ((Spinner) login.findViewById(R.id.spinnerGender)).setSelection(1);
        // The number is typed with surrounding spaces, and the lookup below uses the trimmed
        // value, so login must trim it; spinner position 1 is expected to be stored as "F".
        login.findViewById(R.id.frameLayoutLogin).performClick();
        // Runs the work that the login click posts to the main looper before the test reads the
        // database.
        shadowOf(Looper.getMainLooper()).idle();

        User user = UserDao.getInstance().findByPhoneNumber("0700000001");
        // The username is built as "@user" followed by the phone number.
        assertEquals("@user0700000001", user.getUsername());
        assertEquals("Douala", user.getCity());
        assertEquals("F", user.getGender());
        assertEquals("0700000001", session.getPhoneNumber());
        // A successful login closes the dialog.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("YamoDialog"));
    }

    @Test
    public void searchAndFavoritesAskForALoginWhileNobodyIsLoggedIn() throws Exception {
        // Each button gets a freshly built MainActivity, so a dialog left by the first pass cannot
        // satisfy the second.
        for (int id : new int[]{R.id.linearLayoutSearch, R.id.linearLayoutFavorite}) {
            MainActivity main = start();
            click(main, id);
            View login = dialog(main).getView();
            assertNotNull(login.findViewById(R.id.editTextPhoneNumber));

            // With an empty phone number nobody is logged in afterwards.
            login.findViewById(R.id.frameLayoutLogin).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Whatever number the session holds after the login click matches no stored user, so
            // nobody is logged in.
            assertNull(UserDao.getInstance().findByPhoneNumber(session.getPhoneNumber()));
        }
    }

    @Test
    public void favoritesListsTheUsersFavoriteVideos() throws Exception {
        User user = logIn();
        // Favorites the first two stored videos for the logged-in user, which makes the expected
        // count 2.
        FavoriteVideoDao.getInstance().createOrUpdate(new FavoriteVideo(user, VideoDao.getInstance().findAll().get(0)));
        FavoriteVideoDao.getInstance().createOrUpdate(new FavoriteVideo(user, VideoDao.getInstance().findAll().get(1)));
        MainActivity main = start();
        click(main, R.id.linearLayoutFavorite);

        View favorites = dialog(main).getView();
        // The header joins the count with " favorites videos", and the list holds one item per
        // FavoriteVideo row.
        assertEquals("2 favorites videos", ((TextView) favorites.findViewById(R.id.textViewFavoritesVideosNumber)).getText().toString());
        assertEquals(2, ((android.support.v7.widget.RecyclerView) favorites.findViewById(R.id.recyclerViewFavoritesVideos)).getAdapter().getItemCount());
    }

    @Test
    public void favoritesWithoutAnyShowsTheNoFavoritesSnackbar() throws Exception {
        logIn();
        final MainActivity main = start();
        click(main, R.id.linearLayoutFavorite);

        // With no favorites, a snackbar appears in place of the dialog; the test polls because it
        // may be shown after the click returns.
        Wait.until(() -> main.findViewById(R.id.snackbar_text) != null);
        assertEquals(main.getString(R.string.no_favorites_videos), ((TextView) main.findViewById(R.id.snackbar_text)).getText().toString());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("YamoDialog"));
    }
}
