/*
 * Exercises the four DAO singletons under Robolectric: each test writes rows with createOrUpdate,
 * reads them back through the finders and compares ids, counts and null results. All tests go
 * through the same DAOs, so every phone number, username and url carries the run's KEY suffix, and
 * a lookup can only match rows written with it. The helpers return the stored copy rather than the
 * object passed in, so ids compared later are the ones the DAO assigned.
 */
package com.zallevel.cm.youma.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zallevel.cm.youma.database.dao.CommentDao;
import com.zallevel.cm.youma.database.dao.FavoriteVideoDao;
import com.zallevel.cm.youma.database.dao.UserDao;
import com.zallevel.cm.youma.database.dao.VideoDao;
import com.zallevel.cm.youma.model.Comment;
import com.zallevel.cm.youma.model.FavoriteVideo;
import com.zallevel.cm.youma.model.User;
import com.zallevel.cm.youma.model.Video;
import com.zallevel.cm.youma.model.utils.Bean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    /**
     * Taken once per class load, so all tests in a run share one suffix and rows from earlier
     * runs, which had a different suffix, never match.
     */
    private static final String KEY = String.valueOf(System.nanoTime());

    /**
     * Reads the user back by phone number so the caller gets the row with its database id, which
     * the test methods compare against later lookups.
     */
    private static User user(String name) throws Exception {
        // The first two arguments act as phone number and username, as the lookups in
        // usersAreFoundByPhoneNumberUsernameAndServerId show.
        User user = new User(name + KEY, "@" + name + KEY, "F", "Yaounde");
        UserDao.getInstance().createOrUpdate(user);
        return UserDao.getInstance().findByPhoneNumber(name + KEY);
    }

    /**
     * Same as user(), but keyed by url; the url must be set before saving because it is the only
     * field this helper fills in.
     */
    private static Video video(String name) throws Exception {
        Video video = new Video();
        video.setUrl("file:///" + name + KEY + ".mp4");
        VideoDao.getInstance().createOrUpdate(video);
        return VideoDao.getInstance().findByUrl(video.getUrl());
    }

    /**
     * Ids come back as Integer objects, so the contains checks on the list compare by value, not
     * identity.
     */
    private static List<Integer> ids(List<? extends Bean> beans) {
        List<Integer> ids = new ArrayList<>();
        for (Bean bean : beans) {
            ids.add(bean.getId());
        }
        return ids;
    }

    @Test
    public void usersAreFoundByPhoneNumberUsernameAndServerId() throws Exception {
        User ana = user("ana");
        // The padded number still finds ana, so the test requires the phone lookup to ignore
        // surrounding spaces; the server id lookup below is padded the same way.
        assertEquals(ana.getId(), UserDao.getInstance().findByPhoneNumber(" ana" + KEY + " ").getId());
        assertEquals(ana.getId(), UserDao.getInstance().findByUsername("@ana" + KEY).getId());
        assertEquals(ana.getId(), UserDao.getInstance().findByIdServer(" " + ana.getIdServer() + " ").getId());
        // A miss, or an empty username, gives null rather than an exception.
        assertNull(UserDao.getInstance().findByPhoneNumber("unknown" + KEY));
        assertNull(UserDao.getInstance().findByUsername(""));
    }

    @Test
    public void videosAreFoundByUrlAndServerIdAndUpdatedInPlace() throws Exception {
        Video clip = new Video();
        clip.setUrl("file:///clip" + KEY + ".mp4");
        VideoDao.getInstance().createOrUpdate(clip);
        // The new row's id is read back into the video.
        assertEquals(VideoDao.getInstance().findByUrl(clip.getUrl()).getId(), clip.getId());
        assertEquals(clip.getId(), VideoDao.getInstance().findByIdServer(clip.getIdServer()).getId());
        // Zero must find nothing while the clip's own server id finds the clip, so both checks
        // pass only if createOrUpdate leaves the clip with a nonzero server id.
        assertNull(VideoDao.getInstance().findByIdServer(0L));

        clip.setLike(4);
        // Saving an object that already has an id updates that row: the like count changes and the
        // url still leads to the same id.
        assertTrue(VideoDao.getInstance().createOrUpdate(clip));
        assertEquals(4, VideoDao.getInstance().findById(clip.getId()).getLike());
        assertEquals(clip.getId(), VideoDao.getInstance().findByUrl(clip.getUrl()).getId());
    }

    @Test
    public void findAllLeavesOutDeletedRowsAndDeleteRemovesThem() throws Exception {
        Video kept = video("kept");
        Video hidden = video("hidden");
        // Flagging and saving hides the row from findAll, yet findById still returns it at the end
        // of the test.
        hidden.setDeleted(true);
        VideoDao.getInstance().createOrUpdate(hidden);

        List<Integer> all = ids(VideoDao.getInstance().findAll());
        assertTrue(all.contains(kept.getId()));
        assertFalse(all.contains(hidden.getId()));

        // delete removes the row outright, unlike the deleted flag.
        assertTrue(VideoDao.getInstance().delete(kept));
        assertNull(VideoDao.getInstance().findById(kept.getId()));
        // The test expects purge to remove nothing here, leaving the flagged row readable by id.
        assertEquals(0, VideoDao.getInstance().purge());
        assertEquals(hidden.getId(), VideoDao.getInstance().findById(hidden.getId()).getId());
    }

    @Test
    public void favoritesAreFoundByUserAndVideo() throws Exception {
        User bob = user("bob");
        User eve = user("eve");
        Video first = video("first");
        Video second = video("second");
        FavoriteVideoDao.getInstance().createOrUpdate(new FavoriteVideo(bob, first));
        FavoriteVideoDao.getInstance().createOrUpdate(new FavoriteVideo(bob, second));
        FavoriteVideoDao.getInstance().createOrUpdate(new FavoriteVideo(eve, second));

        assertEquals(first.getId(), FavoriteVideoDao.getInstance().findByUserAndVideo(bob, first).getVideo().getId());
        assertNull(FavoriteVideoDao.getInstance().findByUserAndVideo(eve, first));
        // A null user gives null, not an exception.
        assertNull(FavoriteVideoDao.getInstance().findByUserAndVideo(null, first));
        List<FavoriteVideo> bobs = FavoriteVideoDao.getInstance().findByUser(bob);
        assertEquals(2, bobs.size());
        // Bob's two favourites must come back in the order they were saved, second video at index
        // 1.
        assertEquals(second.getUrl(), bobs.get(1).getVideo().getUrl());
    }

    @Test
    public void commentsAreFoundByVideoAndByUsername() throws Exception {
        Video clip = video("commented");
        Video other = video("other");
        CommentDao.getInstance().createOrUpdate(new Comment("first", "@kim" + KEY, clip));
        CommentDao.getInstance().createOrUpdate(new Comment("second", "@lea" + KEY, clip));
        CommentDao.getInstance().createOrUpdate(new Comment("third", "@kim" + KEY, other));

        assertEquals(2, CommentDao.getInstance().findByVideo(clip).size());
        List<Comment> kims = CommentDao.getInstance().findByUsername("@kim" + KEY);
        assertEquals(2, kims.size());
        // Kim's comments also come back in save order: the one on other is second.
        assertEquals(other.getId(), kims.get(1).getVideo().getId());
        // A null username gives null, whereas findByVideo answers with a list.
        assertNull(CommentDao.getInstance().findByUsername(null));
    }
}
