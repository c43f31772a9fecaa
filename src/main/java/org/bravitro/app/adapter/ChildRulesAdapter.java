/*
 * Lists rule entries by title, each with a button that opens the entry's file in WebActivity.
 * Unlike the question list, the file value goes through unchanged and is always marked "Document"
 * in the "_fileType" extra, with a fixed section title in "_docType".
 */
package org.bravitro.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.bravitro.app.R;
import org.bravitro.app.model.SubRule;
import org.bravitro.app.view.WebActivity;

public class ChildRulesAdapter extends RecyclerView.Adapter<ChildRulesAdapter.MyViewHolder> {

    Context context;
    /**
     * Public, and read directly by binding and getItemCount; edits made elsewhere show only after
     * the adapter is notified.
     */
    public ArrayList<SubRule> subRuleList;

    public ChildRulesAdapter(ArrayList<SubRule> subRuleList, Context context) {
        this.context = context;
        this.subRuleList = subRuleList;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtContent;
        public Button btnFile;

        public MyViewHolder(View view) {
            super(view);
            txtContent = view.findViewById(R.id.txtContent);
            btnFile= view.findViewById(R.id.btnFile);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.child_rule_list_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final SubRule subRule = subRuleList.get(position);
        holder.txtContent.setText(subRule.getPrTitle());
        // The listener captures this row's SubRule and is replaced on every bind, so a recycled
        // row opens the file of the entry it now shows.
        holder.btnFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i= new Intent(context, WebActivity.class);
                i.putExtra("_docType","قوانین و مقررات");
                // No base URL is added here, so the value reaches the web screen exactly as the
                // SubRule holds it.
                i.putExtra("_pdfUrl", subRule.getPrFile());
                i.putExtra("_fileType","Document");
                v.getContext().startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return subRuleList.size();
    }

}
