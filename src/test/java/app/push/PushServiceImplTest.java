/*
 * Robolectric tests of the push service that GameSdkManager.getPushService() returns: how init
 * starts BDPush from the app's settings, and how arrivals and clicks delivered through BDPush
 * reach the game's listeners. Both listeners append their arguments to got, plus whether they ran
 * on the main looper, and the tests idle the main looper before reading got, because delivery is
 * posted there. setUp puts a fresh NotificationDispatcher into the PushServiceImpl singleton by
 * reflection so that no listener or pending event leaks between tests, and tearDown restores the
 * process name that one test changes.
 */
package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.bytedance.applog.a_2;
import com.bytedance.push.BDPush;
import com.bytedance.push.PushBody;
import com.ss.union.game.sdk.GameSdkManager;
import com.ss.union.sdk.push.callback.IPushService;
import com.ss.union.sdk.push.callback.OnNotificationClickListener;
import com.ss.union.sdk.push.callback.OnPushMessageArriveListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushServiceImplTest {
  private Application app;
  private IPushService push;
  /**
   * Each entry holds the context, source, title, text, image, url or Uri, and id, followed by true
   * when the callback ran on the main thread.
   */
  private final List<Object[]> got = new ArrayList<>();

  private final OnPushMessageArriveListener arrive = new OnPushMessageArriveListener() {
    @Override
    public void onPushArrive(Context c, int from, String title, String text, String img, String url, long id) {
      got.add(new Object[]{c, from, title, text, img, url, id, Looper.myLooper() == Looper.getMainLooper()});
    }
  };
  private final OnNotificationClickListener click = new OnNotificationClickListener() {
    @Override
    public void onNotificationClick(Context c, int from, String title, String text, String img, Uri uri, long id) {
      got.add(new Object[]{c, from, title, text, img, uri, id, Looper.myLooper() == Looper.getMainLooper()});
    }
  };

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    push = GameSdkManager.getPushService();
    // The singleton lives as long as the test JVM: each test starts with no listener and nothing pending.
    Field f = PushServiceImpl.class.getDeclaredField("dispatcher");
    f.setAccessible(true);
    // The field name must match PushServiceImpl's private field; if that field is renamed, every
    // test fails here with NoSuchFieldException.
    f.set(PushServiceImpl.getInstance(), new NotificationDispatcher());
    // What the app's own start-up posted and opened is not push's.
    idle();
    while (shadowOf(app).getNextStartedActivity() != null) ;
  }

  @After
  public void tearDown() {
    // Restores the main process name so that later tests do not run as the ":push" process set by
    // anotherProcessRegistersInsteadOfReporting.
    ShadowApplication.setProcessName(app.getPackageName());
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void pushStartsWithTheAppSettingsAndTheMainProcessReports() {
    // AppApplication.onCreate ran init, as the game does.
    assertSame(app, BDPush.getApplication());
    assertEquals(10001, BDPush.getAppId());
    assertEquals("local", BDPush.getChannel());
    assertTrue(BDPush.isDebug());
    boolean reported = false;
    for (String e : a_2.events()) {
      // Passes only if some single event line carries the push prefix, the push_request text and
      // this package name together.
      reported |= e.startsWith("ohayoo_sdk_push ") && e.contains("push_request") && e.contains(app.getPackageName());
    }
    assertTrue(reported);
  }

  @Test
  public void anotherProcessRegistersInsteadOfReporting() {
    // Clearing the id first means the "10001" later read from a_2.c() can only have come from this
    // init call.
    a_2.setAppId("");
    int before = a_2.events().size();
    ShadowApplication.setProcessName(app.getPackageName() + ":push");
    PushServiceImpl.getInstance().init(app);
    assertEquals("10001", a_2.c());
    // The event count is unchanged: in a non-main process init registers and does not send the
    // report that the main process sends.
    assertEquals(before, a_2.events().size());
  }

  @Test
  public void withoutAnAppIdPushDoesNotStart() {
    // Only the package name differs, so no push settings exist for it; init must then leave BDPush
    // bound to the real app and record no event.
    final Context other = new ContextWrapper(app) {
      @Override
      public String getPackageName() {
        return "com.example.nosettings";
      }
    };
    Application noSettings = new Application() {
      @Override
      public Context getApplicationContext() {
        return other;
      }
    };
    int before = a_2.events().size();
    PushServiceImpl.getInstance().init(noSettings);
    assertSame(app, BDPush.getApplication());
    assertNotSame(noSettings, BDPush.getApplication());
    assertEquals(before, a_2.events().size());
  }

  @Test
  public void anArrivalReachesTheGameOnTheMainThread() {
    push.setOnPushArriveListener(arrive);
    // Delivery is posted to the main looper, so got stays empty until idle runs.
    BDPush.deliverArrive(2, new PushBody(7L, "Title", "Text", "https://img.example/a.png", "lg://open/shop"));
    assertTrue(got.isEmpty());
    idle();
    assertEquals(1, got.size());
    Object[] a = got.get(0);
    assertSame(app, a[0]);
    assertEquals(2, a[1]);
    assertEquals("Title", a[2]);
    assertEquals("Text", a[3]);
    assertEquals("https://img.example/a.png", a[4]);
    assertEquals("lg://open/shop", a[5]);
    assertEquals(7L, a[6]);
    // a[7] being true proves that the listener ran on the main thread.
    assertEquals(true, a[7]);
  }

  @Test
  public void aClickReachesTheGameWithItsUri() {
    push.setOnPushClickListener(click);
    BDPush.deliverClick(1, new PushBody(9L, "T", "X", null, "lg://open/event?id=3"));
    // A click with no url still reaches the listener, and its Uri is Uri.parse("") rather than
    // null.
    BDPush.deliverClick(1, new PushBody(10L, "T2", "X2", null, null));
    idle();
    assertEquals(2, got.size());
    assertEquals("T", got.get(0)[2]);
    assertEquals("X", got.get(0)[3]);
    assertEquals(Uri.parse("lg://open/event?id=3"), got.get(0)[5]);
    assertEquals(9L, got.get(0)[6]);
    assertEquals(Uri.parse(""), got.get(1)[5]);
    // When a click listener is set, no activity is launched for the click.
    assertNull(shadowOf(app).getNextStartedActivity());
  }

  @Test
  public void eventsBeforeAListenerAreReplayedOnceAndAClickBringsTheLauncherUp() {
    // Before any listener is set, only the latest arrival is kept: A1 is dropped and A2 is
    // replayed, as the assertions below show.
    BDPush.deliverArrive(0, new PushBody(1L, "A1", "a", null, null));
    BDPush.deliverArrive(0, new PushBody(2L, "A2", "a", null, "lg://a2"));
    assertNull(shadowOf(app).getNextStartedActivity());
    // A click that arrives with no click listener brings up the game's launcher activity as a new
    // task, and the click is still kept for replay.
    BDPush.deliverClick(0, new PushBody(3L, "C", "c", null, "lg://c"));
    Intent launch = shadowOf(app).getNextStartedActivity();
    assertEquals("org.cocos2dx.javascript.AppActivity", launch.getComponent().getClassName());
    assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));
    assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

    push.setOnPushArriveListener(arrive);
    push.setOnPushClickListener(click);
    // Setting the arrival listener a second time replays nothing more, so the total stays at two.
    push.setOnPushArriveListener(arrive);
    idle();
    assertEquals(2, got.size());
    assertEquals("A2", got.get(0)[2]);
    assertEquals("lg://a2", got.get(0)[5]);
    assertEquals("C", got.get(1)[2]);
    assertEquals(Uri.parse("lg://c"), got.get(1)[5]);
  }

  @Test
  public void theBadgeShowsTheNumberOnceEnabled() {
    // Before enableRedBadgeWithDefaultStrategy is called the number is ignored, so the badge stays
    // at 0.
    push.setRedBadgeNumber(app, 3);
    assertEquals(0, BDPush.getService().getRedBadgeNumber());
    push.enableRedBadgeWithDefaultStrategy(app, true);
    push.setRedBadgeNumber(app, 5);
    assertEquals(5, BDPush.getService().getRedBadgeNumber());
  }

  @Test
  public void theNotificationCheckFollowsTheSystemSetting() {
    assertTrue(push.notificationPermissionEnable(app));
    // Turning notifications off on the shadow NotificationManager makes
    // notificationPermissionEnable return false.
    shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
    assertFalse(push.notificationPermissionEnable(app));
  }
}
