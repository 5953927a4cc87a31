/*
 * The start: does the device's part, as a phone would. Brings up the back-office server stand-in (stubs/server/standin)
 * on 127.0.0.1, points the app's server-list setting at it, opens the manifest's launcher activity (LoginActivity)
 * under Robolectric, prints what the screen shows and saves it as target/start-screen.png.
 * Run: mvn -B -q test -Dtest=DeviceStart -Dsurefire.failIfNoSpecifiedTests=false
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.evtavex.vertex.vertexfxbackendmobile.LoginActivity;
import com.evtavex.vertex.vertexfxbackendmobile.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.BackOfficeStandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DeviceStart {
    @Test
    public void start() throws Exception {
        BackOfficeStandIn standIn = BackOfficeStandIn.start();
        System.setProperty("backoffice.serverList", standIn.serverListUrl());
        System.out.println("Back-office stand-in on " + standIn.url());
        Activity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AutoCompleteTextView list = screen.findViewById(R.id.servers_info_auto);
        for (long end = System.currentTimeMillis() + 15000; list.getAdapter() == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ListAdapter adapter = list.getAdapter();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            System.out.println("  server list: " + ((TextView) adapter.getView(i, null, (ViewGroup) list.getParent())).getText());
        }
        View decor = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
        standIn.stop();
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "[" + text.getHint() + "]" : "";
            if (!shown.isEmpty()) System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
