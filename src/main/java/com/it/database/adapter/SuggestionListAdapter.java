/*
 * Binds a list of SubjectDto to simple rows that each show a name. Each row's click listener is
 * rebuilt on bind with that row's position and class link, so the callback receives both without
 * looking the item up again.
 */
package com.it.database.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.it.database.R;
import com.it.database.dto.SubjectDto;
import com.it.database.utils.OnClickListener;

import java.util.List;

/**
 * One row per suggested app, showing its name; a tap hands the row's position and link to the
 * callback.
 */
public class SuggestionListAdapter extends RecyclerView.Adapter<SuggestionListAdapter.ViewHolder> {

    private Context context;
    private List<SubjectDto> subjectDtoList;
    private OnClickListener.OnClickCallback onClickCallback;

    public SuggestionListAdapter(Context context, List<SubjectDto> subjectDtoList,
                                 OnClickListener.OnClickCallback onClickCallback) {
        this.context = context;
        this.subjectDtoList = subjectDtoList;
        this.onClickCallback = onClickCallback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent but not attached, so RecyclerView can attach the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.row_suggestion, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SubjectDto subjectDto = subjectDtoList.get(position);
        holder.tvName.setText(subjectDto.getName());
        // The link string is captured at bind time, so later changes to the item reach the
        // listener only after the row is bound again.
        holder.itemView.setOnClickListener(new OnClickListener(position, subjectDto.getClassLink(), onClickCallback));
    }

    @Override
    public int getItemCount() {
        return subjectDtoList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }
}
