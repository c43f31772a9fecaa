/*
 * Builds a two-level list in which each outer row shows a question group's title and hosts its own
 * inner RecyclerView. On every bind the inner list gets a fresh vertical LinearLayoutManager and a
 * new ChildQuesAdapter over that group's answers. Because of this, a recycled row never keeps the
 * previous group's entries.
 */
package org.bravitro.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.bravitro.app.R;
import org.bravitro.app.model.MainQues;
import org.bravitro.app.model.SubQues;

public class ParentQuesAdapter extends RecyclerView.Adapter<ParentQuesAdapter.requestViewHolder> {
    private Context context;
    private List<MainQues> mainQuesList;
    /**
     * Overwritten on each bind, so these two fields hold the adapter and answer list of the most
     * recently bound row, not of any particular position.
     */
    ChildQuesAdapter childAdapter;
    private ArrayList<SubQues> subQuesList;

    public ParentQuesAdapter(Context context, List<MainQues> mainQuesList) {
        this.context = context;
        this.mainQuesList = mainQuesList;
    }

    @NonNull
    @Override
    public requestViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.parent_ques_list_item, parent, false);
        return new requestViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull requestViewHolder holder, int position) {
        final MainQues mainQues = mainQuesList.get(position);

        holder.txtHeader.setText(mainQues.getQsTitle());

        // The inner RecyclerView cannot lay out rows until it has a layout manager, so one is set
        // before the adapter.
        holder.childRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The answers come straight from the group object and are handed to the child adapter
        // together with the context.
        subQuesList = mainQues.getQsAnswers();
        childAdapter = new ChildQuesAdapter(subQuesList, context);
        holder.childRecyclerView.setAdapter(childAdapter);
    }

    @Override
    public int getItemCount() {
        return mainQuesList.size();
    }

    class requestViewHolder extends RecyclerView.ViewHolder {
        TextView txtId, txtHeader;
        RecyclerView childRecyclerView;

        requestViewHolder(View itemView) {
            super(itemView);
            txtId = itemView.findViewById(R.id.txtId);
            txtHeader = itemView.findViewById(R.id.txtHeader);
            childRecyclerView = itemView.findViewById(R.id.childRecyclerView);
        }
    }
}
