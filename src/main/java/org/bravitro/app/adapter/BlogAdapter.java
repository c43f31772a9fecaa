/*
 * Binds a list of `Blog` items to rows showing id, Farsi title, date and a cover image. Tapping
 * either the image or the continue button opens `BlogDetailActivity` for that post. The list is
 * held by reference and never copied, so changes made by the caller show after the adapter is
 * notified.
 */
package org.bravitro.app.adapter;

import android.content.Context;
import android.content.Intent;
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
import org.bravitro.app.view.BlogDetailActivity;

public class BlogAdapter extends RecyclerView.Adapter<BlogAdapter.requestViewHolder> {


    private Context context;
    private List<Blog> blogList;

    public BlogAdapter(Context context, List<Blog> blogList) {
        this.context = context;
        this.blogList = blogList;
    }

    @Override
    public BlogAdapter.requestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.blog_list_item, parent, false);
        return new BlogAdapter.requestViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BlogAdapter.requestViewHolder holder, int position) {

        // `blog` is final so the click listeners below can capture the item for this position.
        // Each listener is set anew on every bind, so a recycled row never opens the post it
        // showed before.
        final Blog blog = blogList.get(position);
        holder.txtId.setText(String.valueOf(blog.getbId()));
        holder.txtTitle.setText(blog.getbTitleFa());
        holder.txtDate.setText(blog.getbDate());

        // An empty or null image URL falls back to the bundled default cover. Setting the image in
        // both branches also clears the old picture from a recycled row.
        if (!TextUtils.isEmpty(blog.getbImage())) {
            Glide.with(holder.itemView).load(blog.getbImage())
                    .fitCenter().into(holder.imgBlog);
        } else {
            holder.imgBlog.setImageResource(R.drawable.defaultbookcover);
        }


        holder.imgBlog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is sent as a String under "blog_id". The activity is started from the
                // clicked view's context rather than from the stored `context`.
                Intent i = new Intent(context, BlogDetailActivity.class);
                i.putExtra("blog_id", String.valueOf(blog.getbId()));
                v.getContext().startActivity(i);
            }
        });

        ViewsUtility.viewPress(holder.btnContinue);
        // Same action as tapping the image. `viewPress`, called just above, is applied to the
        // button before its click listener is attached.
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

    /**
     * Looks up the row's views once per inflated row, so binding avoids repeated `findViewById`
     * calls.
     */
    class requestViewHolder extends RecyclerView.ViewHolder {
        TextView txtId, txtTitle, txtDate;
        Button btnContinue;
        ImageView imgBlog;

        requestViewHolder(View itemView) {
            super(itemView);
            txtId = itemView.findViewById(R.id.txtId);
            imgBlog = itemView.findViewById(R.id.imgBlog);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtDate = itemView.findViewById(R.id.txtDate);
            btnContinue = itemView.findViewById(R.id.btnContinue);
        }
    }


}
