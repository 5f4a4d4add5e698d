/*
 * Builds navigation list rows from two parallel arrays, titles and image sources, read at the same
 * position. A row's title is drawn in the primary colour when its position equals the shared
 * static mSelectedItem, and in the settings text colour otherwise. Its icon is loaded with Picasso
 * only when a source is given.
 */
package com.syritix.muslim.ui.main.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syritix.muslim.R;
import com.squareup.picasso.Picasso;

public class MivoNavDrawerAdapter extends ArrayAdapter<String>{

    private Activity context;
    private String[] titles;
    private String[] pict;
    /**
     * Static, so every instance shares one selected position. It starts at 0, so the first row is
     * highlighted until the field is set.
     */
    public static int mSelectedItem;

    public MivoNavDrawerAdapter(Activity context, String[] titlenavdrawer, String[] picsrcnavdrawer) {
        super(context, R.layout.list_item_nav, titlenavdrawer);		// using super for params from array adapter
        this.context=context;
        this.titles=titlenavdrawer;
        this.pict = picsrcnavdrawer;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView= inflater.inflate(R.layout.list_item_nav, null);
        TextView txtTitle = (TextView) rowView.findViewById(R.id.txt_nav);		//find the UIs that will change dinamically
        ImageView imageView = (ImageView) rowView.findViewById(R.id.img_icon_nav);
        LinearLayout mLinearLayout = (LinearLayout) rowView.findViewById(R.id.layout_list_item);
        if(position == mSelectedItem){
            txtTitle.setTextColor(context.getResources().getColor(R.color.primary_color));
        }else{
            txtTitle.setTextColor(context.getResources().getColor(R.color.txt_settings));
        }

        txtTitle.setText(titles[position]);
        // A null source leaves the image view as inflated. pict must be at least as long as
        // titles, because both are indexed by the same position.
        if(pict[position] != null)
            Picasso.with(context).load(pict[position]).into(imageView);

        return rowView;
    }
}
