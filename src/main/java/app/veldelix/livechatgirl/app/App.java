/*
 * On start it stores itself as the static instance, opens the private preferences file named after
 * the package and initializes the Facebook SDK, so getInstance gives null before then. Account
 * getters fall back to 0 when a key is missing, and the request queue is built on the first
 * request.
 */
package app.veldelix.livechatgirl.app;

import android.app.Application;
import android.content.SharedPreferences;

import app.veldelix.livechatgirl.constants.Constants;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.FacebookSdk;

// The signed-in account, kept in the app's preferences, and the one Volley queue.
public class App extends Application implements Constants {
    private static App mInstance;
    private SharedPreferences sharedPref;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        sharedPref = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        FacebookSdk.sdkInitialize(this);
    }

    public static synchronized App getInstance() {
        return mInstance;
    }

    public long getId() {
        return sharedPref.getLong("id", 0);
    }

    public String getAccessToken() {
        return sharedPref.getString("accessToken", "");
    }

    public int getBalance() {
        return sharedPref.getInt("balance", 0);
    }

    public void setBalance(int balance) {
        // apply saves to disk in the background, but a read right after already sees the new
        // value.
        sharedPref.edit().putInt("balance", balance).apply();
    }

    public int getAllowRewardedAds() {
        return sharedPref.getInt("allowRewardedAds", 0);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this);
        }
        mRequestQueue.add(req);
    }
}
