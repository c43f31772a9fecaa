package org.bravitro.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import org.bravitro.app.R;
import org.bravitro.app.helper.ViewsUtility;
import org.bravitro.app.model.Blog;
import org.bravitro.app.utils.Utilities;
import org.bravitro.app.view.BlogDetailActivity;

/**
 * Shows `Blog` entries as long rows with title, date, author line, a text summary and a cover
 * image. Tapping the image or the continue button opens `BlogDetailActivity` with the post id. The
 * summary is cleaned, capped at 500 characters, then passed through `Html.fromHtml` and flattened
 * to plain text before display.
 */
public class BlogListAdapter extends RecyclerView.Adapter<BlogListAdapter.requestViewHolder> {

    private Context context;
    private List<Blog> blogList;

    public BlogListAdapter(Context context, List<Blog> blogList) {
        this.context = context;
        this.blogList = blogList;
    }

    @Override
    public BlogListAdapter.requestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.blog_type_list_item, parent, false);
        return new BlogListAdapter.requestViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BlogListAdapter.requestViewHolder holder, int position) {

        final Blog blog = blogList.get(position);
        holder.txtId.setText(String.valueOf(blog.getbId()));
        holder.txtTitle.setText(blog.getbTitleFa());
        holder.txtDate.setText(blog.getbDate());
        // A fixed label prefix followed by the translator field. A null translator would appear as
        // the text "null".
        String writer =  " نویسنده/مترجم: " + blog.getbTranslator();
        holder.txtAuthor.setText(writer);
        // The cut at 500 characters is made after `cleanHtml` and before `fromHtml`. For example,
        // a 620-character cleaned summary becomes its first 500 characters plus "...", giving 503.
        // A summary of exactly 500 characters is left untouched.
        String summaryTxt = Utilities.cleanHtml(blog.getbSummary());
        if(summaryTxt.length() > 500){
            summaryTxt = summaryTxt.substring(0,500) + "...";
        }
        // `FROM_HTML_MODE_COMPACT` exists only from API 24 (N). Older devices use the
        // single-argument form. In both cases `toString()` discards any styling spans, so the row
        // shows plain text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.txtSummary.setText(Html.fromHtml(summaryTxt, Html.FROM_HTML_MODE_COMPACT).toString());
        } else {
            holder.txtSummary.setText(Html.fromHtml(summaryTxt).toString());
        }

        // Both branches set an image so a recycled row never keeps the previous post's cover.
        if (!TextUtils.isEmpty(blog.getbImage())) {
            Glide.with(holder.itemView).load(blog.getbImage())
                    .fitCenter().into(holder.imgBlog);
        } else {
            holder.imgBlog.setImageResource(R.drawable.defaultbookcover);
        }


        holder.imgBlog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The post id goes as a String extra "blog_id". The same intent is built by the
                // button listener below.
                Intent i = new Intent(context, BlogDetailActivity.class);
                i.putExtra("blog_id", String.valueOf(blog.getbId()));
                v.getContext().startActivity(i);
            }
        });

        ViewsUtility.viewPress(holder.btnContinue);
        holder.btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, BlogDetailActivity.class);
                i.putExtra("blog_id", String.valueOf(blog.getbId()));
                v.getContext().startActivity(i);
            }
        });

    }

    @Override
    public int getItemCount() {
        return blogList.size();
    }

    class requestViewHolder extends RecyclerView.ViewHolder {
        TextView txtId, txtTitle, txtDate, txtAuthor, txtSummary;
        Button btnContinue;
        ImageView imgBlog;

        /**
         * Caches the seven views the bind step fills. The ids must exist in `blog_type_list_item`,
         * or the lookups return null.
         */
        requestViewHolder(View itemView) {
            super(itemView);
            txtId = itemView.findViewById(R.id.txtId);
            imgBlog = itemView.findViewById(R.id.imgBlog);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtAuthor = itemView.findViewById(R.id.txtAuthor);
            txtSummary = itemView.findViewById(R.id.txtSummary);
            btnContinue = itemView.findViewById(R.id.btnContinue);
        }
    }

}
