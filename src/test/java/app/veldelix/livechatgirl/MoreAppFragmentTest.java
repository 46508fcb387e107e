/*
 * Robolectric tests of the more-apps screen, each starting the app through its launcher intent
 * against the local AppServers. Before each test the static ad and app lists are emptied and
 * account 1 is signed in with rewarded ads off, and balance and onServer note both balances, so
 * credits are checked as differences.
 */
package app.veldelix.livechatgirl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;

import app.veldelix.livechatgirl.app.App;

import com.example.heliinteradlib.*;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.ads.nativead.*;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.AppServers;

@RunWith(RobolectricTestRunner.class)
public class MoreAppFragmentTest {
    static final String APP = "app.veldelix.livechatgirl";
    int balance, onServer;

    // Signs the servers' account in, as the app keeps it.
    static void signIn(int allowRewardedAds) throws Exception {
        AppServers.start();
        // Account 1's balance is copied from AppServers so both balances start equal; addFunds
        // accepts a credit only when this token matches the one stored for account.1.
        App.getInstance().getSharedPreferences(APP, Context.MODE_PRIVATE).edit().putLong("id", 1)
                .putString("accessToken", "demo-token").putInt("balance", AppServers.balance(1))
                .putInt("allowRewardedAds", allowRewardedAds).commit();
    }

    static Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(APP);
        // The launcher class is resolved from the package's launch intent rather than named; setup
        // runs create, start and resume.
        Class<?> launcher = Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(launcher.asSubclass(Activity.class), intent).setup().get();
    }

    static void waitFor(BooleanSupplier done, int steps) throws InterruptedException {
        // Each step sleeps 50 ms of real time for the server threads, then runs 50 ms of
        // main-looper tasks; on timeout it just returns, so callers assert afterwards. 100 steps
        // is about 5 s at most.
        for (int i = 0; i < steps && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    void assertCredited(int funds, String toast) throws Exception {
        // Example: with onServer 100 and funds 5 it waits for 105, then expects the local balance
        // to be balance + 5 and the given toast.
        waitFor(() -> AppServers.balance(1) == onServer + funds, 100);
        assertEquals(onServer + funds, AppServers.balance(1));
        assertEquals(balance + funds, App.getInstance().getBalance());
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    static String opened(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Before
    public void noAdsNorApps() throws Exception {
        // These lists are static and outlive a test, so each test starts with no trending apps,
        // house ads or native ads.
        MoreApp_Fragment.arrTrendingApps.clear();
        HeliInitAd.available.clear();
        StartAppNativeAd.available.clear();
        signIn(0);
        balance = App.getInstance().getBalance();
        onServer = AppServers.balance(1);
    }

    @Test
    public void startShowsTheScreenWithTheBanner() throws Exception {
        View banner = ((LinearLayout) launch().findViewById(R.id.adView)).getChildAt(0);
        assertTrue(banner instanceof AdView && banner.getHeight() > 0);
    }

    @Test
    public void trendingAppsAreListedAndATapOpensTheStoreAndCredits5() throws Exception {
        // Without the package's entry the server answers success 0, so after about 1 s the list
        // still has no adapter; the entry is restored afterwards.
        Object apps = AppServers.data.remove(APP);
        RecyclerView none = launch().findViewById(R.id.ad_recycle_view_trending);
        waitFor(() -> false, 20);
        assertNull(none.getAdapter());
        AppServers.data.put(APP, apps);

        launch();
        Activity activity = launch();
        RecyclerView list = activity.findViewById(R.id.ad_recycle_view_trending);
        waitFor(() -> list.getChildCount() == 3 && ((ImageView) list.getChildAt(2).findViewById(R.id.appicon)).getDrawable() != null, 100);
        assertEquals(3, list.getAdapter().getItemCount());
        AdViewHolderView second = (AdViewHolderView) list.findViewHolderForAdapterPosition(1);
        assertEquals("Photo Box", second.appname.getText().toString());
        assertNotNull(second.appicon.getDrawable());

        // With checkActivities on, startActivity throws ActivityNotFoundException for an intent no
        // activity resolves; only the http store link gets one, and the tap is expected to open
        // it.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=com.example.photobox")), new ResolveInfo());
        second.itemView.performClick();
        assertEquals("http://play.google.com/store/apps/details?id=com.example.photobox", opened(activity));
        shadowOf(Looper.getMainLooper()).idle();
        // Right after the tap the local balance is still unchanged; the credit of 5 is awaited
        // next.
        assertEquals(balance, App.getInstance().getBalance());
        assertCredited(5, "5 credit added successfully");

        // With the check off, the first row's tap is expected to open its market link.
        shadowOf(activity.getApplication()).checkActivities(false);
        list.getChildAt(0).performClick();
        assertEquals("market://details?id=com.example.chatrooms", opened(activity));
    }

    @Test
    public void houseAdShowsOpensItsAppAndCredits10() throws Exception {
        assertEquals(View.GONE, launch().findViewById(R.id.moreapp_layout).getVisibility());
        HeliInitAd.available.add(new InterItems("http://trending.example/icons/house.png", "com.example.housegame"));
        // The first screen loaded while no house ad was available, so a fresh screen is built
        // after adding one.
        ActivityController<?> screen = Robolectric.buildActivity(MainActivity.class).setup();
        ImageView image = screen.get().findViewById(R.id.heli_native);
        waitFor(() -> image.getDrawable() != null, 100);
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.moreapp_layout).getVisibility());
        assertNotNull(image.getDrawable());
        image.performClick();
        assertEquals("market://details?id=com.example.housegame", opened(screen.get()));
        // The credit of 10 and its toast are still expected after the screen is destroyed.
        screen.destroy();
        assertCredited(10, "10 credit added successfully");
    }

    @Test
    public void rewardedVideoCreditsItsRewardAndTheNextOneLoads() throws Exception {
        assertEquals(View.GONE, launch().findViewById(R.id.rewarded_ad_btn).getVisibility());
        // With allowRewardedAds 0 the button is gone; after signIn(1) the next launch shows it.
        signIn(1);
        Activity activity = launch();
        TextView button = activity.findViewById(R.id.rewarded_ad_btn);
        assertEquals(activity.getString(R.string.action_view_rewarded_video_ad), button.getText().toString());
        button.performClick();
        // The stub video pays RewardedVideoAd.rewardAmount, 10, on the main looper; afterwards the
        // button is expected visible again for the next video.
        assertCredited(10, activity.getString(R.string.msg_success_rewarded));
        assertEquals(View.VISIBLE, button.getVisibility());
    }

    @Test
    public void nativeAdShowsAndSendsItsImpressionAndClick() throws Exception {
        TextView error = launch().findViewById(R.id.txtFreeApp);
        assertEquals("Error while loading Native Ad", error.getText().toString());
        NativeAdDetails ad = new NativeAdDetails("Puzzle Quest", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        StartAppNativeAd.available.add(ad);
        Activity activity = launch();
        ImageView image = activity.findViewById(R.id.imgFreeApp);
        TextView title = activity.findViewById(R.id.txtFreeApp);
        assertTrue(image.isEnabled() && title.isEnabled());
        assertEquals("Puzzle Quest", title.getText().toString());
        assertSame(ad.getImageBitmap(), ((BitmapDrawable) image.getDrawable()).getBitmap());
        assertEquals(1, ad.impressions);
        image.performClick();
        assertEquals(1, ad.clicks);
    }
}
