package com.fentario.photoblendereditor.frontPages;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.fentario.photoblendereditor.AppDriver;
import com.fentario.photoblendereditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartPageTest {
    @Test
    public void rateButtonOpensMarketAfterItsAnimation() {
        Start_Page page = (Start_Page) AppDriver.launch();
        page.findViewById(R.id.rate_us).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals("market://details?id=com.fentario.photoblendereditor", intent.getDataString());
    }
}
