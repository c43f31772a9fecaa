/*
 * Builds a nested rule list: each outer row shows a rule heading and an inner RecyclerView listing
 * that rule's sub-provisions through a ChildRulesAdapter. The child adapter is created as a local
 * inside onBindViewHolder. As a result, each bound row gets its own adapter instance, and no
 * adapter state is kept between rows.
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

import java.util.List;

import org.bravitro.app.R;
import org.bravitro.app.model.MainRule;

public class ParentRulesAdapter extends RecyclerView.Adapter<ParentRulesAdapter.requestViewHolder> {
    private Context context;
    private List<MainRule> mainRuleList;

    public ParentRulesAdapter(Context context, List<MainRule> mainRuleList) {
        this.context = context;
        this.mainRuleList = mainRuleList;
    }

    @NonNull
    @Override
    public requestViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.parent_rule_list_item, parent, false);
        return new requestViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull requestViewHolder holder, int position) {
        final MainRule mainRule = mainRuleList.get(position);

        holder.txtHeader.setText(mainRule.getPrTitle());

        // Replacing both the layout manager and the adapter on every bind means a recycled row
        // drops the sub-provisions of whatever rule it showed before.
        holder.childRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The sub-provision list is passed as the rule object returns it, so the inner rows
        // reflect that list's contents at bind time.
        ChildRulesAdapter childAdapter = new ChildRulesAdapter(mainRule.getSubProvisions(), context);
        holder.childRecyclerView.setAdapter(childAdapter);
    }

    @Override
    public int getItemCount() {
        return mainRuleList.size();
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
