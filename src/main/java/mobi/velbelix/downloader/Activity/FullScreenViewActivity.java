/*
 * Shows an app's screenshots full screen in a ViewPager built in code, with no layout. The "shots"
 * extra supplies the image URLs and the "position" extra the first page, which defaults to 0. Each
 * page is a new ImageView that Picasso fills from its URL.
 */
package mobi.velbelix.downloader.Activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The screenshots of an app, full screen, one a page, starting at the one tapped.
 */
public class FullScreenViewActivity extends AppCompatActivity {
    ViewPager pager;
    ArrayList<String> shots;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shots = getIntent().getStringArrayListExtra("shots");
        pager = new ViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return shots.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // The object returned by instantiateItem is the page's view itself, so identity is
                // the test.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView image = new ImageView(FullScreenViewActivity.this);
                Picasso.with(FullScreenViewActivity.this).load(shots.get(position)).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // ViewPager calls this for pages outside its offscreen range; removing the view
                // lets them be dropped.
                container.removeView((View) object);
            }
        });
        // Runs after setAdapter so the index is checked against shots.size(); the pager then
        // becomes the whole content view.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
        setContentView(pager);
    }
}
