package welronor.shinefolder;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Test
    public void homeListShowsElevenRows() {
        StartMenu home = Robolectric.buildActivity(StartMenu.class).setup().get();
        ListView list = home.findViewById(R.id.ma_list);
        assertEquals(11, list.getAdapter().getCount());
    }
}
