/*
 * Fills the Mes packs list. Each row reuses a recycled view when one is given, shows the
 * Package1's name and loads its icon asynchronously with Picasso.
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

import mobi.velbelix.downloader.Class.Package1;
import mobi.velbelix.downloader.R;

/**
 * One row a pack in Mes packs: its icon and its name.
 */
public class MyAdapterPack extends ArrayAdapter<Package1> {

    public MyAdapterPack(Context context, ArrayList<Package1> packs) {
        super(context, R.layout.item_icon_name, packs);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflation happens only for a new row; a recycled row is refilled in place.
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_icon_name, parent, false);
        Package1 pack = getItem(position);
        ((TextView) convertView.findViewById(R.id.nom)).setText(pack.getPack_name());
        // The load targets the row's ImageView, so a recycled row's pending icon request is
        // replaced by this one.
        Picasso.with(getContext()).load(pack.getPack_icone()).into((ImageView) convertView.findViewById(R.id.icone));
        return convertView;
    }
}
