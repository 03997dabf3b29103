/*
 * Stand-in for the pinned-header list's SectionedBaseAdapter under its obfuscated name
 * (com.handmark.pulltorefresh.library.pinnedheader.a): the same adapter, with the abstract methods named
 * as the callers override them.
 */
package com.handmark.pulltorefresh.library.pinnedheader;

import android.view.View;
import android.view.ViewGroup;

public abstract class a_2 extends SectionedBaseAdapter {

    /** getItem(section, position) */
    public abstract Object a(int section, int position);

    /** getItemId(section, position) */
    public abstract long b(int section, int position);

    /** getSectionCount() */
    public abstract int b();

    /** getCountForSection(section) */
    public abstract int d(int section);

    /** getItemView(section, position, convertView, parent) */
    public abstract View a(int section, int position, View convertView, ViewGroup parent);

    /** getSectionHeaderView(section, convertView, parent) */
    public abstract View a(int section, View convertView, ViewGroup parent);

    @Override
    public final Object getItem(int section, int position) {
        return a(section, position);
    }

    @Override
    public final long getItemId(int section, int position) {
        return b(section, position);
    }

    @Override
    public final int getSectionCount() {
        return b();
    }

    @Override
    public final int getCountForSection(int section) {
        return d(section);
    }

    @Override
    public final View getItemView(int section, int position, View convertView, ViewGroup parent) {
        return a(section, position, convertView, parent);
    }

    @Override
    public final View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        return a(section, convertView, parent);
    }
}
