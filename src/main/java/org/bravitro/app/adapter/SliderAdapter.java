/*
 * Supplies the pages of an image slider from a list of slides held in this adapter. The list
 * starts empty. renewItems swaps in the caller's list by reference, while deleteItem and addItem
 * edit whichever list is current, and each of the three then calls notifyDataSetChanged so every
 * page is redrawn. Each page loads its image with Glide, and tapping it opens BookDetailActivity
 * for the book the slide points to.
 */
package org.bravitro.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.bravitro.app.R;
import org.bravitro.app.model.Slide;
import org.bravitro.app.view.BookDetailActivity;

public class SliderAdapter extends SliderViewAdapter<SliderAdapter.SliderAdapterVH> {

    private Context context;
    /**
     * Starts empty, so getCount returns 0 until renewItems or addItem supplies slides.
     */
    private List<Slide> listSlide = new ArrayList<>();

    public SliderAdapter(Context context) {
        this.context = context;
    }

    public void renewItems(List<Slide> listSlide){
        // Keeps the caller's list itself, so later changes the caller makes to it also change what
        // the slider shows.
        this.listSlide = listSlide;
        notifyDataSetChanged();
    }

    public void deleteItem(int position) {
        // List.remove(int) shifts later slides down one index and throws IndexOutOfBoundsException
        // for a position outside 0 to size-1.
        this.listSlide.remove(position);
        notifyDataSetChanged();
    }

    public void addItem(Slide sliderItem) {
        this.listSlide.add(sliderItem);
        notifyDataSetChanged();
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.slide_list_item, null);
        return new SliderAdapterVH(inflate);
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, int position) {

        final Slide slide = listSlide.get(position);

        // Load image of slider from Network to ImageView
        Glide
                .with(viewHolder.itemView)
                .load(slide.getSldImage())
                .fitCenter()
                .into(viewHolder.imgSlide);

        viewHolder.imgSlide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open BookDetailActivity by this book id
                Intent intent = new Intent(v.getContext(), BookDetailActivity.class);
                // The id is sent as a string extra under "book_id", the same form the search
                // adapter uses when opening this activity.
                intent.putExtra("book_id", String.valueOf(slide.getSldBookId()));
                v.getContext().startActivity(intent);
            }
        });

    }

    @Override
    public int getCount() {
        return listSlide.size();
    }

    class SliderAdapterVH extends SliderViewAdapter.ViewHolder {

        ImageView imgSlide;
        View itemView;

        public SliderAdapterVH(View itemView) {
            super(itemView);
            imgSlide = itemView.findViewById(R.id.imgSlide);
            this.itemView = itemView;
        }
    }
}
