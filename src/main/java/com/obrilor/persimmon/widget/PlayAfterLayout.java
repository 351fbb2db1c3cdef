/*
 * Shows a countdown overlay with keep and replay buttons. show() makes it visible and starts a
 * nine-second timer that ticks each second, showing the seconds left and reporting each tick. If
 * neither button is tapped, the overlay hides itself and reports the end. A tap reports the chosen
 * action, then cancels the timer and hides, so the end is not reported after a choice.
 */
package com.obrilor.persimmon.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrilor.persimmon.mobile.R;

public class PlayAfterLayout extends RelativeLayout implements View.OnClickListener{

    private View mView;
    private TextView hint;
    private View baseView;
    private Button keep,replay;
    private CountDownTimer timer;
    private OnPlayAfterListener mOnPlayAfterListener;

    public PlayAfterLayout(Context context) {
        this(context,null);
    }

    public PlayAfterLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);

    }

    public PlayAfterLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context mContext) {
        mView = LayoutInflater.from(mContext).inflate(R.layout.view_played_hint, null);
        addView(mView);
        baseView = mView.findViewById(R.id.layout_played_hint);
        keep = (Button) mView.findViewById(R.id.bt_keep);
        replay = (Button) mView.findViewById(R.id.bt_replay);
        hint = (TextView) mView.findViewById(R.id.tv_delete_hint);

        keep.setOnClickListener(this);
        replay.setOnClickListener(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Stretches the inflated content to this view's new width and height by changing its
        // layout params in place.
        ViewGroup.LayoutParams lp = baseView.getLayoutParams();
        lp.width = w;
        lp.height = h;
    }

    public void show(){
        setVisibility(VISIBLE);
        // A countdown still running is replaced, so only the newest one can finish.
        if(timer != null){
            timer.cancel();
        }
        // Runs 9000 ms with a 1000 ms interval; the hint shows millisUntilFinished/1000 with
        // integer division, so 8999 ms left shows 8.
        timer = new CountDownTimer(9000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                hint.setText(""+millisUntilFinished/1000);
                if(mOnPlayAfterListener != null){
                    mOnPlayAfterListener.onTicking();
                }
            }
            @Override
            public void onFinish() {
                setVisibility(GONE);
                if(mOnPlayAfterListener != null){
                    mOnPlayAfterListener.onTickFinish();
                }
            }
        }.start();
    }

    /**
     * Cancelling first keeps a pending timer from calling onTickFinish after the overlay was
     * closed by a button.
     */
    private void dismiss() {
        if(timer != null){
            timer.cancel();
        }
        setVisibility(GONE);
    }

    public void setOnPlayAfterListener(OnPlayAfterListener onPlayAfterlistener){
        this.mOnPlayAfterListener = onPlayAfterlistener;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_keep:
                if(mOnPlayAfterListener !=null){
                    mOnPlayAfterListener.onKeep();
                }
                // The listener runs before dismiss, while the overlay is still visible.
                dismiss();
                break;
            case R.id.bt_replay:
                if(mOnPlayAfterListener != null){
                    mOnPlayAfterListener.onReplay();
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * onReplay and onKeep follow a button tap, onTicking fires on each countdown tick, and
     * onTickFinish fires when time runs out with no choice made.
     */
    public interface OnPlayAfterListener{
        public void onReplay();
        public void onKeep();
        public void onTicking();
        public void onTickFinish();
    }
}
