package mil.peldaren.usace.erdc_tarmac;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        Button b = c.get().findViewById(R.id.connect_button);
        assertEquals("CONNECT", b.getText().toString());
    }
}
