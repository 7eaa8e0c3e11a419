/*
 * Checks that SessionApplication keeps its values in shared storage rather than per instance.
 * Values set through one instance are read back through a second, and clear on either one empties
 * both.
 */
package com.zallevel.cm.youma.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionApplicationTest {

    @Test
    public void valuesAreSharedThroughTheFileUntilCleared() throws Exception {
        SessionApplication session = new SessionApplication(RuntimeEnvironment.getApplication());
        session.setPhoneNumber("0612345678");
        session.setUsername("@user0612345678");
        session.setFavoriteVideo(7);

        // A separate instance is used so the check reads the stored values, not fields of the
        // first object.
        SessionApplication other = new SessionApplication(RuntimeEnvironment.getApplication());
        assertEquals("0612345678", other.getPhoneNumber());
        assertEquals("@user0612345678", other.getUsername());
        assertEquals(7, other.getFavoriteVideo());

        // After clear, the string values read back as null and the favorite video as 0.
        other.clear();
        assertNull(session.getPhoneNumber());
        assertNull(session.getUsername());
        assertEquals(0, session.getFavoriteVideo());
    }
}
