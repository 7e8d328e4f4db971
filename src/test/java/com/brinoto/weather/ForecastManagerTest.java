/*
 * Looks up a city by name through CityManager, then reads its forecast through ForecastManager
 * from VendorServer, whose data fixes the values asserted. An id the server does not know must
 * give an empty list, not an error.
 */
package com.brinoto.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.brinoto.peers.VendorServer;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ForecastManagerTest {

    @Test
    public void aCityFoundByNameHasWeatherAndAnUnknownOneNone() throws Exception {
        VendorServer.start();
        Context context = RuntimeEnvironment.getApplication();
        // A lower-case name finds exactly one city.
        List<City> cities = CityManager.queryByName(context, "london");
        assertEquals(1, cities.size());

        List<Forecast> forecasts = ForecastManager.parseWeather(context, cities.get(0).getId());
        assertEquals(1, forecasts.size());
        Forecast today = forecasts.get(0);
        assertEquals(14, today.getCtmp());
        assertEquals(9, today.getMin());
        assertEquals(16, today.getMax());
        assertEquals(104, today.getCode_d());
        assertEquals(1, today.getQlty());
        // Only a positive date is required, since it depends on when the test runs.
        assertTrue(today.getDate() > 0);
        assertTrue(ForecastManager.parseWeather(context, "GB0").isEmpty());
    }
}
