package com.it.database;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.TextView;

import com.it.database.utils.BaseInterface;

public class BaseFragment extends Fragment implements BaseInterface {

    Dialog dialogOK = null;
    Dialog dialogValidation = null;
    private int height, width;

    /**
     * Replaces fragment to container without adding in backstack
     * @param layoutResID container resourse id
     * @param fragment fragment to replace
     * @param backStaclkName tag name for fragment transaction
     */
    public void replaceFragmentWithoutBack(int layoutResID, Fragment fragment,
                                           String backStaclkName) {
        // commitAllowingStateLoss lets this run after the activity has saved its state, but such a
        // change can be lost if the activity is recreated.
        FragmentTransaction transaction = getActivity()
                .getSupportFragmentManager().beginTransaction();
        transaction.replace(layoutResID, fragment, backStaclkName);
        transaction.commitAllowingStateLoss();
    }
    public void changeFragment(Fragment targetFragment, String backStaclkName) {
        // Requires a fragment in R.id.container. The tag read here both picks the fragment to
        // remove and names the back stack entry.
        String tag = getActivity().getSupportFragmentManager().findFragmentById(R.id.container).getTag();
        Log.i(getClass().getName(), "tag : " +tag);
        FragmentTransaction transaction = getActivity()
                .getSupportFragmentManager().beginTransaction();
        transaction.remove(getActivity().getSupportFragmentManager().findFragmentByTag(tag));
        transaction.add(R.id.container, targetFragment, backStaclkName);
        transaction.addToBackStack(tag);
        // Unlike the other helpers, commit() throws IllegalStateException if it is called after
        // the activity has saved its state.
        transaction.commit();
    }

    /**
     * Replaces fragment to container with backstack
     * @param layoutResID container resourse id
     * @param fragment fragment to replace
     * @param fragmentName tag name for the fragment
     * @param backStaclkName name of the back stack entry
     */
    public void replaceFragmentWithBack(int layoutResID, Fragment fragment,
                                        String fragmentName, String backStaclkName) {
        FragmentTransaction transaction = getActivity()
                .getSupportFragmentManager().beginTransaction();
        transaction.replace(layoutResID, fragment, fragmentName).addToBackStack(backStaclkName);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Adds fragment to container without remove previous fragment
     * @param layoutResID container resourse id
     * @param fragment fragment to replace
     * @param backStaclkName tag name for fragment transaction
     */
    public void addFragmentWithoutRemove(int layoutResID, Fragment fragment, String backStaclkName) {
        // The back stack name is the fragment's tag before it is added, which is null for a
        // fragment not yet added anywhere.
        String temptag = fragment.getTag();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                .beginTransaction();
        transaction.add(layoutResID, fragment, backStaclkName).addToBackStack(temptag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Gets device height and width in pixels.
     *
     * @return array of height and width
     */
    private int[] getDeviceHeightWidth() {

        // The result is {height, width} in pixels, in that order. Both values are also kept in
        // fields.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;
        return new int[]{height, width};
    }

    public void setTextViewDrawableColor(TextView textView, int color) {
        // Tints the left, top, right and bottom drawables and skips empty slots. SRC_IN keeps each
        // drawable's shape and replaces its colour.
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            }
        }
    }
    public void log(String cls, String strlog) {
        Log.i(cls, strlog);
    }



    /**
     * decrypt uses only the first 16 bytes of this string as the AES key.
     */
    public String getEncryptionKey() {
        StringBuffer sbKey = new StringBuffer();
        sbKey.append("ENCRYPTION_KEY_PLACEHOLDER");
        return sbKey.toString();
    }
}
