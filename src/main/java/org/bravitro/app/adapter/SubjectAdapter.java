/*
 * Shows subject filters as cards and tracks which one is selected. The selected position comes
 * from the constructor; the matching row's title is drawn dark and all others light. Tapping a
 * card broadcasts the subject id and the displayed title locally. It then moves the selection and
 * rebinds only the old and new rows.
 */
package org.bravitro.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.bravitro.app.R;
import org.bravitro.app.model.Subject;

public class SubjectAdapter extends RecyclerView.Adapter<SubjectAdapter.requestViewHolder> {

    private Context context;
    private List<Subject> subjectList;
    /**
     * Holds an adapter position, not a subject id; a value outside 0 to size-1, such as -1, leaves
     * every title light.
     */
    private int selectedPosition = -1;

    public SubjectAdapter(Context context, List<Subject> subjectList, int selectedPosition) {
        this.context = context;
        this.subjectList = subjectList;
        this.selectedPosition = selectedPosition;
    }

    @NonNull
    @Override
    public requestViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.subject_list_item, parent, false);
        return new requestViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull requestViewHolder holder, int position) {
        final Subject subject = subjectList.get(position);

        holder.txtId.setText(String.valueOf(subject.getSubId()));
        // The same prefixed title shown in the row is the one sent in the broadcast, so receivers
        // get the display text rather than the bare subject title.
        final String subTitle = " کتاب‌های " + subject.getSubTitle();
        holder.txtTitle.setText(subTitle);

        // Both branches set a color because a recycled holder would otherwise keep the previous
        // row's highlight.
        if (selectedPosition == position)
            holder.txtTitle.setTextColor(Color.parseColor("#474747"));
        else
            holder.txtTitle.setTextColor(Color.parseColor("#CBCBCB"));

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both extras are strings, with the id converted through String.valueOf, so
                // receivers must read them as strings.
                Intent intent = new Intent("set-subject-id");
                intent.putExtra("subjectId", String.valueOf(subject.getSubId()));
                intent.putExtra("subjectTitle", subTitle);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                // Order matters: the old position is refreshed before the field changes, so it
                // redraws light. For example, moving from 2 to 5 rebinds row 2 with the light
                // color and row 5 with the dark one.
                notifyItemChanged(selectedPosition);
                selectedPosition = position;
                notifyItemChanged(selectedPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        return subjectList.size();
    }

    class requestViewHolder extends RecyclerView.ViewHolder {
        TextView txtId, txtTitle;
        CardView cardView;

        requestViewHolder(View itemView) {
            super(itemView);
            txtId = itemView.findViewById(R.id.txtId);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            cardView = itemView.findViewById(R.id.cardView);
        }
    }

}
