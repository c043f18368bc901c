/*
 * Shows the records stored under the manTbl node of the Firebase Realtime Database, ordered by
 * their id child, and opens the phone sign-in screen when no user is signed in. onCreate builds a
 * reversed list and hands a Firebase query to MainAdapter. onStart and onStop start and stop the
 * adapter's live listening, so database updates reach the list only while the screen is visible.
 * An interstitial ad is requested once in onCreate and shown on a back press, but only if it has
 * finished loading by then.
 */
package com.branorix.jaap;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class MainActivity extends AppCompatActivity {

    RecyclerView recview;
    MainAdapter adapter;
    ProgressBar progressBar;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    String uid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        // Without a signed-in user the sign-in screen is launched, but onCreate carries on and
        // still sets up this screen underneath it.
        if (currentUser == null) {
            startActivity(new Intent(getApplicationContext(), OtpSendActivity.class));
        }

        // The completion listener is empty, and the interstitial request below is made straight
        // away without waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Interstitial Ad
        requestNewInterstitial();

        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        recview=findViewById(R.id.recview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Reverse layout together with stack-from-end puts the query's last item, the one with the
        // largest id, at the top of the screen.
        linearLayoutManager.setStackFromEnd(true);
        linearLayoutManager.setReverseLayout(true);
        recview.setLayoutManager(linearLayoutManager);

        // The query sorts children by their id value rather than by their key, and FirebaseUI maps
        // each child to a MainModel.
        DatabaseReference manTblRef = FirebaseDatabase.getInstance().getReference("manTbl");

        FirebaseRecyclerOptions<MainModel> options = new FirebaseRecyclerOptions.Builder<MainModel>()
                .setQuery(manTblRef.orderByChild("id"), MainModel.class)
                .build();

        adapter=new MainAdapter(this,options);
        recview.setAdapter(adapter);

        // The bar is hidden at once, before any rows arrive, because the adapter fills itself
        // asynchronously after startListening in onStart.
        progressBar.setVisibility(View.GONE);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds every visible row when the screen returns to the foreground.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The adapter receives database events only between startListening and stopListening, so
        // these two calls bracket the visible part of the lifecycle.
        adapter.startListening();
    }

    @Override
    protected void onStop() {
        super.onStop();
        adapter.stopListening();
    }


    /**
     * mInterstitialAd stays null until onAdLoaded runs and is set back to null on failure.
     * showInterstitial relies on that null check.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        String adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

        // The load is asynchronous, and the two callbacks below are the only code that assigns
        // mInterstitialAd.
        InterstitialAd.load(this, adUnitId, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        Log.i("ContentValues", "onAdLoaded");
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i("ContentValues", loadAdError.getMessage());
                        mInterstitialAd = null;
                    }
                });
    }

    private void showInterstitial(){
        // A failed or still-pending load only produces a log line, and no new request is made
        // here.
        if(mInterstitialAd != null) {
            mInterstitialAd.show(MainActivity.this);
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs before the ad is shown.
        super.onBackPressed();
        showInterstitial();
    }
}
