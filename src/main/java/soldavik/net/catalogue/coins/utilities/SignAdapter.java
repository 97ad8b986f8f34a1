/*
 * Shows a list of coins as rows, each with its name, a summary of its non-empty attributes and a
 * picture loaded by Picasso; tapping a row opens DetailSignActivity for that coin. Every call
 * inflates a new row and does not reuse convertView.
 */
package soldavik.net.catalogue.coins.utilities;

import android.content.Context;
import android.content.Intent;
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

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SignAdapter extends ArrayAdapter<Sign> {
    private final Context context;
    private final ArrayList<Sign> values;
    CABLHelper helper;
    int dispWidth;
    int dispHeight;
    Double imgWidth;

    public SignAdapter(Context context, ArrayList<Sign> values, CABLHelper helper, Display display) {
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
        // Because the row is new on every call, each row gets its own click listener bound to its
        // own coin.
        View rowView = inflater.inflate(R.layout.sign_row, parent, false);
        final Sign s = values.get(position);
        TextView textView = (TextView) rowView.findViewById(R.id.tvSignName);
        textView.setText(s.getname());
        rowView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ii = new Intent(context, DetailSignActivity.class);
                // The coin id travels under the extra key "101", and the detail screen must read
                // the same key.
                ii.putExtra("101", s.getId());
                context.startActivity(ii);
            }});
        TextView textViewInfo = (TextView) rowView.findViewById(R.id.tvInfo);
        // Type opens the summary with no separator and each later field is prefixed with ", ", so
        // Type Coin and Year 1990 give "Type:Coin, Year:1990", while an empty Type with Year 1990
        // gives ", Year:1990". Every getter used here must return non-null.
        String info = "";
        if (!s.getType().isEmpty()) {
            info +="Type:"+ s.getType();
        }
        if (!s.getYear().isEmpty()) {
            info +=", Year:"+s.getYear();
        }
        if (!s.getValue().isEmpty()) {
            info +=", Value:"+s.getValue();
        }

        if (!s.getMetal().isEmpty()) {
            info += ", Metal:" + s.getMetal();
        }

        if (!s.getShape().isEmpty()) {
            info += ", Shape:" + s.getShape();
        }

        if (!s.getOrientation().isEmpty()) {
            info += ", Orientation:" + s.getOrientation();
        }

        if (!s.getWeight().isEmpty()) {
            info += ", Weight:" + s.getWeight();
        }

        if (!s.getDiameter().isEmpty()) {
            info += ", Diameter:" + s.getDiameter();
        }

        textViewInfo.setText(info);

        ImageView imageView = (ImageView) rowView.findViewById(R.id.ivImage);
        // A row without a picture keeps the layout's default image.
        if (s.getpicture()!=null && !s.getpicture().isEmpty()) {
            Picasso.get().load(s.getpicture()).placeholder(R.drawable.progress_animation).into(imageView);

        }

        return rowView;
    }
}
