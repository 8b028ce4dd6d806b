package com.prisavan;

import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prisavan.activities.MainActivity;
import com.prisavan_security.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app's launcher screen, MainActivity, under Robolectric (its host here) against the server
 * at the shipped base_url setting, and prints its bar and first page. Not part of `mvn test`; the
 * README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void launch() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestBase.idleUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.main_content_fl) != null);
        AppTestBase.awaitLoaded();
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.main_content_fl);
        assertNotNull("no page shown: is the server stand-in running at " + App.baseUrl + "?", page);
        RecyclerView bar = activity.findViewById(R.id.mainbar_rv);
        StringBuilder cells = new StringBuilder();
        for (int i = 0; i < bar.getChildCount(); i++) {
            View cell = bar.getChildAt(i);
            cells.append(" [").append(((TextView) cell.findViewById(R.id.bar_title)).getText())
                    .append(cell.isSelected() ? ", selected" : "")
                    .append(cell.findViewById(R.id.bar_dot).getVisibility() == View.VISIBLE ? ", red dot" : "").append("]");
        }
        System.out.println("MainActivity against " + App.baseUrl + "\n  bar:" + cells + "\n  page: "
                + ((TextView) page.getView().findViewById(R.id.page_title)).getText());
    }
}
