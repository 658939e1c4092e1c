/*
 * Shows a login page in a WebView and turns its special links into login state. newInstance stores
 * the start and fallback URLs as arguments, onCreate reads them back, onCreateView sets up the
 * WebView with the inner client, and onStart loads the start URL. The client intercepts links with
 * the vlinternal scheme to save or remove the client token in the default SharedPreferences, then
 * either opens UniverseActivity or reloads the authentication page through changeUrl. Load errors
 * and a blank authentication page switch the WebView to the fallback URL.
 */
package com.velrotor.areader.authentication;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.velrotor.reader.Application;
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities;
import com.velrotor.reader.base.tracking.TrackingUtilities;
import com.velrotor.reader.base.utils.L;

import dk.velrotor.news_modules.UniverseActivity;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import no.austagderblad.areader.R;

public class AmediaWebFragment extends Fragment {

    private static final String TAG = AmediaWebFragment.class.toString();

    private WebView webView;
    private String url;
    private String fallbackUrl;
    private ProgressBar progressBar;

    /**
     * prefsUrl is a format pattern whose first two %s slots get the customer prefix resource and
     * the stored unique id, in that order. For example "login?c=%s&u=%s" with "abc" and "42" gives
     * "login?c=abc&u=42", and a stored token "t" makes it "login?c=abc&u=42&client_token=t", so
     * the pattern must already contain a query. A null webView returns before anything is read.
     */
    public static void changeUrl(WebView webView, String prefsUrl) {
        L.log("Login", "AmediaWebFragment changeUrl");
        String url;
        if (webView == null) {
            return;
        }
        //get Aid customer
        String aid_customer = Application.getContext().getResources().getString(R.string.customer_prefix);

        //get unique id
        String unique_id = ReaderPreferenceUtilities.getString("preference_unique_id");

        //format the URL
        url = String.format(prefsUrl, aid_customer, unique_id);

        //check for client_token and add if exists
        String client_token = ReaderPreferenceUtilities.getString("client_token");
        // An empty stored token is treated like a missing one.
        if (client_token != null && client_token.length() > 0) {
            url += "&client_token=" + client_token;
        }

        webView.loadUrl(url);
    }

    public static AmediaWebFragment newInstance(String url, String fallbackUrl) {
        Bundle args = new Bundle();
        args.putString("extra_url", url);
        args.putString("extra_fallback_url", fallbackUrl);
        AmediaWebFragment fragment = new AmediaWebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The strings put with putString in newInstance are read back here, so the fragment must
        // be created through newInstance; without arguments getArguments() is null.
        this.url = (String) getArguments().getSerializable("extra_url");
        this.fallbackUrl = (String) getArguments().getSerializable("extra_fallback_url");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.web_detail_layout, container, false);

        // Height is in pixels and the limit is inclusive: a 1920-pixel display is scaled to 0.75,
        // a 2400-pixel one is not. Scaling changes only how the view is drawn, around its centre,
        // not its layout size.
        if (getActivity().getWindowManager().getDefaultDisplay().getHeight() <= 1920) {

            //scale down view on screens up to 1920 pixels high
            view.setScaleX(0.75f);
            view.setScaleY(0.75f);
        }

        webView = view.findViewById(R.id.web_view);
        // The client must be in place before the first load in onStart, or vlinternal links would
        // not be intercepted.
        webView.setWebViewClient(new OAuth2WebFragmentClient());
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowContentAccess(true);

        progressBar = view.findViewById(R.id.progress_bar);
        // The spinner stays visible until onPageFinished hides it.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.bringToFront();

        L.log("Login", "onCreateView end");

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        L.log("Login", "AmediaWebFragment onStart  loadurl: " + url);
        // Runs each time the fragment starts again, such as on return from another activity, so
        // the page restarts at the initial URL.
        webView.loadUrl(url);
        L.log("Login", "AmediaWebFragment onStart  url loaded");
    }

    public class OAuth2WebFragmentClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            L.log("Login", "AmediaWebFragment shouldOverrideUrlLoading");
            androidx.fragment.app.FragmentActivity activity = getActivity();

            boolean overrideLoading = false;
            try {
                URI uri = new URI(url);

                if(uri.getScheme().equals("vlinternal")) {
                    if (uri.getHost().equals("oauth")) {

                        // Parse the query parameters
                        String[] split = uri.getQuery().split("&");
                        Map<String, String> map = new HashMap<String, String>();
                        for (int i = 0; i < split.length; ++i) {
                            String[] keyValue = split[i].split("=", 2);
                            map.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
                        }

                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Application.getContext());

                        if (map.containsKey("client_token")) {
                            // We have got a client token
                            String client_token = map.get("client_token");
                            // commit writes synchronously, so the token is stored before the
                            // tracking update and the activity start that follow.
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("client_token", client_token);
                            editor.commit();
                            TrackingUtilities.INSTANCE.updateLoginState();

                            // A detached fragment has no activity; the token is still saved, but
                            // no screen is opened.
                            if (activity != null) {
                                Intent intent = new Intent(activity, UniverseActivity.class);
                                startActivity(intent);

                            }
                        }

                        // Only the key's presence counts. If one link carries both keys, the login
                        // branch runs first, and this branch then removes the token it just saved.
                        if (map.containsKey("logout")) {
                            //remove current client_token
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.remove("client_token");
                            editor.commit();
                            clearUserPreferences();
                            TrackingUtilities.INSTANCE.updateLoginState();
                            // Reloads the authentication page from the same pattern resource, so
                            // the user sees the login page again.
                            changeUrl(view, getResources().getString(R.string.aid_url_authenticate_oauth));
                        }
                    }
                    overrideLoading = true;
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }

            return overrideLoading;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            // Pages can finish after the fragment is detached, and getResources would then throw.
            if (!isAdded())
                return;

            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }

            String authentication_url = getResources().getString(R.string.aid_url_authenticate_oauth);
            // The resource must contain "?"; otherwise indexOf returns -1 and substring throws.
            authentication_url = authentication_url.substring(0, authentication_url.indexOf("?"));

            // URL without parameters
            int queryStart = url.indexOf("?");
            String notParamUrl = "";
            // A URL without "?" leaves notParamUrl empty, so it never matches the authentication
            // base and never triggers the fallback. "login?c=a" becomes "login".
            if (queryStart > 0) {
                notParamUrl = url.substring(0, queryStart);
            }

            // A content height of 0 means the page rendered nothing.
            if (view.getContentHeight() == 0 && notParamUrl.equals(authentication_url)) {
                // The authentication page rendered nothing, load the fallback URL instead

                webView.loadUrl(fallbackUrl);
            }
        }

        @Override
        public void onReceivedError (WebView view,
                                     int errorCode,
                                     String description,
                                     String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Any load error, including ones from subresources on older platforms, replaces the
            // page with the fallback, unless the fallback itself failed.
            if (!fallbackUrl.equals(failingUrl)) {
                webView.loadUrl(fallbackUrl);
            }
        }

        /**
         * Removes one key per entry of the string array, each prefixed with "user_data_custom_",
         * from the "user_preferences" file opened in private mode (0). For example the entry
         * "name" removes "user_data_custom_name". commit finishes before the tracking update in
         * the logout branch.
         */
        private void clearUserPreferences() {
            Context context = Application.getContext();
            SharedPreferences.Editor editor = context.getSharedPreferences("user_preferences", 0).edit();
            String[] user_data_custom = context.getResources().getStringArray(R.array.authenticate_user_data_custom);

            for (String field : user_data_custom) {
                editor.remove("user_data_custom_" + field);
            }

            editor.commit();
        }
    }
}
