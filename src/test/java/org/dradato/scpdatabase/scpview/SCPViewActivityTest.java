package org.dradato.scpdatabase.scpview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import com.dradato.polydata.Document;

import org.dradato.scpdatabase.R;
import org.dradato.scpdatabase.core.ScpDataCore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SCPViewActivityTest {

    static SCPViewActivity start(String id, String image) {
        Map<String, Object> fields = new HashMap<String, Object>();
        fields.put("_id", id);
        fields.put("title", "Title " + id);
        fields.put("scp", "<p>Text of " + id + "</p>");
        fields.put("image", image);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SCPViewActivity.class)
                .putExtra("scp", new Document(fields));
        return Robolectric.buildActivity(SCPViewActivity.class, intent).setup().get();
    }

    static String page(SCPViewActivity activity) {
        WebView webView = (WebView) activity.findViewById(R.id.webView);
        return shadowOf(webView).getLastLoadData().data;
    }

    @Test
    public void showsTheDocumentAsAPageWithItsImageOnlyWhenSet() {
        SCPViewActivity withImage = start("scp-x1", "x1.jpg");
        assertEquals("Title scp-x1", withImage.getTitle().toString());
        assertTrue(page(withImage).contains("<p>Text of scp-x1</p>"));
        assertTrue(page(withImage).contains("<img width=\"35%\"  style=\" max-width:\"300\"; \" src=\"http://cdn.apps.scp-viewer.example/scp/images/x1.jpg\""));

        SCPViewActivity noImage = start("scp-x2", null);
        assertTrue(page(noImage).contains("<p>Text of scp-x2</p>"));
        assertFalse(page(noImage).contains("<img"));
    }

    @Test
    public void menuItemStoresThenRemovesTheShownDocument() {
        SCPViewActivity activity = start("scp-x3", null);
        Menu menu = shadowOf(activity).getOptionsMenu();
        MenuItem item = menu.getItem(0);
        assertEquals(activity.getString(R.string.store_on_device), item.getTitle().toString());

        menu.performIdentifierAction(item.getItemId(), 0);
        assertTrue(ScpDataCore.getInstance().hasDocument("scp-x3"));
        assertEquals(activity.getString(R.string.record_saved), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.remove_from_device_store), item.getTitle().toString());

        menu.performIdentifierAction(item.getItemId(), 0);
        assertFalse(ScpDataCore.getInstance().hasDocument("scp-x3"));
        assertEquals(activity.getString(R.string.record_removed), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.store_on_device), item.getTitle().toString());
    }
}
