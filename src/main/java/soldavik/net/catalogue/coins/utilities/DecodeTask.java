/*
 * Decodes an image stream off the main thread into a bitmap scaled down until each side fits 2048
 * pixels, then shows it in the given view. The whole stream is first copied into memory so it can
 * be read twice: once, again and again, to measure the bounds at rising sample sizes, and once to
 * decode at the size found.
 */
package soldavik.net.catalogue.coins.utilities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DecodeTask extends AsyncTask<InputStream, Void, Bitmap> {

    /**
     * Receives the result in onPostExecute; when it is null the decoded bitmap is dropped.
     */
    public ImageView v;
    private static int MaxTextureSize = 2048;

    public DecodeTask(ImageView imageView){
        this.v  = imageView;
    }

    @Override
    protected Bitmap doInBackground(InputStream... params) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        int nRead;
        byte[] data = new byte[1024];
        try {
            while ((nRead = params[0].read(data, 0, data.length)) != -1) {
                buffer.write(data, 0, nRead);
            }
        } catch (IOException e) {
            // A stream that breaks off gives no picture rather than a truncated one.
            e.printStackTrace();
            return null;
        }
        try {
            buffer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        ByteArrayInputStream in = new ByteArrayInputStream(buffer.toByteArray());
        // A second stream over the same bytes is kept for the final decode, so the bounds loop can
        // reset and re-read the first one freely.
        ByteArrayInputStream in2 = new ByteArrayInputStream(buffer.toByteArray());

        //Decode image size
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inPreferQualityOverSpeed=false;
        // Starts at zero because the loop increments before its first decode, so the first try
        // uses a sample size of 1.
        options.inSampleSize = 0;

        if (this.isCancelled()) {
            return null;
        }
        options.inJustDecodeBounds = true;

        // Increase the sample size until the decoded bounds fit the texture limit
        do
        {
            options.inSampleSize++;
            // Rewinds to the start of the buffer so each pass measures the whole image again.
            in.reset();
            BitmapFactory.decodeStream(in, null, options);
        } while (options.outHeight > MaxTextureSize || options.outWidth > MaxTextureSize);

        options.inJustDecodeBounds = false;
        Bitmap b = BitmapFactory.decodeStream(in2, null, options);

        return b;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        if (v != null){
            // A null result, such as from a failed read, clears the view's image.
            v.setImageBitmap(result);
        }
    }
}
