/*
 * Lists sub-questions, each with a button that opens its file. While binding, each row is classed
 * as a document, opened in WebActivity, or a video link, handed to whatever app handles
 * ACTION_VIEW for that URL.
 */
package org.bravitro.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.bravitro.app.R;
import org.bravitro.app.model.SubQues;
import org.bravitro.app.view.WebActivity;

public class ChildQuesAdapter extends RecyclerView.Adapter<ChildQuesAdapter.MyViewHolder> {

    Context context;
    public ArrayList<SubQues> subQuesList;

    public ChildQuesAdapter(ArrayList<SubQues> subQuesList, Context context) {
        this.context = context;
        this.subQuesList = subQuesList;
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
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.child_ques_list_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final SubQues subQues= subQuesList.get(position);
        holder.txtContent.setText(subQues.getQsTitle());
        //View File
        String fileType="Document";
        // Rows default to "Document"; an empty file value stays a document and is passed on as an
        // empty URL.
        String strUrl = subQues.getQsFile();

        if (!strUrl.equals("")) {
            // Only the first four characters decide the type: a value beginning with "http" is
            // treated as a complete video URL.
            String subUrl = strUrl.substring(0, 4);
            if (subUrl.equals("http")) {
                fileType = "Video";
            } else {
                // Any other value is a file name relative to the server's question folder, so
                // "q1.pdf" becomes that folder's address followed by "q1.pdf".
                strUrl = "https://bookstore.example/Files/ques/" + strUrl;
            }
        }

        // These are copied into final locals because the anonymous listener can capture only
        // effectively final variables.
        String finalFileType = fileType;
        String finalStrUrl = strUrl;
        holder.btnFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalFileType.equals("Document")){
                    Intent i= new Intent(context, WebActivity.class);
                    // "_docType" carries a fixed section title for the web screen, and "_pdfUrl"
                    // carries the file's address.
                    i.putExtra("_docType","سؤالات و ارائه\u200cها");
                    i.putExtra("_pdfUrl", finalStrUrl);
                    v.getContext().startActivity(i);
                }else {
                    // The system chooses the app that opens the URL, such as a browser or video
                    // player.
                    Intent vd= new Intent(Intent.ACTION_VIEW, Uri.parse(finalStrUrl));
                    v.getContext().startActivity(vd);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return subQuesList.size();
    }

}
