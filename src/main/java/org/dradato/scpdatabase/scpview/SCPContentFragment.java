/*
 * Renders one document, received in the fragment arguments under "scp", as an HTML page in a
 * WebView with a transparent background and white text. The document's "scp" value becomes the
 * page body. When the document has an "image" value, an image from the fixed remote image path is
 * floated right at 35% width beside that body.
 */
package org.dradato.scpdatabase.scpview;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dradato.polydata.Document;
import com.dradato.ui.WebViewHelper;

import org.dradato.scpdatabase.R;

public class SCPContentFragment extends Fragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view, container, false);
        WebView webView = view.findViewById(R.id.webView);
        WebViewHelper.setup(webView);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setBackgroundColor(Color.TRANSPARENT);

        Document document = getDocument();
        // Concatenating with "" turns the value into a string, so a missing "scp" value shows as
        // the text "null".
        String scpPart = document.get("scp") + "";
        // The image name is appended to the fixed base path as is, without escaping.
        String imageUrl = "http://cdn.apps.scp-viewer.example/scp/images/" + document.get("image");
        // a missing image leaves the url ending with "/null"
        if (imageUrl.endsWith("/null")) {
            // With a null base URL the page has no origin, so relative links inside the scp text
            // have nothing to resolve against.
            webView.loadDataWithBaseURL(null, "<html><head>     <meta name=\"viewport\" content=\"width=device-width\" />\n" +
                    " <style>  body {margin:0;padding:0; color: #fff;} div { word-wrap: break-word;} </style>" +
                    " </head><body> " + scpPart + "</body></html>",
                    "text/html", "UTF-8",
                    null);

        } else {
            webView.loadDataWithBaseURL(null, "<html><head>     <meta name=\"viewport\" content=\"width=device-width\" />\n" +
                    "  <style>  body {margin:0;padding:0; color: #fff;} div { word-wrap: break-word;} </style>" +
                    " </head><body>  <img width=\"35%\"  style=\" max-width:\"300\"; \" src=\"" + imageUrl + "\" align=\"right\" > " + scpPart + "</body></html>",
                    "text/html", "UTF-8",
                    null);
        }
        return view;
    }

    /**
     * Requires arguments holding a Parcelable under "scp", as SCPViewActivity.createFragment
     * supplies.
     */
    protected Document getDocument() {
        return getArguments().getParcelable("scp");
    }

}
