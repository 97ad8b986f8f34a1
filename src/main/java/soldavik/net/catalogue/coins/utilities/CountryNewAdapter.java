/*
 * Shows a list of countries, each row with the country name and an image loaded by Picasso.
 * Tapping a row opens BanknotesActivityV2, or TestActivityV2 when isTest was 1 at construction.
 * The country id and name go to the opened activity as the intent extras "101" and "104".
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

import soldavik.net.catalogue.coins.R;
import soldavik.net.catalogue.coins.activities.BanknotesActivityV2;
import soldavik.net.catalogue.coins.activities.TestActivityV2;
import soldavik.net.catalogue.coins.model.v2.Country;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CountryNewAdapter extends ArrayAdapter<Country> {

    private final Context context;
    private final ArrayList<Country> values;
    int dispWidth;
    int dispHeight;

    Double imgWidth;
    int isTest = 0;

    public CountryNewAdapter(Context context, ArrayList<Country> values, Display display, int isTest) {
        // The layout given to ArrayAdapter is not used for rows, because getView is overridden and
        // inflates R.layout.country itself.
        super(context, R.layout.sign_row, values);
        this.context = context;
        this.values = values;

        Point size = new Point();
        display.getSize(size);
        dispWidth = size.x;
        dispHeight = size.y;

        // A fifth of the display width, for example 216.0 on a display 1080 pixels wide.
        imgWidth = 0.2 * dispWidth;
        this.isTest = isTest;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rowView = inflater.inflate(R.layout.country, parent, false);

        final Country sign = values.get(position);

        TextView txtTitle = (TextView) rowView.findViewById(R.id.grid_item_label);
        txtTitle.setText(sign.getCname());

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, BanknotesActivityV2.class);

                // Only an isTest of exactly 1 switches to TestActivityV2; any other value keeps
                // BanknotesActivityV2.
                if (isTest == 1)  i = new Intent(context, TestActivityV2.class);

                i.putExtra("101", sign.getCid()); // country_recno
                i.putExtra("104", sign.getCname()); // country_name

                context.startActivity(i);
            }
        });

        ImageView imageView = (ImageView) rowView.findViewById(R.id.grid_item_image);

        // A non-empty cpic is appended to the base URL. Otherwise the name is built from coldid
        // plus ".png": coldid 12 gives BASE_COUNTRY_PIC_URL followed by "12.png". The progress
        // placeholder shows until the load finishes.
        if (sign.getCpic() != null && !sign.getCpic().isEmpty()) {
            String cpic = Api.BASE_COUNTRY_PIC_URL + sign.getCpic();
            Picasso.get().load(cpic)
                    .placeholder(R.drawable.progress_animation).into(imageView);
        }
        else {
            String cpic = Api.BASE_COUNTRY_PIC_URL + sign.getColdid() + ".png";
            Picasso.get().load(cpic)
                    .placeholder(R.drawable.progress_animation).into(imageView);
        }
        return rowView;

    }
}
