package gardetix.com.altitudeapp.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

import gardetix.com.altitudeapp.util.logger.L;

public class ImageUtils {

    /**
     * Draws the view, as it looks now, into a new bitmap of its size.
     */
    public static Bitmap loadBitmapFromView(View view) {
        // Bitmap.createBitmap throws for a width or height of 0, so the view must already be laid
        // out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Writes the bitmap to the path as a JPEG.
     */
    public static void saveBitmapToSD(Bitmap bitmap, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Quality runs from 0 to 100; 90 trades a little detail for a smaller file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // A failed write is only logged; the caller gets no sign of it.
            L.e("saveBitmapToSD", e.toString());
        }
    }

    /**
     * The navigation bar's height in pixels, or 0 where the system names none.
     */
    public static int getNavHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // getIdentifier gives 0 when the platform has no such dimen.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(Context context, int dp) {
        // For example, 3 dp at density 1.5 is 4.5, which rounds to 5 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
