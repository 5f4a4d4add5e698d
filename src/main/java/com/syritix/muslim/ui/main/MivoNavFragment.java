package com.syritix.muslim.ui.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syritix.muslim.R;
import com.syritix.muslim.ui.main.adapter.MivoNavDrawerAdapter;
import com.syritix.muslim.util.api.main.MivoCategoryResponseModel;

import java.util.List;

/**
 * Drawer list of the categories, one row per tab in the same order. A tapped row is passed to the
 * FragmentDrawerListener, and the drawer closes.
 */
public class MivoNavFragment extends Fragment {

    public interface FragmentDrawerListener {
        void onDrawerItemSelected(View view, int position);
    }

    /**
     * Set in onCreateView, so addNavList must only be called once the view exists.
     */
    private ListView listNav;
    private MivoNavDrawerAdapter adapter;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private FragmentDrawerListener drawerListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        listNav = (ListView) view.findViewById(R.id.list_nav_drawer);
        listNav.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener set, a tap only closes the drawer. Before setUp the drawer
                // layout is null and the drawer stays open.
                if (drawerListener != null) drawerListener.onDrawerItemSelected(view, position);
                if (mDrawerLayout != null) mDrawerLayout.closeDrawer(GravityCompat.START);
            }
        });
        return view;
    }

    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    /**
     * Puts the drawer toggle on the toolbar. The drawer is the one at the start edge of
     * drawerLayout, so fragmentId is not needed to find it.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        mDrawerLayout = drawerLayout;
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
                R.string.nav_drawer_open, R.string.nav_drawer_close);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // Posted so that syncState runs after the drawer layout has restored its open or closed
        // state. The toggle icon then matches it.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
    }

    /**
     * Shows one row per category: its name, and its icon URL for the row image.
     */
    public void addNavList(List<MivoCategoryResponseModel.MivoCategoryData> data) {
        // titles[i] and icons[i] describe the same category, and a row's index is that category's
        // index in data. An empty list gives an empty drawer.
        String[] titles = new String[data.size()];
        String[] icons = new String[data.size()];
        for (int i = 0; i < data.size(); i++) {
            titles[i] = data.get(i).getName();
            icons[i] = data.get(i).getIcon();
        }
        // Each call builds a new adapter, which replaces all earlier rows.
        adapter = new MivoNavDrawerAdapter(getActivity(), titles, icons);
        listNav.setAdapter(adapter);
    }

    /**
     * Highlights the row at position. Tabs can be selected before the list is filled, so the
     * adapter may not exist yet.
     */
    public void notifyListUpdated(int position) {
        // mSelectedItem is static, so every adapter instance shares the selection, including one
        // built later.
        MivoNavDrawerAdapter.mSelectedItem = position;
        if (adapter != null) adapter.notifyDataSetChanged();
    }
}
