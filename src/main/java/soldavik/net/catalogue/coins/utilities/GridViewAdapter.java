/*
 * Adapts a list of sign themes to a grid, one cell per theme, showing its name with a coin count
 * or a download prompt, and its picture loaded through Picasso. Cell images are sized to a fifth
 * of the display width, measured once at construction. Two static helpers decode a resource bitmap
 * at a reduced size: the first reads the bounds, asks the second for a power-of-two factor, then
 * decodes.
 */
package soldavik.net.catalogue.coins.utilities;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import soldavik.net.catalogue.coins.R;
import soldavik.net.catalogue.coins.model.SignTheme;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GridViewAdapter extends BaseAdapter {
    private Context context;
    private final ArrayList<SignTheme> values;
    int dispWidth;
    int dispHeight;
    Double imgWidth;
    public GridViewAdapter(Context context, ArrayList<SignTheme> values, Display display){
        this.context = context;
        this.values = values;
        Point size = new Point();
        display.getSize(size);
        this.dispWidth = size.x;
        this.dispHeight = size.y;
        // One fifth of the display width, e.g. 216 px on a 1080 px display; it is applied to every
        // cell image.
        this.imgWidth = 0.2*this.dispWidth;
    }
    @Override
    public int getCount() {
        return values.size();
    }
    @Override
    public Object getItem(int i) {
        return null;
    }
    @Override
    public long getItemId(int i) {
        return 0;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View grid;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A cell is inflated only when there is no recycled view to reuse.
        if (convertView == null) {
            grid = new View(context);
            grid = inflater.inflate(R.layout.mobile, null);
        } else {
            grid = convertView;
        }

        SignTheme st = values.get(position);

        TextView textView = (TextView) grid.findViewById(R.id.grid_item_label);
        // A theme with no stored coins is labelled for download instead of with its count.
        if(st.count > 0) {
            textView.setText(st.getname()+" (" + st.count + " coins)");
        }else{
            textView.setText(st.getname()+" (Download)");
        }
        ImageView imageView = (ImageView)grid.findViewById(R.id.grid_item_image);
        if (st.getpicture()!=null && !st.getpicture().isEmpty()) {
            Picasso.get().load(st.getpicture()).placeholder(R.drawable.progress_animation).into(imageView);
        }
        imageView.getLayoutParams().width = this.imgWidth.intValue();

        return grid;
    }

    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Returns the largest power of two that still keeps both halved dimensions above the requested
     * ones, and 1 when the image already fits. Example: 4000x3000 asked for 500x500 has halves
     * 2000x1500, which pass at 1 and 2 but stop at 4 because 2000/4 is not above 500, so 4 is
     * returned and the decode comes out 1000x750.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while (halfHeight / inSampleSize > reqHeight &&
                    halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }
}
