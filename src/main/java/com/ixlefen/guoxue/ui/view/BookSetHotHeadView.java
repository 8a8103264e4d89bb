/*
 * Shows up to four hot book lists in a header, each slot with a cover image and a name, and opens
 * the detail screen of the list that is tapped. The constructor inflates the layout and caches the
 * four slot views. setData then fills the slots in list order and stores each BookSet as its
 * slot's tag, which onClick reads back to build the intent. A slot gets its click listener only
 * when data exists for it, so an unfilled slot stays unclickable until a later call fills it.
 */
package com.ixlefen.guoxue.ui.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.android.common.util.ACLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.common.ImageLoaderOptions;
import com.ixlefen.guoxue.model.vo.BookSet;
import com.ixlefen.guoxue.model.vo.HotBookSet;
import com.ixlefen.guoxue.ui.activity.BookSetDetailActivity;

/**
 * 图书库--热门书单头部View（包括4本热门书单）
 *
 */
public class BookSetHotHeadView extends LinearLayout implements View.OnClickListener {
    /**
     * Each slot is one included layout; its cover and name views are looked up inside it because
     * all four slots share the same child ids.
     */
    private View set1View, set2View, set3View, set4View;
    private TextView set1NameTv, set2NameTv, set3NameTv, set4NameTv;
    private ImageView set1Img, set2Img, set3Img, set4Img;
    
    public BookSetHotHeadView(Context context) {
        super(context);
        initView();
    }
    
    private void initView() {
        // Inflating with this as root attaches the layout's children directly to this
        // LinearLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.view_book_set_hot_header, this);
        set1View = findViewById(R.id.hot_book_set1);
        set1Img = (ImageView) set1View.findViewById(R.id.set_cover_img);
        set1NameTv = (TextView) set1View.findViewById(R.id.set_name_tv);
        
        set2View = findViewById(R.id.hot_book_set2);
        set2Img = (ImageView) set2View.findViewById(R.id.set_cover_img);
        set2NameTv = (TextView) set2View.findViewById(R.id.set_name_tv);
        
        set3View = findViewById(R.id.hot_book_set3);
        set3Img = (ImageView) set3View.findViewById(R.id.set_cover_img);
        set3NameTv = (TextView) set3View.findViewById(R.id.set_name_tv);
        
        set4View = findViewById(R.id.hot_book_set4);
        set4Img = (ImageView) set4View.findViewById(R.id.set_cover_img);
        set4NameTv = (TextView) set4View.findViewById(R.id.set_name_tv);
    }
    
    public void setData(HotBookSet hotBookSet) {
        ACLog.d("BookSetHotHeadView---setData----");
        // A null HotBookSet or a null list leaves every slot as it was.
        if (hotBookSet != null && hotBookSet.getBlset() != null) {
            // Each size check guards one index, so a list of two fills slots one and two only, and
            // items past the fourth are ignored. Slots with no matching item keep whatever an
            // earlier call put there.
            if (hotBookSet.getBlset().size() > 0) {
                BookSet set = hotBookSet.getBlset().get(0);
                // The listener and the tag are set together, so onClick can rely on every
                // clickable slot carrying a BookSet.
                set1View.setOnClickListener(this);
                set1View.setTag(set);;
                set1NameTv.setText(set.getName());
                ImageLoader.getInstance().displayImage(set.getIcon(), set1Img, ImageLoaderOptions.bookCover);
            }
            
            if (hotBookSet.getBlset().size() > 1) {
                set2View.setOnClickListener(this);
                BookSet set = hotBookSet.getBlset().get(1);
                set2View.setTag(set);;
                set2NameTv.setText(set.getName());
                ImageLoader.getInstance().displayImage(set.getIcon(), set2Img, ImageLoaderOptions.bookCover);
            }
            
            if (hotBookSet.getBlset().size() > 2) {
                set3View.setOnClickListener(this);
                BookSet set = hotBookSet.getBlset().get(2);
                set3View.setTag(set);;
                set3NameTv.setText(set.getName());
                ImageLoader.getInstance().displayImage(set.getIcon(), set3Img, ImageLoaderOptions.bookCover);
            }
            
            if (hotBookSet.getBlset().size() > 3) {
                set4View.setOnClickListener(this);
                BookSet set = hotBookSet.getBlset().get(3);
                set4View.setTag(set);;
                set4NameTv.setText(set.getName());
                ImageLoader.getInstance().displayImage(set.getIcon(), set4Img, ImageLoaderOptions.bookCover);
            }
                
        }
    }
    
    @Override
    public void onClick(View v) {
        // This is the BookSet stored by setData for the tapped slot; only its id is handed to the
        // detail screen.
        BookSet set = (BookSet) v.getTag();
        Intent intent = new Intent(getContext(), BookSetDetailActivity.class);
        intent.putExtra("book_set_id", set.getId());
        getContext().startActivity(intent);
    }
}
