/*
 * Stand-in for MagicIndicator's CommonNavigatorAdapter under its obfuscated name
 * (net.lucode.hackware.magicindicator.buildins.commonnavigator.a.a): supplies the titles and the indicator.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.a;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

/**
 * Keeps the observers itself, so notifyDataSetChanged makes a registered navigator rebuild.
 */
public abstract class a_2 {

    private final DataSetObservable observable = new DataSetObservable();

    /** getCount() */
    public abstract int a();

    /** getTitleView(context, index) */
    public abstract d a(Context context, int index);

    public abstract c getIndicator(Context context);

    public final void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public final void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    public final void notifyDataSetChanged() {
        observable.notifyChanged();
    }
}
