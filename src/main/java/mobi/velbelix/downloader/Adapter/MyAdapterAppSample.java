package mobi.velbelix.downloader.Adapter;

import android.content.Context;

import java.util.ArrayList;

import mobi.velbelix.downloader.Class.Application1;

/**
 * The grid of a pack that is not bought: the same cells as MyAdapterApp.
 */
public class MyAdapterAppSample extends MyAdapterApp {

    public MyAdapterAppSample(Context context, ArrayList<Application1> apps) {
        super(context, apps);
    }
}
