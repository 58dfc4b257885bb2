/*
 * Binds a list of channel models into grid cells inflated from the grid_item layout, showing a
 * numbered, shortened title and an icon that Picasso loads in the background. Cells are recycled:
 * a ViewHolder kept in each cell's tag holds its views, so the view lookups and the font load run
 * only when a new cell is inflated. The adapter keeps the same list object it hands to the
 * ArrayAdapter base, so both see the same items.
 */
package com.quavimex.nashetv;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CustomAdapterTV extends ArrayAdapter<DataModelTV> implements View.OnClickListener {

    /**
     * The same list object passed to the base adapter; getItem reads from it.
     */
    private ArrayList<DataModelTV> dataSet;
    Context mContext;

    // View lookup cache
    private static class ViewHolder {
        TextView name;
        ImageView icon;
        LinearLayout layerItem;
    }

    public CustomAdapterTV(ArrayList<DataModelTV> data, Context context) {
        super(context, R.layout.grid_item, data);
        this.dataSet = data;
        this.mContext = context;

    }

    @Override
    public void onClick(View v) {


        int position = (Integer) v.getTag();
        DataModelTV dataModel = getItem(position);

        Log.d("LOG1", "Click item");

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        DataModelTV dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        // A null convertView means no recycled cell is available, so one is inflated and its
        // holder is built; otherwise the holder stored in the tag is reused.
        if (convertView == null) {

            viewHolder = new ViewHolder();

            LayoutInflater inflater = LayoutInflater.from(getContext());
            // attachToRoot is false because the grid attaches the returned view itself.
            convertView = inflater.inflate(R.layout.grid_item, parent, false);

            viewHolder.name = convertView.findViewById(R.id.name);
            viewHolder.icon = convertView.findViewById(R.id.icon);

            // The font is read from the asset file once per inflated cell, not on every bind.
            Typeface face = Typeface.createFromAsset(mContext.getAssets(),"pnr.ttf");
            viewHolder.name.setTypeface(face);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Records the most recently bound position.
        lastPosition = position;

        // The int sum runs before the string join, so position 9 with the name "Channel Twenty
        // Four" gives "10. Channel Twenty Four", which is cut to its first 16 characters, "10.
        // Channel Twen".
        String titleChannel = position+1 + ". " + dataModel.getName();
        if(titleChannel.length()>16) titleChannel =  titleChannel.substring(0,16);

        viewHolder.name.setText(titleChannel);

        // Loading into the recycled ImageView lets Picasso drop an earlier request for the same
        // view, and the placeholder covers both the loading time and a failed load.
        Picasso.with(mContext).load(dataModel.getIcon())
                .placeholder(R.drawable.placeholder) // optional
                .error(R.drawable.placeholder)         // optional
                .into(viewHolder.icon);

        // Return the completed view to render on screen
        return convertView;

    }

    /**
     * Returns true when the package manager finds the given package name; NameNotFoundException
     * maps to false.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getContext().getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    private int lastPosition = -1;

}
