/*
 * Shows one document, taken from the launching intent's "scp" extra. The screen is titled from its
 * "title" value, and an SCPContentFragment receives the same document through its arguments. A
 * single always-visible menu item toggles whether the document is kept in ScpDataCore's store.
 * After each toggle, updateStoreIcon sets the item's icon and title to match whether the document
 * is now stored.
 */
package org.dradato.scpdatabase.scpview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.dradato.polydata.Document;
import com.dradato.ui.SingleFragmentActivity;

import org.dradato.scpdatabase.R;
import org.dradato.scpdatabase.core.ScpDataCore;

/**
 * Displays scp as web page
 */
public class SCPViewActivity extends SingleFragmentActivity {

    /**
     * Assigned in onCreateOptionsMenu; updateStoreIcon dereferences it, so it must not run before
     * the menu is built.
     */
    MenuItem storeMenuItem;

    @Override
    protected boolean isBaseFeatureEnabled() {
        return false;
    }

    @Override
    public Fragment createFragment() {
        SCPContentFragment scpContentFragment = new SCPContentFragment();
        Bundle arguments = new Bundle();
        // The fragment reads the document back from these arguments under the same "scp" key.
        arguments.putParcelable("scp", getDocument());
        scpContentFragment.setArguments(arguments);
        return scpContentFragment;
    }

    @Override
    protected boolean isExtraFeatureEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "title" value becomes the text "null" through the "" concatenation.
        setTitle(getDocument().get("title") + "");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        storeMenuItem = menu.add(R.string.store_on_device).setIcon(R.drawable.save).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Presence in the store decides the action: the first tap on an unsaved document
                // saves it, and a second tap removes it again.
                String documentId = getDocument().getId();
                if (ScpDataCore.getInstance().hasDocument(documentId)) {
                    ScpDataCore.getInstance().removeDocument(documentId);
                    Toast.makeText(SCPViewActivity.this, R.string.record_removed, Toast.LENGTH_LONG).show();
                } else {
                    ScpDataCore.getInstance().saveDocument(getDocument());
                    Toast.makeText(SCPViewActivity.this, R.string.record_saved, Toast.LENGTH_LONG).show();
                }
                // Refreshes the icon after the store changed, so the next tap's meaning is shown.
                updateStoreIcon();
                return true;
            }
        });
        MenuItemCompat.setShowAsAction(storeMenuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        // Sets the starting state, so an already stored document opens with the remove icon.
        updateStoreIcon();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected Document getDocument() {
        // Requires the intent extras to contain a Parcelable under "scp"; it is read again on
        // every call.
        return getIntent().getExtras().getParcelable("scp");
    }

    protected void updateStoreIcon() {
        Document document = getDocument();
        String documentId = document.getId();
        // Both icon and title follow store membership, offering removal when stored and saving
        // otherwise.
        if (ScpDataCore.getInstance().hasDocument(documentId)) {
            storeMenuItem.setIcon(R.drawable.remove);
            storeMenuItem.setTitle(R.string.remove_from_device_store);
        } else {
            storeMenuItem.setIcon(R.drawable.add);
            storeMenuItem.setTitle(R.string.store_on_device);
        }
    }

}
