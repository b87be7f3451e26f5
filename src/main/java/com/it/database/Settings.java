/*
 * About screen that sets the activity's toolbar with an up arrow and shows the app version. Its
 * share, rate and more-apps rows each leave the screen through an intent. onViewCreated runs setup
 * in a fixed order: toolbar, then views, then the ad banner. The banner loads only when a
 * connected network is found and is hidden otherwise.
 */
package com.it.database;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.it.database.utils.Utilities;

public class Settings extends BaseFragment implements View.OnClickListener {
    LinearLayout llVersion,llShare, llRateUs, llDownload;
    Context context;

    Utilities utilities;
    String appVersion = "";

    TextView tvAppName,tvAppVersion;
    TextView tvToolBarTitle;
    String title = "hello this is testing.";


    Bundle bundle;

    private Toolbar toolbar;
    AdView mAdView;



    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null when the fragment was created without arguments.
        bundle = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.setting, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context=getActivity();
        utilities=Utilities.getInstance(context);
        appVersion=utilities.getAppVersion();
        Log.i(this.getClass().getName(), "onViewCreated: "+appVersion);
        initToolbar();
        // initView must run before the network check, because it assigns mAdView, which both
        // branches use.
        initView();
    if (isNetworkAvailable())
        bannerAdd();
    else
        mAdView.setVisibility(View.GONE);
    }

    public void initView() {
        llVersion = rootView.findViewById(R.id.ll_version);
        llShare = rootView.findViewById(R.id.ll_share);
        llRateUs = rootView.findViewById(R.id.ll_rate_us);
        llDownload = rootView.findViewById(R.id.ll_more_apps);
        mAdView = rootView.findViewById(R.id.s_adView);
        llShare.setOnClickListener(this);
        llRateUs.setOnClickListener(this);
        llDownload.setOnClickListener(this);


        tvAppName = rootView.findViewById(R.id.tv_app_name);
        tvAppVersion = rootView.findViewById(R.id.tv_app_version);

        // The version text is the version label plus the string Utilities returned; for example, a
        // label "Version" with "1.2" gives "Version 1.2".
        tvAppVersion.setText(getString(R.string.version)+" "+appVersion);


    }

    /**
     * Casts the context to MainActivity, so this fragment works only when hosted there. The
     * toolbar's own title is blanked so the custom TextView's "About" is the only title shown.
     */
    private void initToolbar() {
        toolbar = rootView.findViewById(R.id.toolbar_content);
        ((MainActivity) getContext()).setSupportActionBar(toolbar);
        ((MainActivity) getContext()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle("");
        tvToolBarTitle = rootView.findViewById(R.id.tv_title);

        tvToolBarTitle.setText("About");

        backArrowclick();
    }

    private void backArrowclick() {
        // The up arrow goes through the activity's onBackPressed, so it follows MainActivity's
        // rules: a registered listener, a pop, or the exit dialog.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }



    /**
     * Dispatches by view id. Each handled row starts an external activity: a share chooser, the
     * store page for this package, or the developer's store page.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_share:
                shareTextUrl();
                break;
            case R.id.ll_rate_us:

                Intent viewIntent = new Intent("android.intent.action.VIEW",
                        Uri.parse("https://play.google.com/store/apps/details?id=com.it.database"));
                startActivity(viewIntent);
                break;
            case R.id.ll_more_apps:
                Intent download = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper"));
                startActivity(download);

                break;
        }

    }
    /**
     * Same connectivity check as HomeSuggestion but through the stored context. Returns false when
     * there is no active connected network or the lookup throws.
     */
    public boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected())
                return true;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return false;
    }

    private void bannerAdd() {
        mAdView.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Sends plain text with a store link, and the app name as subject, through a chooser so the
     * user picks the receiving app.
     */
    private void shareTextUrl() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, "Hey Downlaod App !!- https://play.google.com/store/apps/details?id=com.it.database");
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));

        startActivity(Intent.createChooser(share, "Share via"));
    }
}
