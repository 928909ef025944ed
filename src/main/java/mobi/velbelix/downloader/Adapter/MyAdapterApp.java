/*
 * Fills the grid of apps in a bought pack. Each cell reuses a recycled view when one is given,
 * shows the Application1's name and starts an asynchronous Picasso load of its icon into the
 * cell's ImageView.
 */
package mobi.velbelix.downloader.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import mobi.velbelix.downloader.Class.Application1;
import mobi.velbelix.downloader.R;

/**
 * One cell an app in the Mes apps grid of a bought pack: its icon and its name.
 */
public class MyAdapterApp extends ArrayAdapter<Application1> {

    public MyAdapterApp(Context context, ArrayList<Application1> apps) {
        super(context, R.layout.item_icon_name, apps);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a missing view is inflated; a recycled cell keeps its layout and just gets new
        // data.
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_icon_name, parent, false);
        Application1 app = getItem(position);
        ((TextView) convertView.findViewById(R.id.nom)).setText(app.getApp_name());
        // Picasso ties the request to the ImageView, so a recycled cell's earlier icon load is
        // replaced rather than landing late.
        Picasso.with(getContext()).load(app.getApp_icone()).into((ImageView) convertView.findViewById(R.id.icone));
        return convertView;
    }
}
