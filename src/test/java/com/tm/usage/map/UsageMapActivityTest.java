package com.tm.usage.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.evnedex.widget.R;
import com.google.android.gms.maps.model.LatLng;
import com.tm.sampling.database.SamplerDatabase;
import com.tm.usage.UsageFixture;

import java.time.OffsetDateTime;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.location.LocationSample;
import app.sampling.SamplerState;

@RunWith(RobolectricTestRunner.class)
public class UsageMapActivityTest {
    @After
    public void closeDatabase() {
        SamplerDatabase.getInstance().close();
        SamplerDatabase.setInstance(null);
    }

    private static void write(LocationSample sample) throws InterruptedException {
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> SamplerState.databaseDao.write(sample, cont));
    }

    @Test
    public void mapShowsWhereTheDataOfThePeriodAndTechnologyWasUsed() throws Exception {
        UsageFixture fixture = new UsageFixture();
        SamplerState.init(fixture.app);
        OffsetDateTime now = OffsetDateTime.now();
        // (time, latitude, longitude, Wi-Fi bytes, mobile bytes); places need more than 10 kB.
        write(new LocationSample(now.minusSeconds(30), 48.1, 11.5, 0L, 300_000L));
        write(new LocationSample(now.minusSeconds(20), 48.2, 11.6, 50_000L, 20_000L));
        write(new LocationSample(now.minusSeconds(10), 48.3, 11.7, 0L, 5_000L));
        write(new LocationSample(now.minusDays(40), 47.0, 10.0, 0L, 20_000L));
        UsageMapActivity activity = Robolectric.buildActivity(UsageMapActivity.class).setup().get();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.usage_map_container);
        // The fragment's own view model, from its store.
        MapViewModel model = new ViewModelProvider(fragment.getViewModelStore(), new ViewModelProvider.NewInstanceFactory()).get(MapViewModel.class);
        UsageFixture.await(() -> model.getMapState().getValue() != null);

        // Mobile and Wi-Fi of this billing cycle; the camera goes to where they were used.
        MapViewModel.MapState state = model.getMapState().getValue();
        assertEquals(2, state.getPositions().size());
        assertTrue(state.getZoomToBounds());
        assertTrue(state.getBounds().contains(new LatLng(48.1, 11.5)) && state.getBounds().contains(new LatLng(48.2, 11.6)));
        assertEquals(View.GONE, activity.findViewById(R.id.no_data_notice).getVisibility());

        ((Spinner) activity.findViewById(R.id.spinner_usage_type)).setSelection(1);
        UsageFixture.await(() -> model.getMapState().getValue().getPositions().size() == 1);
        assertEquals(new LatLng(48.2, 11.6), model.getMapState().getValue().getBounds().getCenter());

        // Back one cycle: the older place is mobile only, so Wi-Fi shows nothing there.
        activity.findViewById(R.id.iv_previous_period).performClick();
        UsageFixture.await(() -> model.getMapState().getValue().getPositions().isEmpty());
        assertTrue(model.getMapState().getValue().getPositions().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_data_notice).getVisibility());
        ((Spinner) activity.findViewById(R.id.spinner_usage_type)).setSelection(0);
        UsageFixture.await(() -> model.getMapState().getValue().getPositions().size() == 1);
        assertEquals(new LatLng(47.0, 10.0), model.getMapState().getValue().getBounds().getCenter());
    }
}
