/*
 * Builds the rows of the category list from a list of Kahani, choosing each row's type from the
 * item's own view type. Ad rows hold an AdView that loads a fresh request on every bind. Other
 * rows show a title and get three click listeners, each wrapping the bound position, so callers
 * look up the item by that position in their own list.
 */
package com.it.database.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.it.database.R;
import com.it.database.dto.Kahani;
import com.it.database.utils.OnItemClickListener;

import java.util.List;

/**
 * The category list. A Kahani of view type 2 is an ad row; every other row shows its title with a
 * Test and a Learn button, each handing the row's position to its callback, and a tap on the row
 * itself goes to the layout callback.
 */
public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This row type selects the ad layout; any other value from getViewType gives a category row.
     */
    public static final int VIEW_TYPE_AD = 2;

    private Context context;
    private List<Kahani> categoryList;
    private OnItemClickListener.OnItemClickCallback testCallback;
    private OnItemClickListener.OnItemClickCallback learnCallback;
    private OnItemClickListener.OnItemClickCallback layoutCallback;

    public CategoryAdapter(Context context, List<Kahani> categoryList,
                           OnItemClickListener.OnItemClickCallback testCallback,
                           OnItemClickListener.OnItemClickCallback learnCallback,
                           OnItemClickListener.OnItemClickCallback layoutCallback) {
        this.context = context;
        this.categoryList = categoryList;
        this.testCallback = testCallback;
        this.learnCallback = learnCallback;
        this.layoutCallback = layoutCallback;
    }

    @Override
    public int getItemViewType(int position) {
        // The item decides its row type, so the list may mix ad and category entries at any
        // positions.
        return categoryList.get(position).getViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == VIEW_TYPE_AD) {
            // AdViewHolder casts the row's root view to AdView, so the root of row_ad must be an
            // AdView.
            return new AdViewHolder(inflater.inflate(R.layout.row_ad, parent, false));
        }
        return new CategoryViewHolder(inflater.inflate(R.layout.row_category, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AdViewHolder) {
            ((AdViewHolder) holder).adView.loadAd(new AdRequest.Builder().build());
            return;
        }
        CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
        categoryViewHolder.tvTitle.setText(categoryList.get(position).getTitle());
        // Listeners are replaced on every bind, so a recycled holder reports its current position
        // and not the one it was first bound at.
        categoryViewHolder.btnTest.setOnClickListener(new OnItemClickListener(position, testCallback));
        categoryViewHolder.btnLearn.setOnClickListener(new OnItemClickListener(position, learnCallback));
        categoryViewHolder.itemView.setOnClickListener(new OnItemClickListener(position, layoutCallback));
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        Button btnTest, btnLearn;

        CategoryViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_category_title);
            btnTest = itemView.findViewById(R.id.btn_test);
            btnLearn = itemView.findViewById(R.id.btn_learn);
        }
    }

    static class AdViewHolder extends RecyclerView.ViewHolder {
        AdView adView;

        AdViewHolder(View itemView) {
            super(itemView);
            adView = (AdView) itemView;
        }
    }
}
