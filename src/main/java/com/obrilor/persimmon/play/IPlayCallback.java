/*
 * The operations a player view calls on its host: screen mode, next item, share, collect, lock,
 * praise and closing the activity.
 */
package com.obrilor.persimmon.play;

import android.view.ViewGroup;

/**
 * What a player view asks of its host.
 */
public interface IPlayCallback {

    /**
     * LOCAL is the only parent type.
     */
    enum ParentType {
        LOCAL
    }

    void setParentView(ViewGroup parentView, ParentType parentType);

    void displaySmallScrnMode();

    void displayFullScrnMode();

    boolean hasNext();

    void playNext(boolean isAuto);

    String getNextTitleStr();

    void share();

    void addCollection();

    boolean hasCollected();

    void lockScreen(boolean lock);

    void praise();

    void finishActivity();
}
