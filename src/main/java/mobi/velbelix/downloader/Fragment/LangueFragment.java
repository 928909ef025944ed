/*
 * Lets the user pick the app language with three radio buttons and applies the choice at once.
 * onCreateView checks the button that matches the default locale and only then listens for
 * changes. A change stores the language code under "langue" in the "spactruminfo" preferences,
 * passes it to LocaleHelper, updates the resources' configuration and layout direction, and
 * restarts the host activity so the new strings load.
 */
package mobi.velbelix.downloader.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import java.util.Locale;

import mobi.velbelix.downloader.R;
import mobi.velbelix.downloader.Util.LocaleHelper;

public class LangueFragment extends Fragment {

    RadioButton fr,en,ar;
    RadioGroup langue;
    Context context;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View infl=inflater.inflate(R.layout.fragment_langue, container, false);
        context = getActivity();

        fr = (RadioButton) infl.findViewById(R.id.francais);
        en = (RadioButton) infl.findViewById(R.id.anglais);
        ar = (RadioButton) infl.findViewById(R.id.arabe);

        // Locale gives a lowercase code, so "ar" and "en" select their buttons, and any other
        // code, for example "de", checks the fr button.
        String lang = java.util.Locale.getDefault().getLanguage();

        switch(lang){
            case "ar" :
                ar.setChecked(true);
                break;

            case "en" :
                en.setChecked(true);
                break;

            default :
                fr.setChecked(true);
                break;
        }

        // The listener is attached after the initial setChecked, so setting the starting selection
        // does not save a language or restart the activity.
        langue = (RadioGroup) infl.findViewById(R.id.grouplangue);
        langue.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                LangueSelected(checkedId);
            }
        });

        return infl;
    }

    /**
     * Maps the checked button id to "fr", "en" or "ar"; an unknown id returns before anything is
     * written or applied.
     */
    public void LangueSelected (int id) {
        SharedPreferences preferences = context.getSharedPreferences("spactruminfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =preferences.edit();
        String langueS = "";
        switch (id){
            case R.id.francais :
                langueS = "fr";
                break;

            case R.id.anglais :
                langueS = "en";
                break;

            case R.id.arabe :
                langueS = "ar";
                break;

            default:
                return;

        }
        editor.putString("langue", langueS);
        // commit writes synchronously, so the choice is stored before the activity restarts below.
        editor.commit();
        setLocale(langueS);
    }



    /**
     * Changing the Locale of Application
     *
     * @param language new locale
     */
    public void setLocale(String language) {
        LocaleHelper.setLocale(context, language);

        //Update the config
        Locale myLocale = new Locale(language);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // The shared Configuration object is changed in place and then pushed back through
        // updateConfiguration along with the display metrics.
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        // setLayoutDirection exists from API 17 on, and with "ar" it switches layouts to
        // right-to-left.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Configuration config = getResources().getConfiguration();
            config.setLayoutDirection(new Locale(language));
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }
        //Restart this Activity so the user can see the result
        startActivity(getActivity().getIntent());
        // The activity is relaunched with its own starting intent before the current instance
        // finishes, so the new locale applies to a fresh set of views.
        getActivity().finish();
    }



}
