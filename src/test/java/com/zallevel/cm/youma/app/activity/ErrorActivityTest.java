/*
 * Checks ErrorActivity's screen. The message text comes from the bundle's ERROR_MESSAGE entry, or
 * from the default string when there is none, and retry starts LoadVideosActivity and finishes the
 * error screen. start puts the bundle under ACTIVITY_BUNDLE_KEY, the key launchActivity writes and
 * getBundle reads.
 */
package com.zallevel.cm.youma.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.zallevel.cm.youma.R;
import com.zallevel.cm.youma.common.KeyEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ErrorActivityTest {

    private static ErrorActivity start(Bundle bundle) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ErrorActivity.class);
        // The bundle goes under the same key launchActivity uses, so the activity reads it as if
        // another screen had started it.
        intent.putExtra(KeyEnum.ACTIVITY_BUNDLE_KEY.name(), bundle);
        return Robolectric.buildActivity(ErrorActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheGivenMessageOrItsDefaultText() {
        Bundle bundle = new Bundle();
        bundle.putString(KeyEnum.ERROR_MESSAGE.name(), "Server down");
        assertEquals("Server down", start(bundle).textViewErrorMessage.getText().toString());

        // An empty bundle has no ERROR_MESSAGE entry, which exercises the fallback text.
        ErrorActivity withoutMessage = start(new Bundle());
        assertEquals(withoutMessage.getString(R.string.error_default), withoutMessage.textViewErrorMessage.getText().toString());
    }

    @Test
    public void retryStartsTheSplashAgainAndCloses() {
        ErrorActivity error = start(new Bundle());
        error.findViewById(R.id.buttonRetry).performClick();
        // Idling the main looper runs anything the click posted before the checks read the started
        // intent.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(LoadVideosActivity.class.getName(), shadowOf(error).getNextStartedActivity().getComponent().getClassName());
        // isFinishing shows that retry closes the error screen as well as starting the splash.
        assertTrue(error.isFinishing());
    }
}
