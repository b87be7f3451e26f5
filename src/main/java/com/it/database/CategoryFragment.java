/*
 * Lists titles from two bundled databases in a RecyclerView and opens a PracticeTest fragment in
 * test or learn mode for the tapped entry. onViewCreated sets the screen up in order: toolbar,
 * then categoryList merged from both databases, then ad rows inserted while online, then the
 * adapter bound to that same list. The tap callbacks read categoryList by position. While online
 * they first show a full-screen interstitial and navigate only after it closes or fails to load;
 * offline they navigate at once, passing the same argument keys. A settings menu item, a
 * collapsing-toolbar title listener and an AES asset decryptor round out the fragment.
 */
package com.it.database;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.it.database.adapter.CategoryAdapter;
import com.it.database.dao.DataBaseHelper;
import com.it.database.dao.DataBaseHelper2;
import com.it.database.dto.Kahani;
import com.it.database.utils.DialogYesNo;
import com.it.database.utils.OnDialogConfirmListener;
import com.it.database.utils.OnItemClickListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CategoryFragment extends BaseFragment {


    private RecyclerView recyclerView;
    /**
     * Shared by the adapter and all tap callbacks; getCategoryList swaps in a new list, so it has
     * to run before initialView hands the list to the adapter.
     */
    private List<Kahani> categoryList = new ArrayList<>();
    String list = "";
    /**
     * Holds the text most recently read by loadJSONFromAsset.
     */
    String json = null;
    /**
     * Written by the test tap callback and read later in its dialog's onYes, so id and title
     * always describe the most recently tapped entry.
     */
    String id = "";
    CategoryAdapter adapter;
    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private AppBarLayout mAppBarLayout;
    NestedScrollView scrollView;
    LinearLayoutManager layoutManager;
    private View rootView;
    private TextView tvTitle;
    /**
     * Static, so one string is shared by every instance and sent as the value argument on test
     * navigation.
     */
    public static String value = "testing";
    private String title = "";
    Context context;
    DialogYesNo dialogYesNo;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.story_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cached because the dialog, ad and asset helpers read this field rather than calling
        // getActivity.
        context = getActivity();
        setHasOptionsMenu(true);
        // initToolbar reads rootView, so onCreateView must already have run; the list is then
        // built before ad rows go in and before initialView binds it.
        initToolbar();
        getCategoryList();
        // insert an ad row before every fifth entry while online
        if (isNetworkAvailable()) {
            // Index i*5 must not exceed the current size: after i ads the list holds n+i rows, so
            // n titles need n ≥ 4i, at least 48 for i=12. Success leaves 13 ad rows at positions
            // 0, 5, …, 60 with four titles between each pair.
            for (int i = 0; i <= 12; i++) {
                Kahani kahani = new Kahani();
                kahani.setViewType(CategoryAdapter.VIEW_TYPE_AD);
                categoryList.add(i * 5, kahani);
            }
        }

        initialView(view);
    }

    /**
     * Test mode asks for confirmation before navigating; cancelling only closes the dialog.
     */
    private OnItemClickListener.OnItemClickCallback onClickCallbackTest = new OnItemClickListener.OnItemClickCallback() {
        @Override
        public void onItemClicked(View view, final int position) {
            // Bounds check guards a stale position; if it fails, id and title keep the previous
            // tap's values.
            if (categoryList != null && categoryList.size() > position) {
                id = String.valueOf(categoryList.get(position).getId());
                title = String.valueOf(categoryList.get(position).getTitle());
                Log.i(getClass().getName(), "onItemClicked: id" + id);
            }
            dialogYesNo = new DialogYesNo(context, getString(R.string.start),
                    getString(R.string.cancel), getString(R.string.confirm),
                    getString(R.string.are_you_sure_want_to_start_test),
                    new OnDialogConfirmListener() {
                        @Override
                        public void onYes() {
                            // Looked up when Yes is pressed, using the position captured at tap
                            // time.
                            final int databaseType = categoryList.get(position).getDatabaseType();
                            if (isNetworkAvailable()) {
                                // Online, navigation is deferred until the interstitial closes or
                                // fails to load.
                                showFullScreenAdd(id, "test", value, title, databaseType);
                            } else {
                                Log.i(getClass().getName(), "onItemClicked: dialog id" + id);
                                Fragment fragmentTemp = new PracticeTest();
                                Bundle bundle = new Bundle();
                                bundle.putString("id", id);
                                bundle.putString("type", "test");
                                bundle.putString("value", value);
                                bundle.putString("title", title);
                                bundle.putInt("databaseType", databaseType);
                                fragmentTemp.setArguments(bundle);
                                replaceFragmentWithBack(R.id.container, fragmentTemp, "PracticeTest", "CategoryFragment");
                            }
                        }

                        @Override
                        public void onNo() {
                            dialogYesNo.dismiss();
                        }
                    });
            dialogYesNo.show();

        }
    };


    /**
     * Learn mode skips the dialog, keeps id and title in locals, and passes an empty value when
     * offline.
     */
    private OnItemClickListener.OnItemClickCallback onClickCallbackLearn = new OnItemClickListener.OnItemClickCallback() {
        @Override
        public void onItemClicked(View view, int position) {
            if (categoryList != null && categoryList.size() > position) {
                String id = String.valueOf(categoryList.get(position).getId());
                String title = String.valueOf(categoryList.get(position).getTitle());
                int databaseType = categoryList.get(position).getDatabaseType();
                if (isNetworkAvailable()) {
                    showFullScreenAdd(id, "learn", value, title, databaseType);
                } else {
                    Log.i(getClass().getName(), "onItemClicked:learn id" + id);
                    Fragment fragmentTemp = new PracticeTest();
                    Bundle bundle = new Bundle();
                    bundle.putString("id", id);
                    bundle.putString("type", "learn");
                    bundle.putString("value", "");
                    bundle.putString("title", title);
                    bundle.putInt("databaseType", databaseType);
                    fragmentTemp.setArguments(bundle);
                    replaceFragmentWithBack(R.id.container, fragmentTemp, "PracticeTest", "CategoryFragment");
                }
            }
        }
    };

    /**
     * Taps on the row layout are only logged; nothing navigates.
     */
    private OnItemClickListener.OnItemClickCallback onClickCallbackLayout = new OnItemClickListener.OnItemClickCallback() {
        @Override
        public void onItemClicked(View view, int position) {
            if (categoryList != null && categoryList.size() > position) {
                String id = String.valueOf(categoryList.get(position).getId());
                Log.i(getClass().getName(), "onItemClicked:learn id" + id);
            }
        }
    };


    /**
     * Sizes the buffer from available() and fills it with a single read, so the result holds
     * whatever that call returns; on IOException it returns null and leaves json unchanged.
     */
    public String loadJSONFromAsset(String jSonfile) {
        try {
            InputStream is = context.getAssets().open(jSonfile);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Titles from DataBaseHelper2 come first and DataBaseHelper titles follow, so list order is
     * fixed by this call order.
     */
    public void getCategoryList() {
        try {
            DataBaseHelper2 db = new DataBaseHelper2(getActivity());
            db.openDataBase();
            categoryList = db.getAllTitles();
            DataBaseHelper databaseHelper = new DataBaseHelper(getActivity());
            databaseHelper.openDataBase();
            categoryList.addAll(databaseHelper.getAllTitles());
            // Renumbers across the merged list: with 3 titles from the first database and 2 from
            // the second, the ids run 0 to 4. Ad rows are added later and so get no id here.
            for (int i = 0; i < categoryList.size(); i++) {
                categoryList.get(i).setIdAutogenerated(i);
            }

        } catch (IOException e) {
            // If the first database fails to open, the list stays empty; if the second fails, only
            // the first database's titles remain, unnumbered.
            e.printStackTrace();
        }
    }


    /**
     * Casts the host to MainActivity to install the toolbar, so this fragment needs that activity
     * as its host.
     */
    private void initToolbar() {
        toolbar = rootView.findViewById(R.id.toolbar);
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setTitle("");
        collapsingToolbarLayout = rootView.findViewById(R.id.toolbar_layout);
        collapsingToolbarLayout.setTitleEnabled(false);
        mAppBarLayout = rootView.findViewById(R.id.app_bar);
        appBarListener();
        scrollView = rootView.findViewById(R.id.scroll);


    }

    private void appBarListener() {
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // The scroll range is captured on the first callback and reused afterwards.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                    collapsingToolbarLayout.setTitleEnabled(false);
                }
                // The offset runs from 0 down to minus the range: with a range of 300, an offset
                // of -300 means fully collapsed and the app name shows.
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbarLayout.setTitleEnabled(true);
                    collapsingToolbarLayout.setTitle(getString(R.string.hindi_app_name));
                    collapsingToolbarLayout.setCollapsedTitleTextColor(getResources().getColor(R.color.white));
                    isShow = true;
                } else if (isShow) {
                    isShow = false;
                    collapsingToolbarLayout.setTitle("");
                }
            }
        });
    }

    private void initialView(View view) {
        layoutManager = new LinearLayoutManager(context);
        recyclerView = view.findViewById(R.id.category_list);
        // The later setLayoutManager call replaces this one, so layoutManager is the manager
        // in effect.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter receives the same list object, ad rows included, and all three tap
        // callbacks.
        adapter = new CategoryAdapter(getContext(), categoryList, onClickCallbackTest, onClickCallbackLearn, onClickCallbackLayout);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        // Turned off so the list scrolls together with the enclosing NestedScrollView.
        recyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.setting, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.menu_setting:
                Settings settings = new Settings();
                // Adds a back stack entry named CategoryFragment, so Back returns to this list.
                replaceFragmentWithBack(R.id.container, settings, "Settings", "CategoryFragment");
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // decrypts the Category.json asset; the first 16 bytes are the IV
    String decrypt() {
        // Text is appended only after the whole stream is read, so any failure returns an empty
        // string.
        StringBuffer sb = new StringBuffer();
        try {
            Log.i(getClass().getName(), "START decrypt.............................................");

            InputStream fis = getActivity().getAssets().open("Category.json");
            // Arrays.copyOf truncates or zero-pads the key bytes to exactly 16, giving an AES-128
            // key.
            byte[] keyBytes = Arrays.copyOf(getEncryptionKey().getBytes(), 16);
            SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");

            byte[] initiaVector = new byte[16];
            // The first 16 bytes of the asset are the IV; the remaining bytes are ciphertext.
            int elementsread = fis.read(initiaVector);

            // A short read is only logged; decryption continues with the partly filled IV.
            if (elementsread != 16) {
                Log.i(getClass().getName(), "XX--YY--ZZ-----------------------------------------");
            }

            // PKCS5 padding is stripped when the stream reaches its end.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(
                    initiaVector));


            CipherInputStream cis = new CipherInputStream(fis, cipher);

            ByteArrayOutputStream cos = new ByteArrayOutputStream();

            byte[] data = new byte[4096];
            int len = 0;
            // Reads in 4 KB chunks until read returns zero or less.
            while ((len = cis.read(data)) > 0) {
                cos.write(data, 0, len);
            }
            // Decodes with the platform default charset.
            sb.append(new String(cos.toByteArray()));
            cos.flush();

            fis.close();
            cis.close();
            Log.i(getClass().getName(), "END decrypt...............................................");
        } catch (Exception e) {
            // Errors, including padding or key failures, show a Toast rather than propagating.
            Toast.makeText(context, "Error in decryption : " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Returns false when there is no active network, when it is not connected, or when the lookup
     * throws.
     */
    public boolean isNetworkAvailable() {
        try {
            final ConnectivityManager connMgr = (ConnectivityManager) getContext().
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo activeNetworkInfo = connMgr
                    .getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return false;
    }
    /**
     * Shows a transparent loading dialog while the ad loads; both ad outcomes dismiss it and then
     * navigate.
     */
    private void showFullScreenAdd(final String id, final String type, final String value, final String title, final int databaseType) {
        final ProgressDialog mProgressDialog = ProgressDialog.show(context, null, null);
        mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        mProgressDialog.setContentView(R.layout.progress_loader);
        // A new ad object is created on each call, so it is never loaded at the check below and a
        // load always starts.
        final InterstitialAd mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();
        if (!mInterstitialAd.isLoaded()) {
            mInterstitialAd.loadAd(adRequest);
            mInterstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    // The ad appears as soon as it is ready; navigation waits for onAdClosed.
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                }

                // Closing the ad is the success path to PracticeTest.
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    mProgressDialog.dismiss();
                    bundleData(id, type, value, title, databaseType);
                }

                // A failed load still navigates, so no connection or ad error blocks the user.
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    mProgressDialog.dismiss();
                    bundleData(id, type, value, title, databaseType);
                }
            });
        }

    }

    /**
     * Uses the same argument keys as the offline branches, so PracticeTest gets identical input
     * either way.
     */
    private void bundleData(String id, String type, String value, String title, int databaseType) {
        Log.i(getClass().getName(), "onItemClicked: dialog id" + id);
        Fragment fragmentTemp = new PracticeTest();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("type", type);
        bundle.putString("value", value);
        bundle.putString("title", title);
        bundle.putInt("databaseType", databaseType);
        fragmentTemp.setArguments(bundle);
        replaceFragmentWithBack(R.id.container, fragmentTemp, "PracticeTest", "CategoryFragment");
    }
}
