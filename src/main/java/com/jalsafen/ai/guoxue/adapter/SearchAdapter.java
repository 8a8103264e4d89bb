/*
 * Feeds an expandable list with search results split into up to two groups, related authors and
 * related articles. reset copies the author and word lists out of a SearchResponse, counts how
 * many are non-empty into mGroupCount, and sets hasAuthor and hasWord. Every group and child
 * method then branches on those three fields to map a position to a list. With both lists present,
 * authors are group 0 and articles group 1; with only one, that list is group 0. Until reset runs,
 * the group count is 0 and the list shows nothing.
 */
package com.jalsafen.ai.guoxue.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalsafen.ai.guoxue.common.BitmapC;
import com.jalsafen.ai.guoxue.data.AuthorItem;
import com.jalsafen.ai.guoxue.data.WordItem;
import com.jalsafen.ai.guoxue.http.service.SearchResponse;
import com.jalsafen.ai.guoxue.r.R;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends BaseExpandableListAdapter {
    private LayoutInflater mLayoutInflater;
    private Activity mContext;
	private List<WordItem>mBooks;
	private DisplayMetrics metric;
	private SearchResponse mSearchResponse;
	
	/**
	 * Set by reset and read only when exactly one group exists, to tell which list that single
	 * group stands for.
	 */
	private boolean hasAuthor = false;
	private boolean hasWord = false;
	/**
	 * Number of non-empty result lists: 0, 1 or 2. The position branching in every getter below
	 * relies on it agreeing with hasAuthor and hasWord.
	 */
	private int mGroupCount = 0;
	
    private List<AuthorItem> mAuthorItems;

    public SearchAdapter(Activity context) {
    	mContext =  context; 
		mBooks = new ArrayList<WordItem>();
		mAuthorItems = new ArrayList<AuthorItem>();
		mLayoutInflater = LayoutInflater.from(context);
    }
    
    /**
     * Rebuilds all state from the response in one pass, then notifies the view. For example, a
     * response with 2 words and no authors ends with mGroupCount 1, hasWord true and hasAuthor
     * false, so group 0 shows the two articles. Both response lists are dereferenced, so neither
     * may be null.
     */
    public void reset(SearchResponse searchResponse){
    	mGroupCount = 0;
    	mSearchResponse = searchResponse;
    	hasAuthor = false;
    	hasWord = false;

    	// Each list is cleared even when the new response has no entries for it, so results from
    	// an earlier search do not carry over.
    	mBooks.clear();
    	if(mSearchResponse.mWords.size() > 0){
    		mGroupCount ++;
    		hasWord = true;
    		mBooks.addAll(mSearchResponse.mWords);
    	}
    	mAuthorItems.clear();
    	if(mSearchResponse.mAuthors.size() > 0){
    		mGroupCount ++;
    		hasAuthor = true;
			mAuthorItems.addAll(mSearchResponse.mAuthors);
		}
    	
        notifyDataSetChanged();
    }

    

    @Override
    public int getGroupCount() {
        return mGroupCount;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
    	// Uses the same mapping as getChild and getChildView: with two groups, group 0 is authors
    	// and group 1 articles. Any position that matches no branch falls through to 0.
    	if(mGroupCount == 2){
    		 if(groupPosition == 0){
    			 return mAuthorItems.size();
    		 }else if(groupPosition == 1){
    			 return mBooks.size();
    		 }
    	}else if(mGroupCount == 1){
    		 if(hasAuthor){
    			 return mAuthorItems.size();
    		 }else if(hasWord){
    			 return mBooks.size();
    		 }
    	}
    	return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // No group object is exposed; headers are built from the list sizes in getGroupView
        // instead.
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if(mGroupCount == 2){
   		 	if(groupPosition == 0){
   			 	return mAuthorItems.get(childPosition);
   		 	}else if(groupPosition == 1){
   			 	return mBooks.get(childPosition);
   		 	}
       	}else if(mGroupCount == 1){
   		 	if(hasAuthor){
   			 	return mAuthorItems.get(childPosition);
   		 	}else if(hasWord){
   			 	return mBooks.get(childPosition);
   		 	}
       	}
    	return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        // Every id is 0 and ids are declared unstable, so the list cannot use them to track rows
        // across a reset.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
    	// The header is assembled as HTML: the group label followed by its item count inside a
    	// font tag. For 3 authors this gives the author label, spaces, then "3", which
    	// Html.fromHtml renders in the tag's colour.
    	StringBuffer sbuf = new StringBuffer();
    	String name;
    	if(mGroupCount == 2){
    		 if(groupPosition == 0){
    			 name = "相关作者";
    			 sbuf.append(name);
	    		 sbuf.append("   <font color=#a9332f>");
	    		 sbuf.append(mAuthorItems.size());
    		 }else if(groupPosition == 1){
    			 name = "相关文章";
	    		 sbuf.append(name);
	    		 sbuf.append("   <font color=#a9332f>");
	    		 sbuf.append(mBooks.size());
    		 }
    	}else if(mGroupCount == 1){
    		  if(hasAuthor){
    			  name = "相关作者";
		    		 sbuf.append(name);
		    		 sbuf.append("    <font color=#a9332f>");
		    		 sbuf.append(mAuthorItems.size());
    		  }else if(hasWord){
    			  name = "相关文章";
		    		 sbuf.append(name);
		    		 sbuf.append("    <font color=#a9332f>");
		    		 sbuf.append(mBooks.size());
    		  }
        }
    	// Closes the font tag opened by whichever branch ran.
    	sbuf.append("</font>");
    	Spanned s = Html.fromHtml(sbuf.toString());
    	
        // convertView is not reused; each call builds a new TextView.
        return getGenericView(s);
    }

    /**
     * Builds a header row in code rather than from a layout: full width, content height, text
     * left-aligned and vertically centred at 16 sp, with text and background colours from
     * resources. The padding values are raw pixels, so the spacing does not scale with screen
     * density.
     */
    public TextView getGenericView(Spanned s) {
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
               ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                );

        TextView text = new TextView(mContext);
        text.setLayoutParams(lp);
        text.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        
        text.setTextColor(mContext.getResources().getColor(R.color.color_33));
        text.setTextSize(16);
        text.setPadding(30, 15, 30,15);
        text.setBackgroundColor(mContext.getResources().getColor(R.color.color_e2));
        text.setText(s);
        return text;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
             View convertView, ViewGroup parent) {
    	// Picks the row builder by the same group mapping and returns null when no branch matches.
    	// The list bounds the positions it passes by getGroupCount and getChildrenCount, which
    	// follow this mapping.
    	if(mGroupCount == 2){
   		 	if(groupPosition == 0){
   		 		AuthorItem book= mAuthorItems.get(childPosition);
   		 		return getAuthorView(book,isLastChild,convertView,parent);
   		 	}else if(groupPosition == 1){
   			 	WordItem book= mBooks.get(childPosition);
   			 	return getArticleView(book,isLastChild,convertView,parent);
   		 	}
       	}else if(mGroupCount == 1){
   		 	if(hasAuthor){
   		 		AuthorItem book= mAuthorItems.get(childPosition);
   		 		return getAuthorView(book,isLastChild,convertView,parent);
   		 	}else if(hasWord){
   			 	WordItem book= mBooks.get(childPosition);
   			 	return getArticleView(book,isLastChild,convertView,parent);
   		 	}
       	}
    	return null;
        
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    
    
    private View getArticleView(final WordItem book,boolean isLastChild, View convertView,
            ViewGroup parent){
		// Inflates a fresh article row on every call and ignores convertView, so no state from a
		// recycled row reaches this one. The modify button from the shared layout is hidden in
		// search results.
		View view = mLayoutInflater.inflate(R.layout.adatper_my_articles, null);
		TextView mArticleNameTV = (TextView)view.findViewById(R.id.articleNameTV);
		TextView mArticleBriefTV = (TextView)view.findViewById(R.id.articleBriefTV);
		ImageView mModifyBTN = (ImageView)view.findViewById(R.id.modifyBTN);
		TextView timeTV = (TextView)view.findViewById(R.id.timeTV);
		
		mModifyBTN.setVisibility(View.GONE);
		
		mArticleNameTV.setText(book.title);
		mArticleBriefTV.setText(book.desc);
		return view;
    }
    
    private View getAuthorView(final AuthorItem book,boolean isLastChild, View convertView,
            ViewGroup parent){
		View view = mLayoutInflater.inflate(R.layout.adatper_hot_author, null);
		TextView mAuthorNameTV = (TextView)view.findViewById(R.id.authorNameTV);
		TextView mAuthorBriefTV = (TextView)view.findViewById(R.id.authorBriefTV);
		ImageView mAuthorIconIV = (ImageView)view.findViewById(R.id.authorIconIV);
		TextView mAuthorLabelTV = (TextView)view.findViewById(R.id.authorLabelTV);
		
		mAuthorNameTV.setText(book.name);
		// An author's rank may arrive either as null or as the literal text "null"; in both cases
		// the level field is shown in its place.
		if(book.rank == null || 
				"null".equals(book.rank)){
			mAuthorLabelTV.setText(book.lv);
		}else{
			mAuthorLabelTV.setText(book.rank);
		}
		mAuthorBriefTV.setText(book.info);
		// Loads the author's icon into the row through the shared ImageLoader instance, using
		// BitmapC.head as the display options.
		ImageLoader.getInstance().displayImage(book.icon_url, mAuthorIconIV,BitmapC.head);
		return view;
    }
    

}
