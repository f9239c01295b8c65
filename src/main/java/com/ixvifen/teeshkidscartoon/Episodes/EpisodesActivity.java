/*
 * Shows the episodes of a Firestore collection named by the launching intent, with one randomly
 * picked promoted app in front of them, and puts an ad before each video. onCreate builds the
 * views and an adapter over the shared items list, then loadOtherAppsAd fetches the promo and only
 * then calls loadVideosList, so a promo that loads sits at index 0. A tap on a promo row opens its
 * store page. Any other tap may first ask for a quality, then shows an interstitial or rewarded ad
 * picked by the coin flip in rand. StreamVideoActivity starts when the ad closes, fails, or a
 * 2-second wait runs out.
 */
package com.ixvifen.teeshkidscartoon.Episodes;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvifen.teeshkidscartoon.QualityDialog;
import com.ixvifen.teeshkidscartoon.R;
import com.ixvifen.teeshkidscartoon.StreamVideoActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class EpisodesActivity extends AppCompatActivity {
    /**
     * Shared by reference with the adapter: items added here appear in the list once
     * notifyDataSetChanged is called. The promo is added before the episodes.
     */
    private List<EpisodeItem> items = new ArrayList<>();
    private EpisodesAdapter adapter;
    private String collectionRef;
    private ProgressBar progressBar;
    private TextView notifyText;
    private ProgressDialog progressDialog;
    private InterstitialAd mInterstitialAd;
    private RewardedVideoAd rewardAd;
    /**
     * Last quality picked in QualityDialog, or -1 before any pick; openVideoActivity only reads it
     * for items that have qualities.
     */
    private int mOptionNumber = -1;
    /**
     * Set only by the rewarded-ad failure callback; checkIfAdIsLoaded uses it to open the video
     * without waiting.
     */
    private boolean adLoadFailed = false;
    /**
     * 0 selects the interstitial and 1 the rewarded ad; every ad step branches on it to choose
     * which object to load, check and listen to.
     */
    private int rand;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int full = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(full, full);
        setContentView(R.layout.activity_episodes);

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        // Runs after the interstitial's ad unit id is set, because that ad may be loaded here.
        chooseAdType();

        RecyclerView recyclerView = findViewById(R.id.video_songs_recyclerView);
        TextView headerName = findViewById(R.id.header_name);
        progressBar = findViewById(R.id.progressBar);
        notifyText = findViewById(R.id.notify_text);

        setProgressDialog();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        if (getIntent().getStringExtra("name") != null) {
            headerName.setText(getIntent().getStringExtra("name"));
        }

        adapter = new EpisodesAdapter(EpisodesActivity.this, items);
        recyclerView.setAdapter(adapter);

        // Used as the Firestore collection path in getQuery and as the prefix of each episode's
        // docRef.
        collectionRef = getIntent().getStringExtra("collectionRef");

        // When offline nothing is fetched, so the list stays empty and only the message shows.
        if (!checkConnection(this)) {
            notifyText.setText(getResources().getString(R.string.no_internet_connection));
            notifyText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }
        else {
            loadOtherAppsAd();
        }

        adapter.setOnItemClickListener(new EpisodesAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Only promo entries carry a packageId, so this check tells them apart from
                // episodes.
                if (items.get(position).getPackageId() != null) {
                    openAppPage(items.get(position).getPackageId());
                }
                else {
                    checkQualities(position);
                }
            }
        });
    }

    public void openAppPage(String packageId) {
        // The market scheme opens the store app; if no activity handles it, the web store URL is
        // opened instead.
        Uri uri = Uri.parse("market://details?id=" + packageId);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException exception) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageId)));
        }
    }

    // Puts one randomly chosen promoted app at the top, then loads the episodes
    public void loadOtherAppsAd() {
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        CollectionReference colRef = db.collection("OtherApps/teesh_kids_app/list");
        // The descending order does not affect which app is chosen, because the index is drawn at
        // random over all results.
        colRef.orderBy("priority", Query.Direction.DESCENDING)
                .get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                if (task.isSuccessful()) {
                    if (task.getResult() != null) {
                        if (!task.getResult().isEmpty()) {
                            int min = 0;
                            int max = task.getResult().size() - 1;
                            // With 3 documents max is 2, so any index from 0 to 2 can be chosen
                            // with equal chance.
                            int randomNumber = randInt(min, max);

                            EpisodeItem episodeItem = task.getResult().getDocuments().get(randomNumber).toObject(EpisodeItem.class);
                            if (episodeItem != null) {
                                // Promo rows show the "desc" field, whereas episode rows show
                                // their document id.
                                episodeItem.setName(task.getResult().getDocuments().get(randomNumber).getString("desc"));
                                items.add(episodeItem);
                            }
                        }
                    }
                }
                else {
                    if (task.getException() != null) {
                        Log.e("firestore error : ", task.getException().toString());
                        notifyText.setText(getResources().getString(R.string.error_in_loading));
                        notifyText.setVisibility(View.VISIBLE);
                    }
                }
                // Runs on both success and failure, so the episodes still load when the promo
                // query fails.
                loadVideosList(getQuery());
            }
        });
    }

    private void chooseAdType(){
        // Returns 0 or 1 with equal chance.
        rand = randInt(0, 1);
        if (rand == 0) {
            requestNewInterstitial();
        }
        else{
            requestNewRewardedAd();
        }
    }

    /**
     * Items with qualities wait for a pick in the dialog before checking the ad; others check it
     * at once. The ad listener is then bound to this position, and the item's usage count is
     * raised on every tap.
     */
    private void checkQualities(int position) {
        if (items.get(position).getQualities()) {
            showQualityDialog(position);
        }
        else {
            checkIfAdIsLoaded(mOptionNumber, position);
        }

        if (rand == 0){
            interstitialAdListener(position);
        }
        else{
            rewardAdListener(position);
        }

        FirebaseFirestore db = FirebaseFirestore.getInstance();
        // FieldValue.increment has Firestore add 1 to "usage" on the server, so taps on several
        // devices do not overwrite each other.
        db.document(items.get(position).getDocRef()).update("usage", FieldValue.increment(1L));
    }

    /**
     * A load that finishes while the wait dialog is still up shows the ad right away. Closing the
     * ad opens the video, and a failed load only sets adLoadFailed for the next check.
     */
    private void rewardAdListener(final int position){
        rewardAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                // The dialog being up means the user is still waiting; if they cancelled it or the
                // 2-second timer dismissed it, the ad is not shown.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    rewardAd.show();
                }
            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdClosed() {
                // Reads the mOptionNumber field, not a captured value, so it gets the quality
                // picked most recently.
                openVideoActivity(position, mOptionNumber);
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {

            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                adLoadFailed = true;
            }

            @Override
            public void onRewardedVideoCompleted() {

            }
        });
    }
    /**
     * Same flow for the interstitial: a load while waiting shows the ad and closing it opens the
     * video.
     */
    private void interstitialAdListener(final int position){
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    mInterstitialAd.show();
                }
            }
            @Override
            public void onAdClosed() {
                openVideoActivity(position, mOptionNumber);
            }
            // A failed interstitial load while the wait dialog is up goes straight to the video,
            // so the user is not left on it.
            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    openVideoActivity(position, mOptionNumber);
                }
            }
        });
    }

    private void showQualityDialog(final int position) {
        QualityDialog qualityDialog = new QualityDialog();
        qualityDialog.show(getSupportFragmentManager(), "");
        qualityDialog.setOnOptionClickedListener(new QualityDialog.onOptionClickedListener() {
            @Override
            public void onOptionClicked(int optionNumber) {
                // Stored before the ad check, because the close callbacks read the field rather
                // than this argument.
                mOptionNumber = optionNumber;
                checkIfAdIsLoaded(optionNumber, position);
            }
        });
    }

    /**
     * Shows the loaded ad; otherwise either opens the video at once (known rewarded failure) or
     * shows the wait dialog and starts the 2-second timer. After that, whichever comes first wins:
     * the load callback or the timer.
     */
    private void checkIfAdIsLoaded(int optionNumber, int position) {
        if (rand == 0) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
            else {
                progressDialog.show();
                createHandler(position, optionNumber);
            }
        }
        else {
            if (rewardAd.isLoaded()){
                rewardAd.show();
            }
            else if(adLoadFailed){
                // The failure is already known, so there is no point in waiting.
                openVideoActivity(position, mOptionNumber);
            }
            else{
                progressDialog.show();
                createHandler(position, optionNumber);
            }
        }
    }

    /**
     * Options 0, 1 and 2 map to the 144p, 240p and 360p subdocuments. For example, docRef "c/ep1"
     * with option 1 passes "c/ep1/qualities/240p", and any other option starts nothing. Items
     * without qualities pass their direct videoUri.
     */
    private void openVideoActivity(int position, int optionNumber){
        if (items.get(position).getQualities()) {
            if (optionNumber == 0) {
                startActivity(new Intent(EpisodesActivity.this, StreamVideoActivity.class)
                        .putExtra("videoQuality", items.get(position).getDocRef() + "/qualities/144p")
                        .putExtra("videoName", items.get(position).getName()));
            } else if (optionNumber == 1) {
                startActivity(new Intent(EpisodesActivity.this, StreamVideoActivity.class)
                        .putExtra("videoQuality", items.get(position).getDocRef() + "/qualities/240p")
                        .putExtra("videoName", items.get(position).getName()));
            } else if (optionNumber == 2) {
                startActivity(new Intent(EpisodesActivity.this, StreamVideoActivity.class)
                        .putExtra("videoQuality", items.get(position).getDocRef() + "/qualities/360p")
                        .putExtra("videoName", items.get(position).getName()));
            }
        } else {
            startActivity(new Intent(EpisodesActivity.this, StreamVideoActivity.class)
                    .putExtra("videoUri", items.get(position).getVideoUri())
                    .putExtra("videoName", items.get(position).getName()));
        }
    }

    /**
     * Returns false when the service is missing or no network is active; it is static so other
     * classes can call it with any Context.
     */
    public static boolean checkConnection(Context context){
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;
        if(manager != null)
            info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private void loadVideosList(Query query){
        query.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                if (task.isSuccessful()) {
                    if (task.getResult() != null) {
                        // Each document becomes a row whose docRef is collectionRef/id and whose
                        // displayed name is the document id; the later quality paths are built
                        // from that docRef.
                        for (DocumentSnapshot documentSnapshot : task.getResult()) {
                            EpisodeItem episodeItem = documentSnapshot.toObject(EpisodeItem.class);
                            if (episodeItem != null) {
                                episodeItem.setDocRef(collectionRef + "/" + documentSnapshot.getId());
                                episodeItem.setName(documentSnapshot.getId());
                            }
                            items.add(episodeItem);
                        }
                        // The adapter is refreshed only once, after the whole batch has been
                        // added.
                        adapter.notifyDataSetChanged();
                        progressBar.setVisibility(View.GONE);
                    }
                }
                else {
                    if (task.getException() != null) {
                        Log.e("firestore error : ", task.getException().toString());
                        notifyText.setText(getResources().getString(R.string.error_in_loading));
                        notifyText.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private Query getQuery() {
        // With the "videosPriority" extra, episodes are sorted by ascending priority; without it,
        // Firestore's default document-id order applies.
        if (getIntent().getBooleanExtra("videosPriority", false)) {
            return FirebaseFirestore.getInstance().collection(collectionRef)
                    .orderBy("priority", Query.Direction.ASCENDING);
        }
        else {
            return FirebaseFirestore.getInstance().collection(collectionRef);
        }
    }
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Picks and loads a new ad each time the user comes back, for example after watching a
        // video.
        chooseAdType();
    }

    private void setProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMax(100);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        // Cancelling hides the dialog, and the ad callbacks and the timer check for that, so
        // neither the ad nor the video starts.
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    private void requestNewRewardedAd() {
        rewardAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardAd.loadAd(getResources().getString(R.string.rewarded_ad_unit_id),
                new AdRequest.Builder().build());
    }
    /**
     * Both bounds are included: randInt(0, 1) calls nextInt(2), which gives 0 or 1.
     */
    public int randInt(int min, int max) {
        Random rand = new Random();
        return rand.nextInt((max - min) + 1) + min;
    }
    /**
     * After 2000 ms, if the user is still waiting, it gives up on the ad, opens the video and
     * closes the dialog.
     */
    public void createHandler(final int position, final int optionNumber){
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    openVideoActivity(position, optionNumber);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        }, 2000);
    }
}
