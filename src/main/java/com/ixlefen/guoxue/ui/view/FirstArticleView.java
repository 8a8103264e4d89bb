/*
 * Renders one article as a clickable card with an icon, title, description and category, and opens
 * the article screen when tapped. setData keeps the item so that onClick can pass its id, title
 * and description to the information activity.
 */
package com.ixlefen.guoxue.ui.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalsafen.ai.guoxue.activity.InformationWithBackActivity;
import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.common.ImageLoaderOptions;
import com.ixlefen.guoxue.model.vo.ArticleItem;

public class FirstArticleView extends RelativeLayout implements View.OnClickListener {

    /**
     * Set only by setData with a non-null item and read by onClick, so the card must receive data
     * before it is tapped.
     */
    private ArticleItem item;

    private TextView titleTv, infoTv, categoryTv;

    private ImageView mImageView;

    public FirstArticleView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_first_article, this);
        mImageView = (ImageView) findViewById(R.id.img);
        titleTv = (TextView) findViewById(R.id.title_tv);
        infoTv = (TextView) findViewById(R.id.info_tv);
        categoryTv = (TextView) findViewById(R.id.category_tv);
        // The whole card handles the tap, not any single child.
        setOnClickListener(this);
    }

    public void setData(ArticleItem item) {
        // A null item leaves the previous content and the stored item unchanged.
        if (item != null) {
            this.item = item;
            ImageLoader.getInstance().displayImage(item.getIconUrl(), mImageView,
                    ImageLoaderOptions.icon);
            infoTv.setText(item.getDesc());
            titleTv.setText(item.getTitle());
            categoryTv.setText(item.getCategoryName());
        }
    }

    @Override
    public void onClick(View v) {
        // The host context must be an Activity for this cast; the fixed value 4099 is passed
        // through as is.
        InformationWithBackActivity.startInformationWithBackActivity((Activity) getContext(),
                item.getId(), 4099, item.getTitle(),
                item.getDesc());

    }
}
