package com.syritix.muslim.ui.main.adapter;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.syritix.muslim.ui.main.MivoMainFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages come from the filtered list, and the full list is kept aside so a filter can be undone.
 */
public class MivoTabsAdapter extends FragmentStatePagerAdapter {

	private final List<MivoMainFragment> mFragmentList = new ArrayList<>();
	private final List<MivoMainFragment> mFragmentListFiltered = new ArrayList<>();

	public MivoTabsAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public MivoMainFragment getItem(int position) {
		MivoMainFragment mFragment = null;
		// An out-of-range position returns null rather than throwing.
		try {
			mFragment = mFragmentListFiltered.get(position);
		}catch (Exception e){}
		return mFragment;
	}

	@Override
	public int getCount() {
		return mFragmentListFiltered.size();
	}

	public void addFragment(MivoMainFragment fragment, String title) {
		mFragmentListFiltered.add(fragment);
		// Once a filter has taken its snapshot, a new page joins the full list as well.
		if (!mFragmentList.isEmpty()) {
			mFragmentList.add(fragment);
		}
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The title of the page shown at this position, also after a filter.
		return mFragmentListFiltered.get(position).getTitle();
	}

	@Override
	public int getItemPosition(Object object)
	{
		// POSITION_NONE forces the pager to rebuild every page after notifyDataSetChanged, which a
		// filter needs.
		return POSITION_NONE;
	}

	@SuppressLint("DefaultLocale")
    public boolean selectedFragment(String namaKategori){

		if(mFragmentListFiltered == null )
			return false;

		// The first call snapshots the pages added so far; addFragment adds later pages to it.
		if(mFragmentList.isEmpty()){
			mFragmentList.addAll(mFragmentListFiltered);
		}

		mFragmentListFiltered.clear();

		// An empty name restores every page. Otherwise the list holds at most one page, or none if
		// no title matches.
		if(!namaKategori.equalsIgnoreCase("")){
			// only the first fragment with a matching title is kept
			for(MivoMainFragment item : mFragmentList){
				if(item != null) {
					if(item.getTitle().equalsIgnoreCase(namaKategori)) {
						mFragmentListFiltered.add(item);
						break;
					}
				}
			}
		}else{
			mFragmentListFiltered.addAll(mFragmentList);
		}

		notifyDataSetChanged();
		return true;
	}
}
