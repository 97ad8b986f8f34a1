/*
 * Shows coins as rows like the sign list, but decodes each picture from the app's assets under
 * signs/ on a background DecodeTask instead of fetching it by URL. The running task is stored as a
 * keyed tag on the image view, so a later bind of that view can cancel it before starting another.
 */
package soldavik.net.catalogue.coins.utilities;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import soldavik.net.catalogue.coins.DetailSignActivity;
import soldavik.net.catalogue.coins.R;
import soldavik.net.catalogue.coins.model.Sign;

import java.util.ArrayList;

public class SignExamAdapter extends ArrayAdapter<Sign> {
    private final Context context;
    private final ArrayList<Sign> values;
    CABLHelper helper;
    int dispWidth;
    int dispHeight;
    Double imgWidth;
    public SignExamAdapter(Context context, ArrayList<Sign> values, CABLHelper helper, Display display){
        super(context, R.layout.sign_row, values);
        this.context = context;
        this.values = values;
        this.helper = helper;
        Point size = new Point();
        display.getSize(size);
        this.dispWidth = size.x;
        this.dispHeight = size.y;
        this.imgWidth = 0.2*this.dispWidth;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.sign_row, parent, false);
        final Sign s = values.get(position);
        TextView textView = (TextView) rowView.findViewById(R.id.tvSignName);
        textView.setText(s.getname());
        rowView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ii = new Intent(context, DetailSignActivity.class);
                ii.putExtra("101", s.getId());
                context.startActivity(ii);
            }});
        TextView textViewInfo = (TextView) rowView.findViewById(R.id.tvInfo);

        ImageView imageView = (ImageView) rowView.findViewById(R.id.ivImage);
        // Cancelling the task kept on this view stops an earlier decode from setting its bitmap
        // here later.
        DecodeTask oldDecodeTask = (DecodeTask) imageView.getTag(R.id.ivImage);
        if (oldDecodeTask != null){
            oldDecodeTask.cancel(true);
        }
        AssetManager assetManager = context.getAssets();

        try {
            // The old bitmap is cleared first, so the cell stays blank until the new decode
            // finishes.
            imageView.setImageBitmap(null);
            DecodeTask decodeTask = new DecodeTask(imageView);
            // The opened asset stream is handed to the task, which reads it to the end on its own
            // thread.
            decodeTask.execute(assetManager.open("signs/"+s.getpicture()));
            imageView.setTag(R.id.ivImage, decodeTask);
            // If the asset fails to open, the tag and the width are skipped, and the image stays
            // empty at its layout width.
            imageView.getLayoutParams().width = this.imgWidth.intValue();
        }
        catch(Exception e){
        }

        return rowView;
    }
}
