/*
 * Builds a "more apps" screen that combines several ad sources with a horizontally scrolling list
 * of trending apps, and credits the user's balance when they interact with them. onCreateView
 * finds the views and starts every load: a StartApp native ad, an optional AdMob banner, the Heli
 * native ad, a rewarded video, and a POST that fetches the trending list, which showTrendingApps
 * then binds through the inner adapter. Each credit path first raises the local balance held by
 * App, then calls payment to post the same amount to the server. The rewarded video callbacks keep
 * the button hidden until a video has loaded, and reload after every close or failure.
 */
package app.veldelix.livechatgirl;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.veldelix.livechatgirl.app.App;
import app.veldelix.livechatgirl.constants.Constants;
import app.veldelix.livechatgirl.util.CustomRequest;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.heliinteradlib.HeliInitAd;
import com.example.heliinteradlib.InterItems;
import com.facebook.FacebookSdk;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreApp_Fragment extends Fragment implements Constants, RewardedVideoAdListener  {
    private Context mContext;
    RecyclerView ad_recycle_view_treding;
    /**
     * Static, so it is shared by all instances of this fragment. Each successful fetch clears it
     * and refills it, and the adapter holds this same list object.
     */
    public static ArrayList<AdDataTrending> arrTrendingApps = new ArrayList<>();

    AsyncHttpClient client_trending = new AsyncHttpClient();
    /**
     * Holds the "success" value of the last trending response; only the value 1 leads to parsing
     * and display.
     */
    int success = 0;

    private AdView mAdView;
    private LinearLayout adView;
    private LinearLayout nativeAdContainer;

    Button mRewardedAdButton;
    private RewardedVideoAd mRewardedVideoAd;

    private StartAppNativeAd startAppNativeAd = new StartAppNativeAd(getActivity());
    /**
     * Stays null until onReceiveAd picks the first StartApp ad, so taps before then do nothing.
     */
    private NativeAdDetails nativeAd = null;
    private ImageView imgFreeApp = null;
    private TextView txtFreeApp = null;

    /**
     * Forwards a tap on the free-app image to the StartApp ad, so the click is reported against
     * the ad that was shown.
     */
    public void freeAppClick(View v) {
        if (nativeAd != null)
            nativeAd.sendClick(getActivity());
    }

    private AdEventListener nativeAdListener = new AdEventListener() {

        @Override
        public void onReceiveAd(Ad ad) {
            // Only the first returned ad is used. If the list is empty, nativeAd keeps its
            // previous value.
            ArrayList<NativeAdDetails> ads = startAppNativeAd.getNativeAds();
            if (ads.size() > 0)
                nativeAd = ads.get(0);

            if (nativeAd != null) {
                // The impression is sent whenever an ad exists, even if the views below are
                // missing and nothing is drawn.
                nativeAd.sendImpression(getActivity());
                if (imgFreeApp != null && txtFreeApp != null) {
                    imgFreeApp.setEnabled(true);
                    txtFreeApp.setEnabled(true);
                    imgFreeApp.setImageBitmap(nativeAd.getImageBitmap());
                    txtFreeApp.setText(nativeAd.getTitle());
                }
            }
        }

        @Override
        public void onFailedToReceiveAd(Ad ad) {
            // On failure the error text replaces the title, and the image is left as it was.
            if (txtFreeApp != null)
                txtFreeApp.setText("Error while loading Native Ad");
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained across configuration changes, so fields such as hAd, nativeAd
        // and the clients survive while onCreateView runs again for the new views.
        setRetainInstance(true);
    }

    HeliInitAd hAd;
    /**
     * Set only when Heli returns a non-empty list. It gates forwarding a tap to hAd, but not the
     * credit that follows the tap.
     */
    private boolean isAdLoaded;
    private ImageView helinative;
    private String native_pkg;
    RelativeLayout moreapp_layout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.moreapp_fragment, container, false);
        // FatchTrendingApps, gotoAppStore and the adapter all use mContext, so they depend on
        // onCreateView having run first.
        mContext = getActivity();

        helinative = view.findViewById(R.id.heli_native);
        ad_recycle_view_treding = view.findViewById(R.id.ad_recycle_view_trending);
        moreapp_layout = view.findViewById(R.id.moreapp_layout);
        imgFreeApp = view.findViewById(R.id.imgFreeApp);
        txtFreeApp = view.findViewById(R.id.txtFreeApp);
        imgFreeApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                freeAppClick(v);
            }
        });
        // The load starts only after imgFreeApp and txtFreeApp are found, so onReceiveAd can fill
        // them in.
        startAppNativeAd.loadAd(nativeAdListener);

        // The banner is added only when both flags are true. It is built on the Facebook SDK
        // application context rather than on the activity.
        if(VeldeLix_Const.isActive_adMob){
            if(VeldeLix_Const.ADMOB_FETCH_IDS){
                AdView bannerView = new AdView(FacebookSdk.getApplicationContext());
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                bannerView.setAdUnitId(VeldeLix_Const.ADMOB_BANNER_AD);

                bannerView.setAdSize(AdSize.BANNER);
                bannerView.loadAd(adRequest);

                LinearLayout adContainer = view.findViewById(R.id.adView);
                adContainer.addView(bannerView);
            }
        }

        // Runs asynchronously. The list appears only after the response arrives and
        // showTrendingApps runs.
        FatchTrendingApps();

        // The Heli section stays hidden until onInterAdLoaded delivers at least one ad.
        moreapp_layout.setVisibility(View.GONE);
        // Any exception during Heli setup is swallowed. The section then stays hidden, and the
        // image may have no click listener.
        try {
            hAd = new HeliInitAd(getActivity());
            hAd.setHeliInterAdListener(new HeliInitAd.HeliInterAdListener() {
                @Override
                public void onInterAdLoaded(ArrayList<InterItems> Ads) {
                    if (!Ads.isEmpty()) {
                        isAdLoaded = true;
                        moreapp_layout.setVisibility(View.VISIBLE);
                        // Only the first ad is used: its native image fills helinative, and its
                        // package is kept so the tap handler can pass it to AdClickNative.
                        Picasso.with(mContext).load(Ads.get(0).getApp_img_native()).into(helinative);
                        native_pkg = Ads.get(0).getBanner_package();
                    }
                }

                @Override
                public void onInterAdError(String bool) {
                }

                @Override
                public void onInterAdReady(String bool) {

                }
            });
            hAd.HeliLoadAd(getActivity(), "com.veldelix.livechatgirl");
            helinative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isAdLoaded){
                        hAd.AdClickNative(native_pkg);
                    }
                    // The credit runs 1.5 seconds after every tap, whether or not an ad was
                    // loaded. For example, a balance of 40 becomes 50 locally, and payment posts
                    // funds "10"; each further tap adds another 10.
                    new Handler().postDelayed(
                            new Runnable() {
                                public void run() {
                                    App.getInstance().setBalance((App.getInstance().getBalance()+10));
                                    payment(10,true);
                                    Toast.makeText(App.getInstance(), "10 credit added successfully", Toast.LENGTH_SHORT).show();
                                }
                            },
                            1500);
                }
            });
        } catch(Exception e){ }

        mRewardedAdButton = view.findViewById(R.id.rewarded_ad_btn);
        mRewardedAdButton.setVisibility(View.GONE);
        // Rewarded ads are set up only when the setting equals 1. Otherwise mRewardedVideoAd stays
        // null, and the lifecycle methods skip it.
        if(App.getInstance().getAllowRewardedAds() ==1 ) {
            mRewardedAdButton.setVisibility(View.GONE);
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getActivity());
            mRewardedVideoAd.setRewardedVideoAdListener(this);
            loadRewardedVideoAd();
        }
        // The button becomes visible only from onRewardedVideoAdLoaded, so taps happen after the
        // ad object exists. The isLoaded check stops a spent or pending video from being shown.
        mRewardedAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                }
            }
        });


        return view;
    }


    /**
     * Posts this app's package name as "packagename". It expects JSON with an integer "success"
     * and a "data" array of objects holding app_name, package_name and app_icon.
     */
    public void FatchTrendingApps() {
        RequestParams params = new RequestParams();
        params.put("packagename", mContext.getPackageName());

        client_trending.post("http://trending.example/trending_data/service/trending_square_app.php", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("Response : ", response.toString());
                try {
                    success = response.getInt("success");
                    if (success == 1) {
                        JSONArray array = response.getJSONArray("data");
                        // The list is cleared only once success is 1, so any other response keeps
                        // the previous entries. A missing key throws JSONException partway through
                        // the loop, which leaves the list partly refilled and skips
                        // showTrendingApps.
                        arrTrendingApps.clear();

                        for (int index = 0; index < array.length(); index++) {
                            JSONObject transObj = array.getJSONObject(index);

                            String app_name = transObj.getString("app_name");
                            String package_name = transObj.getString("package_name");
                            String app_icon = transObj.getString("app_icon");

                            AdDataTrending trending_adData = new AdDataTrending();
                            trending_adData.setApp_name(app_name);
                            trending_adData.setPackage_name(package_name);
                            trending_adData.setApp_icon(app_icon);
                            arrTrendingApps.add(trending_adData);
                        }
                        showTrendingApps();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String str_response, Throwable throwable) {
                // Failures are only logged, and the list and view stay as they were.
                Log.e("Response : ", str_response);
            }
        });
    }

    /**
     * Adds funds on the server for the current account. Both listeners ignore the reply, so the
     * local balance already set by the caller is neither confirmed nor rolled back.
     */
    public void payment(final int cost, final Boolean bool ) {
        final CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, "http://api.example/api/v2/method/account.addFunds.inc.php", null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }

        }) {

            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the request body, so the account id and
                // access token are read at that moment, not when payment is called.
                Map<String, String> params = new HashMap<String, String>();
                // The clientId is fixed at "1", and funds carries the same amount the caller added
                // locally.
                params.put("clientId", "1");
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("funds", Integer.toString(cost));
                return params;
            }
        };
        App.getInstance().addToRequestQueue(jsObjRequest);
    }

    private void showTrendingApps() {
        // An empty list sets nothing, so the RecyclerView keeps whatever adapter it had, or none.
        if (arrTrendingApps != null && arrTrendingApps.size() > 0) {
            ad_recycle_view_treding.setHasFixedSize(true);
            ad_recycle_view_treding.setLayoutFrozen(false);
            // With one span and horizontal orientation, the grid is a single row scrolled
            // sideways.
            int gridcolumn = 1;

            GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), gridcolumn);
            mLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
            ad_recycle_view_treding.setLayoutManager(mLayoutManager);

            AdViewAdapter_Tredingapp adapter_treding = new AdViewAdapter_Tredingapp(mContext, arrTrendingApps);
            ad_recycle_view_treding.setAdapter(adapter_treding);

            // A listener is attached each time showTrendingApps runs, that is, after every
            // successful fetch.
            ItemClickSupport.addTo(ad_recycle_view_treding).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                    // Each tap opens the store page for that entry, then adds 5 to the local
                    // balance after 1.5 seconds and posts funds "5".
                    gotoAppStore(arrTrendingApps.get(position).getApp_name(), arrTrendingApps.get(position).getPackage_name());

                    new Handler().postDelayed(
                            new Runnable() {
                                public void run() {
                                    App.getInstance().setBalance((App.getInstance().getBalance()+5));
                                    payment(5,true);
                                    Toast.makeText(App.getInstance(), "5 credit added successfully", Toast.LENGTH_SHORT).show();
                                }
                            },
                            1500);

                }
            });
        }
    }

    // Opens the app's store page, falling back to the web page when no market app is installed
    private void gotoAppStore(String appname, String package_name) {
        try {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + package_name)));
        } catch (ActivityNotFoundException anfe) {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + package_name)));
        }
    }



    @Override
    public void onPause() {
        // Pause, resume and destroy are forwarded only when the rewarded ad was created, which
        // happens only when the setting is 1.
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.pause(getActivity());
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if(mRewardedVideoAd != null) {
            mRewardedVideoAd.destroy(getActivity());
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        if(mRewardedVideoAd != null) {
            mRewardedVideoAd.resume(getActivity());
        }
        super.onResume();
    }

    private void loadRewardedVideoAd() {
        // The button shows the loading text while the request is in flight;
        // onRewardedVideoAdLoaded replaces it.
        mRewardedAdButton.setText(getString(R.string.msg_loading));
        mRewardedVideoAd.loadAd(getString(R.string.rewarded_ad_unit_id), new AdRequest.Builder().build());
    }

    @Override
    public void onRewarded(RewardItem reward) {
        Log.d("Rewarded Video", "onRewarded");
        Toast.makeText(getActivity(), getString(R.string.msg_success_rewarded), Toast.LENGTH_SHORT).show();

        // The button is hidden at once so the spent video cannot be offered again before the
        // reload.
        mRewardedAdButton.setVisibility(View.GONE);
        App.getInstance().setBalance((App.getInstance().getBalance()+reward.getAmount()));
        payment(reward.getAmount(),false);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Log.d("Rewarded Video", "onRewardedVideoAdLeftApplication");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        Log.d("Rewarded Video", "onRewardedVideoAdClosed");
        mRewardedAdButton.setVisibility(View.GONE);
        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        Log.d("Rewarded Video", "onRewardedVideoAdFailedToLoad");
        mRewardedAdButton.setVisibility(View.GONE);
        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Log.d("Rewarded Video", "onRewardedVideoAdLoaded");
        mRewardedAdButton.setText(getString(R.string.action_view_rewarded_video_ad));
        mRewardedAdButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Log.d("Rewarded Video", "onRewardedVideoAdOpened");
    }

    @Override
    public void onRewardedVideoStarted() {
        Log.d("Rewarded Video", "onRewardedVideoStarted");
    }

    @Override
    public void onRewardedVideoCompleted() {
        Log.d("Rewarded Video", "onRewardedVideoCompleted");
    }


    // ..........Trending Apps Adapter.......................//


    public class AdViewAdapter_Tredingapp extends RecyclerView.Adapter<AdViewHolderView> {
        /**
         * This is the same list object passed in, normally the static arrTrendingApps, so the item
         * count follows its current size.
         */
        ArrayList<AdDataTrending> treding_data;
        Context context;

        public AdViewAdapter_Tredingapp(Context context, ArrayList<AdDataTrending> treding_data)  {
            this.treding_data = treding_data;
            this.context = context;
        }

        @Override
        public AdViewHolderView onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is inflated from trending_adview_listitem without being attached, and
            // RecyclerView attaches it itself.
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View itemView = layoutInflater.inflate(R.layout.trending_adview_listitem, parent, false);
            return new AdViewHolderView(itemView);
        }

        @Override
        public void onBindViewHolder(AdViewHolderView holder, final int position) {
            AdDataTrending record = treding_data.get(position);
            try {
                Picasso.with(getActivity()).load(record.getApp_icon()).into(holder.appicon);
                holder.appname.setText(record.getApp_name());
                // Selecting the title lets a TextView with marquee ellipsizing scroll long names.
                holder.appname.setSelected(true);
            } catch (Exception e) {
            }
        }

        @Override
        public int getItemCount() {
            return treding_data.size();
        }
    }


    /**
     * Plain holder for one trending entry. Fields start as empty strings, so a record built
     * without setters returns "" rather than null.
     */
    public static class AdDataTrending {
        public String app_name = "";
        String package_name = "";
        String app_icon = "";

        public String getApp_name() {
            return app_name;
        }

        public void setApp_name(String app_name) {
            this.app_name = app_name;
        }

        public String getPackage_name() {
            return package_name;
        }

        public void setPackage_name(String package_name) {
            this.package_name = package_name;
        }

        public String getApp_icon() {
            return app_icon;
        }

        public void setApp_icon(String app_icon) {
            this.app_icon = app_icon;
        }
    }
}
