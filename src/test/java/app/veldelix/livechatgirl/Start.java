/*
 * Sets up one full screen state, signed in with rewarded ads on plus one house ad and one native
 * ad, launches the app and waits about 1.5 s (30 steps of 50 ms). It then prints the window's
 * visible text and saves a PNG of it to target/screen.png.
 */
package app.veldelix.livechatgirl;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.example.heliinteradlib.HeliInitAd;
import com.example.heliinteradlib.InterItems;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

// The start (see README.md), not a test.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void run() throws Exception {
        MoreAppFragmentTest.signIn(1);
        HeliInitAd.available.add(new InterItems("http://trending.example/icons/house.png", "com.example.housegame"));
        StartAppNativeAd.available.add(new NativeAdDetails("Puzzle Quest", Bitmap.createBitmap(new int[] {0xFF00897B}, 1, 1, Bitmap.Config.ARGB_8888)));
        View screen = MoreAppFragmentTest.launch().getWindow().getDecorView();
        MoreAppFragmentTest.waitFor(() -> false, 30);
        System.out.println(shadowOf(screen).innerText());
        // NATIVE graphics mode makes draw put real pixels into this bitmap, which takes the
        // window's laid-out size.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        picture.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/screen.png"));
    }
}
