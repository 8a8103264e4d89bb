/*
 * Feeds a RecyclerView one book cover per item, loading each cover through the image library. Each
 * bind sets a click listener that opens BookDetailActivity for that item's book, passing its id
 * under the extra key "arg_book_id". setData only replaces the list reference; notifying the
 * adapter is left to the caller.
 */
package com.ixlefen.guoxue.ui.fragment.discover;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.common.ImageLoaderOptions;
import com.ixlefen.guoxue.model.vo.Book;
import com.ixlefen.guoxue.ui.activity.BookDetailActivity;

import java.util.List;

/**
 * One cover per page of the category's RecyclerViewPager; a tapped cover opens the book's detail.
 */
public class ChildCategoryAdapter extends RecyclerView.Adapter<ChildCategoryAdapter.ViewHolder> {

    private Context context;
    private List<Book> list;

    public ChildCategoryAdapter(Context context, List<Book> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * The list is kept by reference, not copied.
     */
    public void setData(List<Book> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_child_category, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // book is final so the listener below can capture it; since a new listener is set on every
        // bind, a recycled holder opens the book it now shows, not one it held before.
        final Book book = list.get(position);
        ImageLoader.getInstance().displayImage(book.getCoverUrl(), holder.coverImg, ImageLoaderOptions.bookCover);
        holder.coverImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BookDetailActivity.class);
                // The detail screen must read the id under this same key.
                intent.putExtra("arg_book_id", book.getBookId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImg;

        ViewHolder(View itemView) {
            super(itemView);
            // The cover view is found once per holder, when it is created.
            coverImg = (ImageView) itemView.findViewById(R.id.book_cover_img);
        }
    }
}
