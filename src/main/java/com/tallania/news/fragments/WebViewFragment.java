/*
 * Shows one web page inside a fragment, with a loading view over it until the page is ready, and
 * then runs a script that hides parts of the page. newInstance stores the URL and a tag in the
 * arguments. onCreateView inflates the layout, configures the WebView and shows the loading view.
 * onActivityCreated reads the arguments back, reports an event, attaches both clients and starts
 * the load. When progress reaches 100, the Chrome client injects getDomOperationStatements and
 * hides the loading view. onDetach destroys the WebView.
 */
package com.tallania.news.fragments;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tallania.news.view.ShowImageWebView;
import com.tallania.news.wushan.R;
import com.ut.UT;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.flashday.library.debug.DEBUG;

public class WebViewFragment extends BaseFragment {

    private static final String TAG = "WebViewFragment";
    private ShowImageWebView mWebView;
    private static final String KEY_URL = "key_url";
    private static final String KEY_TAG = "key_tag";
    private View mViewLoading;
    private String mUrl;
    private String mTag;

    /**
     * Keeping url and tag in the arguments Bundle lets them survive fragment re-creation.
     * onActivityCreated reads both keys back.
     */
    public static WebViewFragment newInstance(String url, String tag) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        args.putString(KEY_TAG, tag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewLayoutID() {
        return 0;
    }

    @Override
    protected void init() {

    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The fragment_help layout must contain both web_news, cast to ShowImageWebView, and
        // list_loading_view, which is looked up below.
        View view = inflater.inflate(R.layout.fragment_help, null);
        mWebView = (ShowImageWebView) view.findViewById(R.id.web_news);
        mWebView.setVerticalScrollBarEnabled(false);

        final WebSettings settings = mWebView.getSettings();

        // Every load goes to the network and skips the HTTP cache. Pinch zoom stays on while the
        // on-screen zoom buttons are hidden.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // A wide viewport together with overview mode lays the page out at its own viewport width
        // and zooms it out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setDisplayZoomControls(false);

        settings.setLoadsImagesAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setLoadWithOverviewMode(true);

        mViewLoading = view.findViewById(R.id.list_loading_view);
        // The loading view stays visible from creation until onPageFinished or progress 100 hides
        // it.
        showLoading(true);
        return view;
    }

    /**
     * This works only after onCreateView has assigned mViewLoading. INVISIBLE keeps the view's
     * space in the layout.
     */
    public void showLoading(boolean showLoading) {
        this.mViewLoading.setVisibility( (showLoading)?View.VISIBLE:View.INVISIBLE );
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This assumes the fragment was built through newInstance, because otherwise getArguments
        // has nothing to read.
        final Bundle data = getArguments();
        this.mUrl = data.getString(KEY_URL);
        this.mTag = data.getString(KEY_TAG);

        // The event name is TAG followed by the tag, so tag "local" gives "WebViewFragmentlocal".
        UT.Ext.commitEvent(123, TAG + this.mTag );

        mWebView.requestFocus();

        // Both clients are set before loadUrl so that the first load already reports start,
        // progress and finish.
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(mSearchChromeClient);

        loadUrl();
    }

    private void loadUrl(){
        mWebView.loadUrl(mUrl);
    }

    @Override
    public void onResume() {

        // WebView.onResume exists from Honeycomb on and is called reflectively. Any reflection
        // failure is printed and swallowed, so super.onResume still runs.
        if (null != mWebView && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                Method onResumeMethod = mWebView.getClass().getMethod("onResume");
                onResumeMethod.invoke(mWebView, (Object[]) null);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if( null != mWebView ){
            mWebView.reload();
            mWebView.destroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Each time progress reaches 100, the DOM script is loaded as a javascript: URL into the
     * current page and the loading view is hidden.
     */
    private WebChromeClient mSearchChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            DEBUG.e(TAG, "on page progress changed and progress is " + newProgress);
            if( newProgress == 100 ) {
                mWebView.loadUrl(getDomOperationStatements());
                showLoading(false);
            }
        }
    };

    /**
     * Builds a javascript: URL. When the page's $ ready handler fires, it sets #wrapper's top to 0
     * and hides every element matching the six class selectors. The page itself must define $.
     */
    public static String getDomOperationStatements() {
        final StringBuilder mStringBuilder = new StringBuilder();
        mStringBuilder.append("javascript:$(function(){" +
                        "$('#wrapper').css('top','0');" +
                        "(function(){" +
                        "function screenFilter(dom){" +
                        "$(dom).hide();" +
                        "};" +
                        "screenFilter('.iscroll_header');" +
                        "screenFilter('.listTransBottom');" +
                        "screenFilter('.toposBAKFDGg');" +
                        "screenFilter('.osBAKFDGg');" +
                        "screenFilter('.column_2');" +
                        "screenFilter('.play_page_header');" +
                        "})()});"
        );
        return mStringBuilder.toString();
    }

    /**
     * shouldOverrideUrlLoading defers to the base WebViewClient, so followed links keep loading
     * inside this WebView.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // JavaScript is switched on again at every page start and finish, as well as once in
            // onCreateView.
            view.getSettings().setJavaScriptEnabled(true);

            super.onPageFinished(view, url);
            showLoading(false);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            view.getSettings().setJavaScriptEnabled(true);
            // Each navigation, including links followed in the page, shows the loading view again.
            showLoading(true);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

}
