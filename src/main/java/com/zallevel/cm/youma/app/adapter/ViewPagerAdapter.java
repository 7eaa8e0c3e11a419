/*
 * Loads every stored video once in the constructor and creates a ContentFragment for a video when
 * the pager asks for its page. When loading fails, the error is logged and the pager stays empty.
 * Videos stored later are not seen by this adapter.
 */
package com.zallevel.cm.youma.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zallevel.cm.youma.app.fragment.ContentFragment;
import com.zallevel.cm.youma.database.DatabaseException;
import com.zallevel.cm.youma.database.dao.VideoDao;
import com.zallevel.cm.youma.log.Logger;
import com.zallevel.cm.youma.model.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per stored video.
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    private static final Logger LOGGER = Logger.getLogger(ViewPagerAdapter.class);

    /**
     * Starts as an empty list, so getCount returns 0 rather than throwing when findAll fails.
     */
    private List<Video> videos = new ArrayList<>();

    public ViewPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        try {
            videos = VideoDao.getInstance().findAll();
        } catch (DatabaseException e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built each time the pager needs the page, from the video at that
        // position.
        return ContentFragment.newInstance(videos.get(position));
    }

    @Override
    public int getCount() {
        return videos.size();
    }
}
