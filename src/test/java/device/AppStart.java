/*
 * Runs MainActivity with native graphics, so drawing the decor view into a bitmap gives real
 * pixels for the saved picture. The order matters: install the videos, allow the permissions, set
 * up the activity and run the device's services, and only then draw the screen and read the folder
 * rows.
 */
package device;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.demo.playvideo.Ui.Activityes.MainActivity;
import com.playvideo.allformatvideoplayer.vlcplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android would, with the phone's part played by Device: the videos under the
 * folder given by -Dvideos (default stubs/videos), permissions allowed. Saves the screen as
 * target/start-screen.png and prints the folder rows it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // With no -Dvideos set, the path is resolved against the working directory.
        Device.install(new File(System.getProperty("videos", "stubs/videos")));
        Device.allow();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.runServices();

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size, which the layout pass in setup() has already
        // set. ARGB_8888 keeps full colour and alpha.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 does not change the output.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved at " + png.getAbsolutePath());

        RecyclerView folders = (RecyclerView) activity.findViewById(R.id.album_recyclerview);
        // getChildCount counts only rows the RecyclerView has laid out, so folders below the
        // screen are not printed.
        for (int i = 0; i < folders.getChildCount(); i++) {
            View row = folders.getChildAt(i);
            System.out.println(((TextView) row.findViewById(R.id.folder_name)).getText() + " - "
                    + ((TextView) row.findViewById(R.id.no_video)).getText());
        }
    }
}
