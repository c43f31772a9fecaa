/*
 * Shows each subject of a list as a row holding its id and a button whose label is a fixed prefix
 * plus the subject title; tapping the button opens BookListActivity for that subject. The
 * constructor keeps the list by reference. The row count, and the index sent on a tap, therefore
 * follow whatever that list holds at bind time and at click time.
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

import java.util.List;

import org.bravitro.app.R;
import org.bravitro.app.model.Subject;
import org.bravitro.app.view.BookListActivity;

public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.requestViewHolder> {

    private Context context;
    private List<Subject> subjectList;
    private int selected_position = -1;


    public TopicAdapter(Context context, List<Subject> subjectList) {
        this.context = context;
        this.subjectList = subjectList;
    }

    @Override
    public requestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent so it gets its layout params, but it is not
        // attached, because RecyclerView attaches it itself.
        View subjectView = LayoutInflater.from(parent.getContext()).inflate(R.layout.subject_buttons_item, parent, false);
        return new requestViewHolder(subjectView);
    }

    @Override
    public void onBindViewHolder(requestViewHolder holder, int position) {
        final Subject subject = subjectList.get(position);
        holder.txtId.setText(String.valueOf(subject.getSubId()));
        final String subTitle = " کتاب‌های " + subject.getSubTitle();
        holder.btnSubject.setText(subTitle);
        holder.btnSubject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, BookListActivity.class);
                // The id is sent as a string, not an int.
                i.putExtra("subjectId", String.valueOf(subject.getSubId()));
                i.putExtra("subjectTitle", subTitle);
                // indexOf runs at click time and returns the first position whose element equals
                // this subject.
                i.putExtra("subjectIndex", subjectList.indexOf(subject));
                v.getContext().startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return subjectList.size();
    }

    class requestViewHolder extends RecyclerView.ViewHolder {

        TextView txtId;
        Button btnSubject;

        requestViewHolder(View itemView) {
            super(itemView);

            txtId = itemView.findViewById(R.id.txtId);
            btnSubject = itemView.findViewById(R.id.btnSubject);
        }
    }
}
