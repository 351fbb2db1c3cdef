/*
 * Backs a pager with a fixed list of ItemCard views. Each card is itself the page key:
 * instantiateItem adds the card to the container and returns it, and destroyItem removes it again.
 */
package com.obrilor.persimmon.mobile.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.obrilor.persimmon.widget.ItemCard;

import java.util.List;

/**
 * One page per card.
 */
public class ItemCardAdapter extends PagerAdapter {
    private final List<ItemCard> mCards;

    /**
     * The list is kept by reference. If it is changed later, the pager must be told through
     * notifyDataSetChanged.
     */
    public ItemCardAdapter(List<ItemCard> cards) {
        mCards = cards;
    }

    @Override
    public int getCount() {
        return mCards.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the view, so identity is the right match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ItemCard card = mCards.get(position);
        container.addView(card);
        return card;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
