/*
 * Sets a 1280×720 dp screen, replays the drive near Beijing and waits up to 40 s for the weather
 * panel's city text. It then checks the temperature, the weather text, the image and the AQI that
 * came from the weather server.
 */
package entry.dsa2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherPanelTest {

    /** On a large screen, driving near Beijing shows Beijing's weather from the weather server. */
    @Test
    public void showsTheNearestCitysWeather() throws Exception {
        // The qualifiers are set before prepare and launch, so the activity's resources are chosen
        // for the large screen from its first inflation.
        RuntimeEnvironment.setQualifiers("w1280dp-h720dp");
        AppHost.prepare(WeatherPanelTest.class.getResourceAsStream("/nmea/drive.nmea"));
        MainActivity main = AppHost.launch().get();
        TextView city = main.findViewById(R.id.Lcity_txt);
        // The city text stays empty until the weather answer has been applied, so its length is
        // the wait condition. The other fields are read only after that.
        assertTrue(AppHost.runUntil(() -> city.getText().length() > 0, Duration.ofSeconds(40)));
        assertEquals("北京", city.getText().toString());
        assertEquals("-3°~5°", ((TextView) main.findViewById(R.id.Ltemperature_txt)).getText().toString());
        assertEquals("晴", ((TextView) main.findViewById(R.id.Lweather_txt)).getText().toString());
        assertEquals(R.drawable.large_weather_sun,
                shadowOf(((ImageView) main.findViewById(R.id.Lweather_image)).getDrawable()).getCreatedFromResId());
        // Only contains is checked, so the AQI text may hold more than the number 50.
        assertTrue(((TextView) main.findViewById(R.id.Laqi_txt)).getText().toString().contains("50"));
    }
}
