/*
 * Renders each Banknote as a freshly inflated sign_row with three parts: the name, a comma-joined
 * summary built from seven text fields in a fixed order, and a picture that Picasso loads from the
 * country and image name. A tap collects the cid of every item in the adapter's list, not only the
 * visible rows, and starts DetailActivity with them.
 */
package soldavik.net.catalogue.coins.utilities;

import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import soldavik.net.catalogue.coins.R;
import soldavik.net.catalogue.coins.activities.DetailActivity;
import soldavik.net.catalogue.coins.model.v2.Banknote;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * List adapter for banknotes from the catalogue API. Each row shows the name, a summary of the
 * non-empty details and the picture, and opens DetailActivity on tap with the ids of this list to
 * page through.
 */
public class SignNewAdapter extends ArrayAdapter<Banknote> {
    private final Context context;
    private final ArrayList<Banknote> values;
    private final String countryName;

    public SignNewAdapter(Context context, ArrayList<Banknote> values, Display display, String countryName) {
        super(context, R.layout.sign_row, values);
        this.context = context;
        this.values = values;
        this.countryName = countryName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.sign_row, parent, false);
        final Banknote b = values.get(position);
        TextView textView = (TextView) rowView.findViewById(R.id.tvSignName);
        textView.setText(b.getCname());
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Integer> ids = new ArrayList<>();
                for (Banknote item : values) {
                    // Cids arrive as strings and are parsed only at tap time; a non-numeric cid
                    // throws NumberFormatException and no activity is started.
                    ids.add(Integer.parseInt(item.getCid()));
                }
                Intent ii = new Intent(context, DetailActivity.class);
                // Extras go under string keys: 101 holds the tapped cid, 102 the cids of the whole
                // list in list order, and 103 the country name.
                ii.putExtra("101", Integer.parseInt(b.getCid()));
                ii.putExtra("102", ids);
                ii.putExtra("103", countryName);
                context.startActivity(ii);
            }
        });
        TextView textViewInfo = (TextView) rowView.findViewById(R.id.tvInfo);
        String info = "";
        // Each of these getters must return non-null, since isEmpty on null throws. Only the type
        // part lacks a leading separator, so with an empty type and a year of 1990 the text begins
        // ", Year:1990".
        if (!b.getCtype().isEmpty()) {
            info += "Type:" + b.getCtype();
        }
        if (!b.getCyear().isEmpty()) {
            info += ", Year:" + b.getCyear();
        }
        if (!b.getCvalue().isEmpty()) {
            info += ", Value:" + b.getCvalue();
        }
        if (!b.getCmetal().isEmpty()) {
            info += ", Metal:" + b.getCmetal();
        }
        if (!b.getCshape().isEmpty()) {
            info += ", Shape:" + b.getCshape();
        }
        if (!b.getCweight().isEmpty()) {
            info += ", Weight:" + b.getCweight();
        }
        if (!b.getCdiameter().isEmpty()) {
            info += ", Diameter:" + b.getCdiameter();
        }
        textViewInfo.setText(info);

        ImageView imageView = (ImageView) rowView.findViewById(R.id.ivImage);
        // Without an image name the row keeps the layout's own image. Otherwise the URL is
        // BASE_PIC_URL followed by the country, a slash and the image, so country fr and image
        // a.jpg give BASE_PIC_URL + "fr/a.jpg", with the progress animation shown until the
        // picture loads.
        if (b.getCimage() != null && !b.getCimage().isEmpty()) {
            Picasso.get().load(Api.BASE_PIC_URL + b.getCcountry() + "/" + b.getCimage())
                    .placeholder(R.drawable.progress_animation).into(imageView);
        }
        return rowView;
    }
}
