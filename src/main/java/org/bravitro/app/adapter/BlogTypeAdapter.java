package org.bravitro.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.bravitro.app.R;
import org.bravitro.app.helper.ViewsUtility;
import org.bravitro.app.model.BlogType;

/**
 * Lists blog categories as buttons labelled with title and post count, indenting subcategories. A
 * tap is reported through the `ClickEventHandler` given to the constructor rather than opening a
 * screen itself, so the host decides what selecting a category does.
 */
public class BlogTypeAdapter extends RecyclerView.Adapter<BlogTypeAdapter.requestViewHolder> {


    private Context context;
    private List<BlogType> blogTypeList;
    /**
     * May be null, in which case taps on category buttons are silently ignored.
     */
    private final ClickEventHandler mClickEventHandler;

    public BlogTypeAdapter(Context context, List<BlogType> blogTypeList, ClickEventHandler clickEventHandler) {
        this.context = context;
        this.blogTypeList = blogTypeList;
        mClickEventHandler = clickEventHandler;
    }

    @Override
    public BlogTypeAdapter.requestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.blog_group_list_item, parent, false);
        return new BlogTypeAdapter.requestViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BlogTypeAdapter.requestViewHolder holder, int position) {

        final BlogType blogType = blogTypeList.get(position);

        // A non-zero parent id marks a subcategory and gets margins of 5, 5, 25 and 5. Top-level
        // categories are set back to zero explicitly, because a recycled row may still carry the
        // indented margins.
        if(blogType.getBtParent() != 0){
            ViewsUtility.setMargins(holder.typeLayout, context, 5,5,25,5);
        } else {
            ViewsUtility.setMargins(holder.typeLayout, context, 0,0,0,0);
        }

        // For example, a title "News" with count 12 yields "News (12) ", including the trailing
        // space.
        String blogTypeInfo = blogType.getBtTitle() + " ("
                + blogType.getBtCount() + ") ";
        holder.btnType.setText(blogTypeInfo);

        holder.btnType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickEventHandler != null) {
                    // The id is passed as a String, converted from the numeric field, together
                    // with the title.
                    mClickEventHandler.onBlogTypeSelected(String.valueOf(blogType.getBtId()),
                            blogType.getBtTitle());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return blogTypeList.size();
    }

    class requestViewHolder extends RecyclerView.ViewHolder {
        Button btnType;
        LinearLayout typeLayout;

        requestViewHolder(View itemView) {
            super(itemView);
            typeLayout = itemView.findViewById(R.id.typeLayout);
            btnType = itemView.findViewById(R.id.btnType);
        }
    }

    /**
     * Implemented by whichever screen hosts the list. It receives the chosen category's id and
     * title.
     */
    public interface ClickEventHandler {
        void onBlogTypeSelected(String id, String title);
    }

}
