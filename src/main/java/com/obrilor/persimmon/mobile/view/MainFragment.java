/*
 * Main screen of swipeable video cards: a ViewPager holds FSConstant.itemCounts ItemCard pages, an
 * indicator row mirrors the selected page in both directions, and three buttons share, favorite or
 * reject the current card's video. Selecting a page updates currentCard and refreshes the favorite
 * icon through clean, which also runs when a card reports a data change. A network observer pauses
 * all downloads and shows a toast when the network is lost or is not Wi-Fi. A result from a child
 * screen can ask the current card to show its delete view.
 */
package com.obrilor.persimmon.mobile.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.obrilor.persimmon.download.DownloadManager;
import com.obrilor.persimmon.mobile.R;
import com.obrilor.persimmon.util.FSConstant;
import com.obrilor.persimmon.util.FSUmengUtil;
import com.obrilor.persimmon.util.FsShareUtil;
import com.obrilor.persimmon.widget.IndicatorLayout;
import com.obrilor.persimmon.widget.ItemCard;
import com.obrilor.video.entity.FSKKSubStanceEntity;
import com.obrilor.video.local.FSLocal;
import com.obrilor.video.net.FSNetMonitor;
import com.obrilor.video.net.FSNetObserver;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends Fragment implements View.OnClickListener, ItemCard.OnDataChangeListener {
    @SuppressWarnings("unused")
    private static final String TAG = "MainFragment";

    public static final int REQUEST_CODE = 100;
    private View mView;

    private ImageView mShare, mInterest, mUnInterest;
    private IndicatorLayout mIndicator;
    private ViewPager mViewPager;
    /**
     * Static list, replaced each time initViews runs; onDestroy destroys every card in it.
     */
    private static List<ItemCard> itemCards;

    private FSKKSubStanceEntity.KKVideo currentVideo;
    private ItemCard currentCard;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_main, null);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initViews builds the cards and finds the buttons that setListeners and
        // setCurrentItem then use, and setCurrentItem(0) selects the first card and sets the
        // favorite icon.
        initViews();
        setListeners();
        setCurrentItem(0);
    }

    private void initViews() {
        mViewPager = (ViewPager) mView.findViewById(R.id.vp_main);
        // Keeps up to three pages on each side of the current one alive, so neighbouring cards are
        // not rebuilt while swiping.
        mViewPager.setOffscreenPageLimit(3);
        itemCards = new ArrayList<ItemCard>();
        for (int i = 0; i < FSConstant.itemCounts; i++) {
            // Each card gets its page index, which setCurrentItem also uses to look up the stored
            // video.
            ItemCard itemCard = new ItemCard(getActivity(), this, i);
            itemCards.add(itemCard);
            itemCard.setOnDataChangeListener(this);
        }
        mViewPager.setAdapter(new ItemCardAdapter(itemCards));
        mIndicator = (IndicatorLayout) mView.findViewById(R.id.lay_indicator);
        mIndicator.setOnIndicatorSelectedListener(mOnIndicatorSelectedListener);
        mIndicator.setSelected(0);
        mShare = (ImageView) mView.findViewById(R.id.iv_share);
        mInterest = (ImageView) mView.findViewById(R.id.iv_interest);
        mUnInterest = (ImageView) mView.findViewById(R.id.iv_uninterest);
    }

    private void setListeners() {
        FSNetMonitor.getInstance().addObserver(mNetObserver);
        mShare.setOnClickListener(this);
        mInterest.setOnClickListener(this);
        mUnInterest.setOnClickListener(this);
        // Swiping updates the indicator, and a tap on the indicator moves the pager, whose
        // onPageSelected then calls setCurrentItem.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mIndicator.setSelected(position);
                setCurrentItem(position);
            }
        });
    }

    /**
     * position indexes both itemCards and the local video store; the video read from the store is
     * then overwritten by clean with the card's own video.
     */
    private void setCurrentItem(int position) {
        currentCard = itemCards.get(position);
        currentVideo = FSLocal.getInstance().getPSMVideoByIndex(position);
        clean();
    }


    private FSNetObserver mNetObserver = new FSNetObserver() {
        @Override
        public void notify(NetAction action) {
            // Any change that leaves no connection or a non-Wi-Fi one pauses every download, for
            // example switching from Wi-Fi to mobile data.
            if (!action.isAvailable() || !action.isWifi()) {
                DownloadManager.getInstance().pauseAll();
                Toast.makeText(getActivity(), R.string.net_error, Toast.LENGTH_SHORT).show();
            }
        }
    };


    private IndicatorLayout.OnIndicatorSelectedListener mOnIndicatorSelectedListener = new IndicatorLayout.OnIndicatorSelectedListener() {
        @Override
        public void selected(int index) {
            if (mViewPager != null) {
                mViewPager.setCurrentItem(index);
            }
        }
    };


    @Override
    public void onDestroy() {
        // Unregisters from the shared network monitor so it stops calling back into this fragment,
        // then destroys every card.
        FSNetMonitor.getInstance().delObserver(mNetObserver);
        for (ItemCard itemCard : itemCards) {
            itemCard.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The video is read from the card at click time; a card without a video makes every button
        // do nothing.
        currentVideo = currentCard.getVideo();
        if (currentVideo != null) {
            switch (v.getId()) {
                case R.id.iv_share:
                    FSUmengUtil.getInstance().shareReport(getActivity(), currentVideo.getId());
                    FsShareUtil.getInstance().share(getActivity(), currentVideo);
                    break;
                case R.id.iv_interest:
                    FSUmengUtil.getInstance().interestReport(getActivity(), currentVideo.getId());
                    currentCard.interest();
                    break;
                case R.id.iv_uninterest:
                    if (currentVideo != null) {
                        // Rejecting asks for confirmation first and the negative button only
                        // dismisses; the positive handler reads currentVideo when tapped, so it
                        // reports the video the field holds at that moment.
                        new AlertDialog.Builder(getActivity()).setTitle(R.string.delete_hint)
                                .setNegativeButton(R.string.delete_no, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .setPositiveButton(R.string.delete_yes, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        FSUmengUtil.getInstance().unInterestReport(getActivity(), currentVideo.getId());
                                        currentCard.unInterest();
                                    }
                                }).create().show();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for REQUEST_CODE are handled and resultCode is not checked; a true
        // showDelete asks the current card to show its delete view.
        if (requestCode == REQUEST_CODE){
            if (data != null){
                boolean showDelete = data.getBooleanExtra("showDelete", false);
                if (showDelete){
                    currentCard.showDeleteView();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void clean() {
        currentVideo = currentCard.getVideo();
        if (currentVideo == null) {
            mInterest.setImageResource( R.drawable.icon_interest);
        } else {
            mInterest.setImageResource(FSLocal.getInstance().existKKFavorite(currentVideo.getId()) ? R.drawable.icon_interested
                    : R.drawable.icon_interest);
        }
    }
}
