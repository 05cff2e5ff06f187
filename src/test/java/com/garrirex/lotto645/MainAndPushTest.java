/*
 * Tests for the launcher screen, the up arrow on each screen, and how MyFirebaseMessagingService
 * turns data messages into notification 1005. Push messages are built from a Bundle and delivered
 * straight to a created service. The notification's content intent is then replayed into LtprMain,
 * both at launch and through onNewIntent.
 */
package com.garrirex.lotto645;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MainAndPushTest extends AppTestSupport {

    /**
     * Each call consumes one started intent, so successive calls each see only the activity
     * started by their own click.
     */
    private String startedFrom(Activity main, int button) {
        main.findViewById(button).performClick();
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void launcherScreenOpensEachScreen() throws Exception {
        // Resolving a launcher intent checks that the manifest makes LtprMain the entry point.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
        assertEquals(LtprMain.class.getName(), launcher.activityInfo.name);
        Activity main = Robolectric.buildActivity(LtprMain.class, launch).setup().get();

        assertEquals(LtprGen.class.getName(), startedFrom(main, R.id.btnGoGen));
        assertEquals(LtprYeonGen.class.getName(), startedFrom(main, R.id.btnGoYeonGen));
        assertEquals(LtprWebHist.class.getName(), startedFrom(main, R.id.btnGoWebHist));
        // The web buttons store the page title and URL in preferences before starting a screen;
        // LtprWeb and LtprWebHist read these keys.
        assertEquals("당첨결과", prefs().getString("goWebTitleHist", ""));
        assertEquals(LtprWeb.class.getName(), startedFrom(main, R.id.btnGoWeb));
        assertEquals("도움말", prefs().getString("goWebTitle", ""));
        assertTrue(prefs().getString("goWebUrl", "").startsWith("https://draws.example/policy/"));
    }

    @Test
    public void upArrowEndsEachScreen() throws Exception {
        for (Class<?> screen : new Class<?>[]{LtprGen.class, LtprGenAdv.class, LtprYeonGen.class, LtprWeb.class, LtprWebHist.class}) {
            // asSubclass satisfies buildActivity's Activity bound, and the cast gives access to
            // the support action bar.
            AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
            idle();
            // The DISPLAY_HOME_AS_UP bit must be set, and onSupportNavigateUp must finish the
            // screen.
            assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
            activity.onSupportNavigateUp();
            idle();
            assertTrue(screen.getSimpleName(), activity.isFinishing());
        }
    }

    /**
     * "from" sets the sender topic, and the remaining arguments are key, value pairs; an odd count
     * throws ArrayIndexOutOfBoundsException.
     */
    private static RemoteMessage message(String from, String... data) {
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        for (int i = 0; i < data.length; i += 2) {
            bundle.putString(data[i], data[i + 1]);
        }
        return new RemoteMessage(bundle);
    }

    private Notification push(RemoteMessage message) {
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(message);
        // This returns null when the service posted nothing under id 1005.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1005);
    }

    @Test
    public void topicMessageBecomesANotificationThatOpensTheMainScreenWithItsMessage() {
        Notification notification = push(message("/topics/Lotto645Noti",
                "title", "1247회 추첨", "text", "text", "body", "당첨번호가 나왔습니다", "msg", "결과를 확인하세요"));
        assertEquals("1247회 추첨", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("당첨번호가 나왔습니다", notification.extras.getString(Notification.EXTRA_TEXT));

        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LtprMain.class.getName(), opened.getComponent().getClassName());
        ActivityController<LtprMain> main = Robolectric.buildActivity(LtprMain.class, opened).setup();
        // LtprMain shows the intent's msg extra as a toast when it is created.
        assertEquals("결과를 확인하세요", ShadowToast.getTextOfLatestToast());
        // already on top: the notification's intent arrives through onNewIntent
        main.newIntent(new Intent(opened).putExtra("msg", "두 번째 소식"));
        assertEquals("두 번째 소식", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingKeysGetFixedTextsAndOtherMessagesPostNothing() {
        // A topic other than the one below posts nothing. That topic in lowercase is accepted, but
        // a message with no data entries still posts nothing.
        assertNull(push(message("/topics/other", "msg", "x")));
        assertNull(push(message("/topics/lotto645noti")));
        // Any data entry is enough to post; the missing title, text and msg then fall back to
        // fixed texts.
        Notification notification = push(message("/topics/lotto645noti", "extra", "1"));
        assertEquals("자동번호", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("새로운 소식이 도착하였습니다.", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("새로운 소식을 확인 하세요.", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("msg"));
    }
}
