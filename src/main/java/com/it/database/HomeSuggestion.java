/*
 * Shows a list of other apps to suggest, with an ad banner and a way on to the category screen.
 * When the device is online, initView starts MoreAppTask, which downloads a spreadsheet response,
 * strips its wrapper, turns each row into a SubjectDto and rebinds the list through
 * setRecyclerView. Offline, a cached JSON array from AppSession is parsed by parsData instead, and
 * with no cache the fragment goes straight to CategoryFragment. Every entry is marked installed or
 * not before binding, so a tap either launches the installed app or opens its link. A download
 * still running when the view goes away is cancelled in onDestroyView.
 */
package com.it.database;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.it.database.adapter.SuggestionListAdapter;
import com.it.database.dao.MoreAppsDao;
import com.it.database.dto.SubjectDto;
import com.it.database.utils.AppConstants;
import com.it.database.utils.AppSession;
import com.it.database.utils.OnClickListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeSuggestion extends BaseFragment implements AppConstants {

    private RecyclerView mRecyclerView;
    /**
     * Backing list shared by both load paths, the adapter and the click callback. It is recreated
     * empty on each initView, and positions passed to the callback index into it.
     */
    private List<SubjectDto> subjectDtoList;
    private SuggestionListAdapter suggestionListAdapter;
    /**
     * Set to the hosting activity in onViewCreated. MoreAppTask and setRecyclerView read it, so
     * neither may run before that.
     */
    private Context context;
    private TextView tvSeeMore;
    private LinearLayout llBottomHeader;
    private RelativeLayout tvContinue,rlHeader;
    private AppSession appSession;
    private AdView mAdView;
    /**
     * Kept so onDestroyView can cancel the download and close its dialog; it stays null on the
     * offline paths.
     */
    private MoreAppTask moreAppTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        try {
            view = inflater.inflate(R.layout.home_suggestion, container, false);
        } catch (InflateException e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // context must be set before initView, which starts the task whose progress dialog is
        // built on it.
        context = getActivity();
        appSession = new AppSession(context);
        initView(view);
    }

    private void initView(final View view) {
        subjectDtoList = new ArrayList<>();
        mRecyclerView = view.findViewById(R.id.rv_suggestion);
        mRecyclerView.setNestedScrollingEnabled(false);
        tvContinue = view.findViewById(R.id.rl_data);
        tvSeeMore = view.findViewById(R.id.tv_more_app);
        tvSeeMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.more_app)));
                startActivity(webIntent);
            }
        });
        // The category screen is pushed on the back stack as its first entry. MainActivity treats
        // a back press with exactly one entry as an exit request and shows its exit dialog rather
        // than returning here.
        tvContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryFragment categoryFragment = new CategoryFragment();
                getFragmentManager().beginTransaction()
                        .replace(R.id.container, categoryFragment).addToBackStack(" CategoryFragment").commit();
            }
        });

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        // There are three outcomes. Online starts the download and loads the banner. Offline with
        // a cached list parses and binds it at once. Offline with nothing cached leaves for the
        // category screen.
        if (isNetworkAvailable()) {
            moreAppTask = new MoreAppTask();
            moreAppTask.execute();
            addView(view);
        } else {
            if (appSession.getAdd() != null) {
                parsData(appSession.getAdd());
                setRecyclerView();
            } else {
                // With nothing to show, the category screen replaces this one, again added to the
                // back stack.
                CategoryFragment categoryFragment = new CategoryFragment();
                getFragmentManager().beginTransaction()
                        .replace(R.id.container, categoryFragment).addToBackStack(" CategoryFragment").commit();

            }

        }


    }

    /**
     * A download still running is cancelled with its dialog, so onPostExecute never runs for a
     * view or activity that is gone. The next view starts a new one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (moreAppTask != null) {
            moreAppTask.cancel(true);
            moreAppTask.mProgressDialog.dismiss();
        }
    }

    private void addView(View view) {
        mAdView = view.findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        mAdView.setVisibility(View.VISIBLE);
    }

    /**
     * Starts pkgName's launcher activity from context. Returns false without starting anything
     * when the package manager gives no launch intent, for example when the app is not installed.
     */
    public static boolean openAnotherApp(Context context, String pkgName) {
        Intent it = context.getPackageManager().getLaunchIntentForPackage(pkgName);
        if (it == null) return false;
        it.addCategory(Intent.CATEGORY_LAUNCHER);
        context.startActivity(it);
        return true;
    }

    /**
     * Counts an app as installed only if it has a launch intent, so an installed package with no
     * launcher activity reads as not installed.
     */
    protected boolean isAppInstalled(String uri) {
        PackageManager pm = getActivity().getPackageManager();
        return pm.getLaunchIntentForPackage(uri) != null;
    }

    /**
     * Downloads the suggestion sheet. A non-cancelable progress dialog covers the screen until
     * onPostExecute, or until onDestroyView cancels the task.
     */
    class MoreAppTask extends AsyncTask<Void, String, String> {

        ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // ProgressDialog.show creates and shows the dialog, and its content is then swapped
            // for a custom loader layout on a transparent background. It cannot be dismissed by
            // back or outside taps, so the user waits until onPostExecute or onDestroyView.
            mProgressDialog = ProgressDialog.show(context, null, null);
            mProgressDialog.setContentView(R.layout.progress_loader_new);
            mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Returns an empty string when the download throws IOException, which onPostExecute
            // treats as nothing to show.
            String data = "";
            try {
                MoreAppsDao moreAppsDao = new MoreAppsDao();
                data = moreAppsDao.downloadUrl("https://spreadsheets.google.com/tq?tqx=out:JSON&tq=select%20*%20where%20B%20%3D%20TRUE%20order%20by%20C%20%20desc&key=YOUR_SPREADSHEET_KEY");
            } catch (IOException e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            mProgressDialog.dismiss();
            if (s != null && !s.equals("")) {
                String json = null;
                // the JSON payload starts at the second '{' of the wrapped response
                int startjson = s.indexOf("{", s.indexOf("{") + 1);
                // The substring runs from that second '{' up to, but not including, the last '}'.
                // For an illustrative response x({"a":1,"t":{"rows":[]}}), the second '{' opens
                // the nested object and the last '}' closes the outer one. The parsed text is
                // therefore {"rows":[]}, the inner object with its own closing brace.
                int endjson = s.lastIndexOf("}");
                try {
                    json = s.substring(startjson, endjson);
                    JSONObject json_data = new JSONObject(json);
                    try {
                        JSONArray rowJsonArray = json_data.getJSONArray("rows");
                        String packName = context.getPackageName();
                        JSONObject rowJsonObject;
                        for (int i = 0; i < rowJsonArray.length(); i++) {
                            rowJsonObject = rowJsonArray.getJSONObject(i);
                            // Each row holds a cell array "c", and cells 3, 4 and 5 give name, app
                            // id and icon link through their "v" values. A row missing any of
                            // these throws and ends the loop, while rows already added stay in the
                            // list.
                            JSONArray cArray = rowJsonObject.getJSONArray("c");
                            String name = cArray.getJSONObject(3).getString("v");
                            String app_id = cArray.getJSONObject(4).getString("v");
                            String icon_link = cArray.getJSONObject(5).getString("v");

                            // Rows for this app's own package are skipped, so it never suggests
                            // itself. The link is the string resource prefix followed by the app
                            // id.
                            if (!packName.equals(app_id)) {
                                SubjectDto subjectDto = new SubjectDto(name, context.getResources().getString(R.string.app_link_url_prefix) + app_id, icon_link,
                                        app_id);
                                subjectDtoList.add(subjectDto);
                                // The adapter is rebuilt after every added row, so the list shows
                                // what has been read so far, and the installed flags are
                                // recomputed each time.
                                setRecyclerView();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Handles a tap at position pos. An installed app is started through openAnotherApp, and any
     * other entry opens its link with a VIEW intent.
     */
    private OnClickListener.OnClickCallback onItemClickCallback = new OnClickListener.OnClickCallback() {
        @Override
        public void onClicked(View view, int pos, String url) {
            if (subjectDtoList != null) {
                if (subjectDtoList.get(pos).isAppInstall()) {
                    openAnotherApp(context, subjectDtoList.get(pos).getAppId());
                } else {
                    Intent viewIntent = new Intent("android.intent.action.VIEW",
                            Uri.parse(subjectDtoList.get(pos).getClassLink()));
                    startActivity(viewIntent);
                }
            }
        }
    };

    /**
     * Swaps fragment into the container with fade animations and tag from, without adding to the
     * back stack. commitAllowingStateLoss lets the commit go through even after the activity has
     * saved its state, but then the change is not kept if that state is restored.
     */
    private void showFragment(Fragment fragment, String from) {
        android.support.v4.app.FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        fragmentTransaction.replace(R.id.container, fragment, from);
        fragmentTransaction.setTransitionStyle(android.support.v4.app.FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Fetches serviceUrl with a default GET and returns the body as one string. Lines are joined
     * without separators, so newlines in the response are lost. Any Error or Exception is printed
     * and gives null instead of being thrown, and both the URL and the whole response are written
     * to the log.
     */
    public String doRequestAndExecute(String serviceUrl) throws IOException {
        String content = null;
        HttpURLConnection connection = null;
        InputStream is = null;
        BufferedReader br = null;

        try {
            Log.i(getClass().getName(), "serviceUrl : " + serviceUrl);
            URL url = new URL(serviceUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            is = connection.getInputStream();

            // read response
            br = new BufferedReader(new InputStreamReader(is));
            StringBuffer stringBuffer = new StringBuffer();
            String line;
            while ((line = br.readLine()) != null)
                stringBuffer.append(line);
            content = stringBuffer.toString();
            br.close();
            Log.i(getClass().getName(), "Response : " + content);
        } catch (Error error) {
            error.printStackTrace();
            content = null;
        } catch (Exception e) {
            e.printStackTrace();
            content = null;
        } finally {
            try {
                // disconnect connection
                connection.disconnect();
                if (is != null)
                    is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    /**
     * Reads the cached list: a JSON array of objects, each with id, app_id, name and icon. An
     * entry lacking any of these keys throws, which ends parsing with the entries already added
     * kept. Entries whose app_id equals this app's package literal are left out.
     */
    private void parsData(String jsonresponse) {
        try {
            JSONArray jsonArray = new JSONArray(jsonresponse);
            JSONObject jsonObject;
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                jsonObject.getString("id");
                String app_id = jsonObject.getString("app_id");
                String name = jsonObject.getString("name");
                String icon_link = jsonObject.getString("icon");

                SubjectDto subjectDto = new SubjectDto(name, getResources().getString(R.string.app_link_url_prefix) + app_id, icon_link,
                        app_id);
                Log.i(getClass().getName(), "==============" + app_id + "------------" + "com.it.database");
                if (!"com.it.database".equals(app_id)) {
                    subjectDtoList.add(subjectDto);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes each entry's installed flag against the package manager, then binds a new adapter
     * holding the same list and click callback, with a fall-down layout animation. Each call after
     * the list grows replaces the adapter again.
     */
    public void setRecyclerView() {

        for (int i = 0; i < subjectDtoList.size(); i++) {
            if (isAppInstalled(subjectDtoList.get(i).getAppId())) {
                subjectDtoList.get(i).setAppInstall(true);
            } else {
                subjectDtoList.get(i).setAppInstall(false);
            }

        }

        suggestionListAdapter = new SuggestionListAdapter(context, subjectDtoList, onItemClickCallback);
        mRecyclerView.setAdapter(suggestionListAdapter);
        LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_fall_down);
        mRecyclerView.setLayoutAnimation(controller);
        suggestionListAdapter.notifyDataSetChanged();
    }

    /**
     * True only when there is an active network reported as connected. No network, or any
     * exception during the lookup, gives false.
     */
    public boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected())
                return true;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return false;
    }
}
