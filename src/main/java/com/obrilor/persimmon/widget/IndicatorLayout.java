/*
 * Builds a row of tappable indicator cells from one inflated layout, finding each cell and its
 * images by resource names built from an index at run time. A tap reads the index from the cell's
 * tag and passes it to the single registered listener. setSelected swaps the plain and focused
 * image of one index and restores the pair selected before, which the view remembers between
 * calls.
 */
package com.obrilor.persimmon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obrilor.persimmon.mobile.R;
import com.obrilor.persimmon.util.FSConstant;

public class IndicatorLayout extends LinearLayout implements View.OnClickListener{

    private View mView;
    private OnIndicatorSelectedListener mListener;
    /**
     * The image pair of the last selected index; null until the first setSelected call, which is
     * why the restore steps check for null.
     */
    private ImageView currentImageView,currentImageViewFocus;
    public IndicatorLayout(Context context) {
        this(context,null);
    }

    public IndicatorLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public IndicatorLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mView = LayoutInflater.from(getContext()).inflate(R.layout.layout_indicator, null);
        addView(mView);

        // Cells are looked up by name as indicator_0 up to indicator_{itemCounts-1}; a name with
        // no matching view in the layout is skipped.
        for (int i = 0; i < FSConstant.itemCounts; i++) {
            RelativeLayout view = (RelativeLayout) mView.findViewById(getIdResIDByName(getContext(), "indicator_" + i));
            if (view != null) {
                view.setOnClickListener(this);
            }
        }

    }

    /**
     * Expects an index whose two images exist in the layout; the previous pair is restored first,
     * so only the newest index shows its focused image.
     */
    public void setSelected(int position){

        if(currentImageView != null)currentImageView.setVisibility(View.VISIBLE);
        if(currentImageViewFocus != null)currentImageViewFocus.setVisibility(View.INVISIBLE);
        ImageView imageView =  (ImageView) mView.findViewById(getIdResIDByName(getContext(), "iv_indicator_" + position));
        ImageView imageViewFocus =  (ImageView) mView.findViewById(getIdResIDByName(getContext(), "iv_indicator_focus_" + position));
        imageView.setVisibility(View.INVISIBLE);
        imageViewFocus.setVisibility(View.VISIBLE);
        currentImageView = imageView;
        currentImageViewFocus = imageViewFocus;
    }

    /**
     * getIdentifier resolves the name against this app's package and returns 0 when no id of that
     * name exists.
     */
    private int getIdResIDByName(Context c, String resName) {
        return c.getResources().getIdentifier(resName, "id", c.getPackageName());
    }

    @Override
    public void onClick(View v) {
        // The tag must be a String holding the decimal index, e.g. the tag "2" gives selected(2);
        // a cell without a tag is ignored.
        String index = (String) v.getTag();
        if (index != null) {
            if (mListener != null) {
                mListener.selected(Integer.valueOf(index));
            }
        }
    }

    public void setOnIndicatorSelectedListener(OnIndicatorSelectedListener listener) {
        this.mListener = listener;
    }

    public interface OnIndicatorSelectedListener {
        public void selected(int index);
    }
}
