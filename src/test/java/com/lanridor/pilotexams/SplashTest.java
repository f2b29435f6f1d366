package com.lanridor.pilotexams;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.lanridor.pilotexams.activities.IntroSlider;
import com.lanridor.pilotexams.activities.SplashActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SplashTest extends AppTestBase {

    @Test
    public void launcherSplashOpensIntroSliderForNewUserAfterTwoSeconds() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        assertEquals(SplashActivity.class.getName(), info.activityInfo.name);

        SplashActivity splash = open(SplashActivity.class, launcher);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idleFor(2000);
        follow(splash, IntroSlider.class);
    }
}
