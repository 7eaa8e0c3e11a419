/*
 * Main screen that hosts a horizontal pager of fragments and a bottom bar whose buttons record a
 * video, open the login dialog or list the signed-in user's favorite videos. The current user is
 * found by looking up, through UserDao, the phone number saved in SessionApplication. The
 * favorites action refreshes the user before choosing between the favorites dialog, a snackbar and
 * the login dialog. Recording starts only when camera, audio and storage permissions are already
 * granted; otherwise they are requested and the user must tap again.
 */
package com.zallevel.cm.youma.app.activity;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.OnClick;

import com.zallevel.cm.yamodialoglibrary.BaseYamoDialog;
import com.zallevel.cm.yamodialoglibrary.ViewConvertListener;
import com.zallevel.cm.yamodialoglibrary.ViewHolder;
import com.zallevel.cm.yamodialoglibrary.YamoDialog;
import com.zallevel.cm.youma.R;
import com.zallevel.cm.youma.app.activity.utils.AbstractActivity;
import com.zallevel.cm.youma.app.adapter.FavoriteVideoAdapter;
import com.zallevel.cm.youma.app.adapter.ViewPagerAdapter;
import com.zallevel.cm.youma.app.fragment.utils.AbstractFragment;
import com.zallevel.cm.youma.app.listener.OnFragmentInteractionListener;
import com.zallevel.cm.youma.app.widget.HorizontalViewPager;
import com.zallevel.cm.youma.app.widget.SnackBarUtils;
import com.zallevel.cm.youma.common.exception.PlatformException;
import com.zallevel.cm.youma.database.dao.FavoriteVideoDao;
import com.zallevel.cm.youma.database.dao.UserDao;
import com.zallevel.cm.youma.log.Logger;
import com.zallevel.cm.youma.model.FavoriteVideo;
import com.zallevel.cm.youma.model.Video;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AbstractActivity implements OnFragmentInteractionListener {

    private static final Logger LOGGER = Logger.getLogger(MainActivity.class);

    public HorizontalViewPager viewPager;

    public ViewPagerAdapter viewPagerAdapter;

    /**
     * Request code that ties requestPermissions in checkPermissions to the matching case in
     * onRequestPermissionsResult.
     */
    public static final int MULTIPLE_PERMISSIONS = 10;

    /**
     * All three permissions must be granted before RecordVideoActivity is launched.
     */
    String[] permissions = new String[]{
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.CAMERA",
            "android.permission.RECORD_AUDIO"
    };

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initOnCreate() throws PlatformException {
        initViewPager();
    }

    /**
     * Update user
     */
    private void updateUser() {
        String phoneNumber = sessionApplication.getPhoneNumber();
        // An empty or missing phone number means no saved login, so user becomes null without a
        // database query.
        user = !TextUtils.isEmpty(phoneNumber) ? UserDao.getInstance().findByPhoneNumber(phoneNumber) : null;
    }

    public void initViewPager() {
        viewPager = findViewById(R.id.vpHorizontal);

        // Uses the support fragment manager, so the pager's fragments live in this activity's
        // FragmentManager.
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(viewPagerAdapter);
    }

    @OnClick(R.id.linearLayoutRecordVideo)
    public void onClickRecordVideo(){
        // If any permission is missing, checkPermissions has just shown the system request and
        // returns false, so nothing launches on this tap.
        if (checkPermissions()) {
            launchActivity(RecordVideoActivity.class);
        }
    }

    @OnClick(R.id.linearLayoutHome)
    public void onClickHome(){

    }

    @OnClick(R.id.linearLayoutSearch)
    public void onClickSearch(){
        // user is refreshed only by updateUser in showFavoritesVideos, so this tests the value
        // from the last refresh.
        if ( user == null ) {
            AbstractFragment.launchLoginDialog(this, sessionApplication, getSupportFragmentManager());
        }
    }

    private List<Video> getFavoritesVideos(){
        List<Video> videos = new ArrayList<>();

        // Each FavoriteVideo row links the user to one Video; the returned list keeps the DAO's
        // order.
        List<FavoriteVideo> favoriteVideos = FavoriteVideoDao.getInstance().findByUser(user);
        for (FavoriteVideo favori : favoriteVideos) {
            videos.add(favori.getVideo());
        }

        return videos;
    }

    @OnClick(R.id.linearLayoutFavorite)
    public void onClickFavorite(){
        new ShowFavoritesVideosAsyncTack().execute();
    }

    /**
     * AsyncTask whose doInBackground returns true at once; it serves only to call
     * showFavoritesVideos from onPostExecute.
     */
    private class ShowFavoritesVideosAsyncTack extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the main thread, where the dialog or snackbar may be built and shown.
            showFavoritesVideos();
        }
    }

    @OnClick(R.id.linearLayoutAccount)
    public void onClickAccount(){
        // Opens the login dialog on every tap, whether or not a user is logged in.
        AbstractFragment.launchLoginDialog(this, sessionApplication, getSupportFragmentManager());
    }

    private void showFavoritesVideos(){
        // Refreshes user first, so a login made since the last check is picked up.
        updateUser();
        if ( user != null ) {
            final List<Video> favoritesVideos = getFavoritesVideos();
            if ( favoritesVideos != null && favoritesVideos.size() > 0 ) {
                // The dialog shows at the bottom, with setHeight(310) passed as given to the
                // dialog library.
                YamoDialog.init()
                        .setLayoutId(R.layout.favorites_layout)
                        .setConvertListener(new ViewConvertListener() {

                            @Override
                            public void convertView(ViewHolder holder, final BaseYamoDialog dialog) {
                                TextView textViewFavoritesVideosNumber = holder.getConvertView().findViewById(R.id.textViewFavoritesVideosNumber);

                                RecyclerView recyclerViewFavoritesVideos = holder.getConvertView().findViewById(R.id.recyclerViewFavoritesVideos);
                                recyclerViewFavoritesVideos.setLayoutManager(new LinearLayoutManager(MainActivity.this));
                                recyclerViewFavoritesVideos.setItemAnimator(new DefaultItemAnimator());
                                // The adapter gets the list captured from getFavoritesVideos; the
                                // list is not reloaded while the dialog is open.
                                recyclerViewFavoritesVideos.setAdapter(new FavoriteVideoAdapter(MainActivity.this, favoritesVideos));

                                // Example: three favorites give the text 3, then a space, then the
                                // favorites_videos string.
                                textViewFavoritesVideosNumber.setText((favoritesVideos != null && favoritesVideos.size() > 0 ? favoritesVideos.size() : 0) + " " + getString(R.string.favorites_videos));
                            }
                        })
                        .setShowBottom(true)
                        .setHeight(310)
                        .show(getSupportFragmentManager());
            } else {
                SnackBarUtils.displaySnackbar(parentLayout, getString(R.string.no_favorites_videos));
            }
        } else {
            AbstractFragment.launchLoginDialog(MainActivity.this, sessionApplication, getSupportFragmentManager());
        }
    }

    private boolean checkPermissions() {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p:permissions) {
            // Each permission is checked on its own, and only the ones not granted are collected.
            result = ContextCompat.checkSelfPermission(this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            // Example: with camera granted and storage and audio not granted, only those two are
            // requested, under code 10.
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MULTIPLE_PERMISSIONS );
            return false;
        }
        // Returns true only when all three permissions were already granted.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only MULTIPLE_PERMISSIONS is handled; other request codes fall through the switch with
        // no action.
        switch (requestCode) {
            case MULTIPLE_PERMISSIONS:{
                if (grantResults.length > 0) {
                    String permissionsDenied = "";
                    for (String per : permissions) {
                        if(grantResults[0] == PackageManager.PERMISSION_DENIED){
                            permissionsDenied += "\n" + per;
                        }
                    }
                }
                return;
            }
        }
    }

    @Override
    public void onFragmentInteraction(String tag, Bundle bundle) {

    }
}
