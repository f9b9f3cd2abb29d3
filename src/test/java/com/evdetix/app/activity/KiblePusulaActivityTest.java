/*
 * A single Robolectric test of the qibla compass. It registers an orientation sensor, reads the
 * town's qibla angle from a local WebServer, and passes it to the activity as the
 * "myTownKibleAcisi" extra. It then sends two sensor events, one 52 degrees away from the qibla
 * and one within half a degree of it. For each, it checks the heading text and colour, the target
 * angle of the dial's RotateAnimation, the Kaaba icon's filter, and a 50 ms vibration.
 */
package com.evdetix.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdetix.app.R;
import com.evdetix.app.core.CoreaSupport;
import com.evdetix.app.entity.Vakit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import standin.server.WebServer;

@RunWith(RobolectricTestRunner.class)
public class KiblePusulaActivityTest {

    @Test
    public void theDialTurnsWithTheCompassToTheTownsQiblaAngleAndMarksAlignment() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        // The sensor is added before the activity is built, so the activity finds it when it
        // registers its listener.
        shadowOf(sensorManager).addSensor(orientation);
        String kible;
        WebServer server = WebServer.start();
        try (Reader body = new InputStreamReader(new URL(context.getString(R.string.api_town) + "9541").openStream(), StandardCharsets.UTF_8)) {
            List<Vakit> vakitler = new Gson().fromJson(body, new TypeToken<List<Vakit>>() { }.getType());
            kible = vakitler.get(0).getKibleAcisi();
        } finally {
            // The server is needed only to look up the angle, so it is stopped before the activity
            // opens with the angle as an extra.
            server.stop();
        }
        // parseInt requires the angle string to be a whole number; any other form makes the test
        // fail here.
        int qibla = Integer.parseInt(kible);

        KiblePusulaActivity activity = Robolectric.buildActivity(KiblePusulaActivity.class,
                new Intent(context, KiblePusulaActivity.class).putExtra("myTownKibleAcisi", kible)).setup().get();
        TextView tvHeading = activity.findViewById(R.id.tvHeading);
        ImageView compass = activity.findViewById(R.id.imageViewCompass);
        ImageView kabe = activity.findViewById(R.id.iv_kabe);
        // The dial is one shape pointing to its top edge, so a turn of it shows.
        Bitmap dial = ((BitmapDrawable) compass.getDrawable()).getBitmap();
        // On the dial's centre column, the pixel at one tenth of the height is opaque and the
        // pixel at nine tenths is transparent.
        assertEquals(255, Color.alpha(dial.getPixel(dial.getWidth() / 2, dial.getHeight() / 10)));
        assertEquals(0, Color.alpha(dial.getPixel(dial.getWidth() / 2, dial.getHeight() * 9 / 10)));
        // The angle is shown in float form, with ".0" appended.
        assertEquals(kible + ".0", ((TextView) activity.findViewById(R.id.tv_kible_acisi)).getText().toString());
        assertEquals(context.getString(R.string.kible_pusulası_toast2), ShadowToast.getTextOfLatestToast());

        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(orientation).setValues(new float[]{qibla - 52 + 0.4f, 0, 0}).build());
        assertEquals((qibla - 52) + ".0", tvHeading.getText().toString());
        assertEquals(52f, toDegrees(compass), 0f);
        assertEquals(activity.getColor(R.color.colorWight), tvHeading.getCurrentTextColor());

        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(orientation).setValues(new float[]{qibla - 0.4f, 0, 0}).build());
        assertEquals(0f, toDegrees(compass), 0f);
        assertEquals(activity.getColor(R.color.colorGreen), tvHeading.getCurrentTextColor());
        // Alignment tints both the heading text and the Kaaba icon green.
        assertEquals(new PorterDuffColorFilter(activity.getColor(R.color.colorGreen), PorterDuff.Mode.SRC_ATOP), kabe.getColorFilter());
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // The vibration is waited for rather than checked at once.
        CoreaSupport.idleUntil(() -> shadowOf(vibrator).getMilliseconds() == 50);
    }

    private static float toDegrees(ImageView compass) throws Exception {
        // RotateAnimation has no public getter for its target angle, so the private mToDegrees
        // field is read by reflection from the animation last set on the view.
        Field field = RotateAnimation.class.getDeclaredField("mToDegrees");
        field.setAccessible(true);
        return field.getFloat(compass.getAnimation());
    }
}
