/*
 * Shows one hot book review: the reviewer's avatar, name and time, the review text, and a card for
 * the reviewed book with its cover, name, author and star rating. setData keeps the BookComment
 * and wires the clicks. onClick reads that same comment to open the book's detail screen, so
 * tapping the text and tapping the book card lead to the same place.
 */
package com.ixlefen.guoxue.ui.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.android.common.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.common.ImageLoaderOptions;
import com.ixlefen.guoxue.model.vo.BookComment;
import com.ixlefen.guoxue.ui.activity.BookDetailActivity;

/**
 * 图书库热评字view
 */
public class HotBookCommentView extends LinearLayout implements View.OnClickListener {
    private CircleImageView authorImg;
    private TextView authorTv, timeTv, commentTv;
    /**
     * Set by setData and read by onClick; clicks are only wired after it is set, so onClick does
     * not see it null.
     */
    private BookComment comment;
    private RelativeLayout bookLayout;
    private ImageView bookCoverImg;
    private TextView bookNameTv, bookAuthorTv;
    private RatingBar mRatingBar;
    
    public HotBookCommentView(Context context) {
        super(context);
        initView();
    }
    
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_hot_book_comment, this);
        authorImg = (CircleImageView) findViewById(R.id.comment_avatar_img);
        authorTv = (TextView) findViewById(R.id.comment_user_name_tv);
        timeTv = (TextView) findViewById(R.id.comment_time_tv);
        commentTv = (TextView) findViewById(R.id.comment_text);
        
        bookLayout = (RelativeLayout) findViewById(R.id.book_layout);
        bookCoverImg = (ImageView) findViewById(R.id.comment_book_cover_img);
        bookNameTv = (TextView) findViewById(R.id.comment_book_name_tv);
        bookAuthorTv = (TextView) findViewById(R.id.comment_book_author_tv);
        mRatingBar = (RatingBar) findViewById(R.id.comment_rating_bar);
    }
    
    public void setData(BookComment comment) {
        if (comment != null) {
            this.comment = comment;
            // With no author, the avatar and the name keep their previous values instead of being
            // cleared.
            if (comment.getAuthor() != null) {
                ImageLoader.getInstance().displayImage(comment.getAuthor().getIconUrl(),
                        authorImg, ImageLoaderOptions.head);
                authorTv.setText(comment.getAuthor().getName());
            }
            timeTv.setText(comment.getCreateTime());
            commentTv.setText(comment.getMsg());
            // The text is clickable even when the comment has no book; in that case onClick does
            // nothing.
            commentTv.setOnClickListener(this);
            if (comment.getBook() != null) {
                ImageLoader.getInstance().displayImage(comment.getBook().getCoverUrl(),
                        bookCoverImg, ImageLoaderOptions.bookCover);
                bookNameTv.setText(comment.getBook().getName());
                bookAuthorTv.setText(comment.getBook().getAuthor());
                mRatingBar.setRating(comment.getBook().getStarLevel());
                // The card only becomes clickable when a book is present.
                bookLayout.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Checked again here because the text's listener is installed whether or not a book is
        // present.
        if (comment.getBook() != null) {
            Intent intent = new Intent(getContext(), BookDetailActivity.class);
            intent.putExtra("arg_book_id", comment.getBook().getBookId());
            getContext().startActivity(intent);
        }
    }
}
