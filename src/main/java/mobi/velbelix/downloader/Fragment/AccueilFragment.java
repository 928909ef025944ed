/*
 * Home screen fragment: it inflates the home layout and shows four image tiles, each drawn from a
 * drawable resource with a generated drop shadow. All four tiles share one click handler, which
 * always swaps in MesPacksFragment and stores its label in ActivityAccueil.PredFragment. onResume
 * resets the action bar title each time the fragment returns to the front. context is assigned in
 * onCreateView, and SetParams and showProgressDialog rely on that assignment having happened.
 */
package mobi.velbelix.downloader.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

import mobi.velbelix.downloader.Activity.ActivityAccueil;
import mobi.velbelix.downloader.R;
import mobi.velbelix.downloader.Util.Utility;

public class AccueilFragment extends Fragment implements View.OnClickListener{
    ImageView apprentissage;
    ImageView prononciation;
    ImageView imagination;
    ImageView conte;
    LinearLayout contentaccueil;
    Context context;
    static ArrayList<mobi.velbelix.downloader.Class.Package> packs;
    private ProgressDialog mProgressDialog;
    private Handler mHandler = new Handler();

    /**
     * Returns a bitmap the same size as the input. The image is shrunk by 6 px on each axis and
     * drawn at the top left, and gradient strips fill the freed right column and bottom row. For
     * example, 100x80 becomes a 94x74 image, a right strip at x 94 to 100 and y 6 to 74, a bottom
     * strip at x 6 to 94 and y 74 to 80, and a corner block from 94,74 to 100,80.
     */
    private static Bitmap getDropShadow(Bitmap bitmap) {

        // A null input, such as a resource that decodeResource cannot decode, yields null, which
        // setImageBitmap then receives.
        if (bitmap == null) return null;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        // Only left and top shrink the image, so the shadow lies to the right and below; the input
        // must be wider and taller than 6 px, or createScaledBitmap gets a size of zero or less
        // and throws.
        int left = 6;
        int top = 6;
        int right = 0;
        int bottom = 0;

        int height = h - (top + bottom);
        int width = w - (left + right);

        final Bitmap dest = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        // With filter false, scaling uses no smoothing.
        Bitmap b2 = Bitmap.createScaledBitmap(bitmap, width, height, false);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Canvas c = new Canvas(dest);

        // The strip starts at y = top, so the shadow begins 6 px below the image's top edge.
        paint.setShader(new LinearGradient(width, 0, w, 0, Color.GRAY, Color.LTGRAY, Shader.TileMode.CLAMP));           // Vertical Right
        c.drawRect(width, top, w, height, paint);

        paint.setShader(new LinearGradient(0, height, 0, h, Color.GRAY, Color.LTGRAY, Shader.TileMode.CLAMP));          //Horizontal Bottom
        // top serves as the left edge here, so the bottom strip starts 6 px in from the left.
        c.drawRect(top, height, width, h, paint);

        // Both colours are LTGRAY, so the corner is a flat fill that joins the ends of the two
        // gradients.
        paint.setShader(new LinearGradient(0, height, 0, h, Color.LTGRAY, Color.LTGRAY, Shader.TileMode.CLAMP));       //Bottom Right
        c.drawRect(width, height, w, h, paint);

        // Drawn last with no paint; the image area 0..width by 0..height does not overlap any
        // strip.
        c.drawBitmap(b2, 0, 0, null);

        return dest;
    }
    /**
     * Width and height are converted with Utility.pxFromDp using context, but the margins are
     * applied exactly as passed.
     */
    public void SetParams(View view,int width,int height,int margin_left,int margin_top,int margin_right,int margin_bottom,int gravity){
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams((int)(Utility.pxFromDp(context,width)),(int)(Utility.pxFromDp(context,height)));
        params.setMargins(margin_left,margin_top,margin_right,margin_bottom);
        params.gravity=gravity;
        view.setLayoutParams(params);
    }
    private void showProgressDialog() {
        // The dialog is created on first use and then reused, so the message and indeterminate
        // setting are applied only once.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage(getString(R.string.chargement));
            mProgressDialog.setIndeterminate(true);
        }
        mProgressDialog.show();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View view = inflater.inflate(R.layout.fragment_accueil, container, false);
        getActivity().getIntent().getExtras();
        contentaccueil= (LinearLayout)view.findViewById(R.id.contentaccueil);
        // Set after inflation; SetParams and showProgressDialog read this field, so they only work
        // once onCreateView has run.
        context = getActivity();
        apprentissage=(ImageView) view.findViewById(R.id.im_apprentissage);
        apprentissage.setOnClickListener(this);
        apprentissage.setImageBitmap(getDropShadow(BitmapFactory.decodeResource(getResources(),R.drawable.apprentissage)));
        imagination=(ImageView)view.findViewById(R.id.im_imagination);
        imagination.setImageBitmap(getDropShadow(BitmapFactory.decodeResource(getResources(),R.drawable.imagination)));
        imagination.setOnClickListener(this);
        prononciation=(ImageView)view.findViewById(R.id.im_prononciation);
        // The prononciation tile shows the ecriture drawable.
        prononciation.setImageBitmap(getDropShadow(BitmapFactory.decodeResource(getResources(),R.drawable.ecriture)));
        prononciation.setOnClickListener(this);
        conte=(ImageView)view.findViewById(R.id.im_conte);
        conte.setImageBitmap(getDropShadow(BitmapFactory.decodeResource(getResources(),R.drawable.contes)));
        conte.setOnClickListener(this);
        return view;
    }




    @Override
    public void onClick(View v) {
        // The view argument is ignored, so every tile opens the same MesPacksFragment. replace is
        // called without addToBackStack, so this transaction adds no back stack entry.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Set before the commit so that the label is already stored when the transaction runs.
        ActivityAccueil.PredFragment=getString(R.string.mes_packs);
        transaction.replace(R.id.container_body, new MesPacksFragment());
        transaction.commit();
    }

    @Override
    public void onResume() {
        // Runs on every resume, so coming back to this fragment restores the title; the cast
        // requires the host activity to be ActivityAccueil.
        super.onResume();
        ((ActivityAccueil) getActivity()).getSupportActionBar().setTitle(R.string.accueil);
    }

}
