/*
 * Drives the document viewer under Robolectric: it shows a stored document as HTML in its WebView,
 * with an image only when the document names one, and its first menu item toggles the document
 * between removed from and kept in the device store.
 */
package org.dradato.scpdatabase.scpview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import com.dradato.polydata.storage.snappydb.PolyDataSnappyDbStorage;

import org.dradato.scpdatabase.R;
import org.dradato.scpdatabase.core.ScpDataCore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts SCPViewActivity, after the app's own start, with a bundled document.
 */
@RunWith(RobolectricTestRunner.class)
public class SCPViewActivityTest {

    static SCPViewActivity start(String bundledId) {
        // Reads the bundled document from the "scp" store that the app's start filled and hands it
        // to the activity as the "scp" extra, a Parcelable Document.
        PolyDataSnappyDbStorage storage = new PolyDataSnappyDbStorage(RuntimeEnvironment.getApplication(), "scp");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SCPViewActivity.class)
                .putExtra("scp", storage.getDocument(bundledId));
        // setup takes the activity through create, start and resume, so its page and menu exist on
        // return.
        return Robolectric.buildActivity(SCPViewActivity.class, intent).setup().get();
    }

    static String page(SCPViewActivity activity) {
        // The HTML the activity last handed to loadDataWithBaseURL on its webView.
        return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void showsTheDocumentAsAPageWithItsImageOnlyWhenSet() {
        SCPViewActivity withImage = start("scp-001");
        // The activity title comes from the document's title field.
        assertEquals("SCP-001 The Quiet Lamp", withImage.getTitle().toString());
        assertTrue(page(withImage).contains("<p>A desk lamp that gives light only while nobody speaks in the room.</p>"));
        // The image tag is built from the document's image value, scp-001.jpg, and floated right.
        assertTrue(page(withImage).contains("src=\"http://cdn.apps.scp-viewer.example/scp/images/scp-001.jpg\" align=\"right\""));
        // Loaded as a page, not a data URL, so the style's '#' cannot cut it short.
        assertTrue(page(withImage).endsWith("</body></html>"));

        SCPViewActivity noImage = start("scp-002");
        assertTrue(page(noImage).contains("<p>A stairwell whose count of steps grows by one after each visit.</p>"));
        // scp-002 names no image, so the page has no img tag at all.
        assertFalse(page(noImage).contains("<img"));
    }

    @Test
    public void menuItemRemovesThenStoresTheShownDocument() {
        SCPViewActivity activity = start("scp-003");
        // The shown document is in the store, so the first item offers removal.
        Menu menu = shadowOf(activity).getOptionsMenu();
        MenuItem item = menu.getItem(0);
        assertEquals(activity.getString(R.string.remove_from_device_store), item.getTitle().toString());

        menu.performIdentifierAction(item.getItemId(), 0);
        // The tap removes scp-003 from the shared core, shows a toast, and switches the item to
        // storing with the add icon.
        assertFalse(ScpDataCore.getInstance().hasDocument("scp-003"));
        assertEquals(activity.getString(R.string.record_removed), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.store_on_device), item.getTitle().toString());
        assertEquals(R.drawable.add, shadowOf(item.getIcon()).getCreatedFromResId());

        // A second tap stores the same document back and flips the item to removal again.
        menu.performIdentifierAction(item.getItemId(), 0);
        assertTrue(ScpDataCore.getInstance().hasDocument("scp-003"));
        assertEquals(activity.getString(R.string.record_saved), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.remove_from_device_store), item.getTitle().toString());
        assertEquals(R.drawable.remove, shadowOf(item.getIcon()).getCreatedFromResId());
    }
}
