/*
 * FragmentPagerAdapter that serves fragments and tab titles by position from the list and array
 * the caller supplies. The page count is the tabCount passed to the constructor, not the size of
 * the list or array, so the caller keeps the three consistent.
 */
package com.cs.commerce.musicmaker.base.view.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.cs.commerce.musicmaker.util.LogUtil;

import java.util.List;

/**
 * <p>    
 * a {@link FragmentPagerAdapter} widgets.
 * </p>  
 */
public class TitledFragmentAdapter extends FragmentPagerAdapter {
	
	protected Context context;
	protected List<Fragment> fragments;
	protected String[] titles;
	protected int count;
	
	// -------
	// constructors
	// --------
	
	public TitledFragmentAdapter(FragmentManager fm, Context context, int tabCount, 
	                             String[] tabTitles, List<Fragment> tabFragments) {
		super(fm);
		this.context = context;
		this.count = tabCount;
		this.titles = tabTitles;
		this.fragments = tabFragments;
	}
	
	// -------
	// implemented methods
	// -------
	
	@Override
	public Fragment getItem(int position) {
		// A null list yields a null fragment instead of throwing.
		return fragments != null ? fragments.get(position) : null;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		LogUtil.logDebug(LogUtil.LogTag.wdw, "getPageTitle: " + (titles != null ? titles[position] : null));
		// A null titles array gives an empty title. Otherwise position indexes the array directly.
		return titles != null ? titles[position] : "";
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// FragmentPagerAdapter detaches the fragment here rather than removing it.
		super.destroyItem(container, position, object);
		LogUtil.logDebug(LogUtil.LogTag.SelectRingtone, "destroyItem position=" + position);
	}
	
}
