/*
 * Shows a web page full screen in a WebView, with close and back buttons, pull-to-refresh on shop
 * pages, a retry screen and a layout that adjusts to the keyboard. The static factories all go
 * through newInstanceFull, which puts the URL and flags in the arguments bundle. onCreate reads
 * them back, and onViewCreated inflates the WebView, wires the buttons, applies query-string
 * flags, installs settings, cookies and JavaScript bridges, and then loads the page.
 * RedirectWebViewClient is attached in onStart and removed in onStop, so page callbacks only run
 * while the fragment is started. It re-reads URL flags, hands "overlay-webview" links to the
 * deeplink router, and retries a failed load once. Closing depends on shouldCloseApp, tabMode and
 * closeOnBack.
 */
package fullscreen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.inmobi.koral.webview.IKoralRewardsBridge;
import com.inmobi.koral.webview.impl.KoralRewardsBridge;
import com.dorririx.appComponent.activities.di.HomeComponentHolder;
import com.dorririx.common.utils.DeeplinkingUtils;
import com.dorririx.common.utils.DisplayUtils;
import com.dorririx.common.utils.FragmentHeightResolver;
import com.dorririx.common.utils.KeyboardPopupWindow;
import com.dorririx.common.utils.ViewportListener;
import com.dorririx.core.util.DeeplinkRouter;
import com.dorririx.homeImpl.R;
import com.dorririx.homeImpl.web.WebFragmentInterface;
import com.dorririx.homeImpl.web.bridge.AuthenticationBridge;
import com.dorririx.homeImpl.web.bridge.NavigationBridge;
import com.dorririx.homeImpl.web.bridge.NavigationCallback;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;

import di.NetworkConnectionManager;

import activity.ActivityResolver;
import app.analytics4.AnalyticsTracker;
import callbacks.EventCallbacks;
import app.fragment.FragmentUtils;
import app.fragment.InputMethodUtils;
import app.jsbridge.JsBridgeFactory;
import app.jsbridge2.JsBridgeModule;
import app.jsbridge2.JsBridgeTypeNone;
import analytics.Logger;
import resource.ResourceProvider;

import java.lang.ref.WeakReference;
import java.util.Hashtable;
import java.util.Map;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public class FullScreenRedirectFragment extends WebFragmentInterface implements ViewportListener, FragmentManager.OnBackStackChangedListener {

    /**
     * Marker substring: a current URL containing it enables pull-to-refresh, and a swipe reload of
     * such a page clears the WebView history when it finishes.
     */
    private static final String URL_SHOP_PAGE = "shop?open-ext-full=";
    /**
     * Checked in onReceivedError; when there is no connection, the retry layout is shown at once
     * instead of reloading.
     */
    public NetworkConnectionManager networkChecker;
    /**
     * Receives the open_url target taken from overlay-webview links.
     */
    DeeplinkRouter deeplinkHandler;
    private final ResourceProvider resourceProvider;

    private WebView webView;
    private ViewStub webViewStub;
    private ProgressBar progressBar;
    View crossButton;
    View backButton;
    View progressOverlay;
    private View retryButton;
    private ViewGroup retryLayout;
    FrameLayout contentLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView errorMessage;
    private EventCallbacks callbackListener;
    KeyboardPopupWindow keyboardPopupWindow;
    private boolean keepState;

    /**
     * Read from "should_close_app"; when true, leaving the fragment finishes the whole activity
     * instead of popping the fragment.
     */
    private boolean shouldCloseApp = false;
    /**
     * Read from "tabMode"; in tab mode, closing goes through closeFragment, focus gains refresh
     * the page content, and the keyboard margin is reduced by the resolved height.
     */
    private boolean tabMode = false;
    private String initialUrl, userAgent, targetUrl;
    /**
     * showCrossButton, backButtonVisible and closeOnBack are overwritten by the sc, sb and cob
     * query parameters whenever applyUrlParams sees them.
     */
    boolean showCrossButton = true;
    boolean backButtonVisible;
    boolean closeOnBack = true;
    /**
     * currentUrl follows the page last started or finished; loadedUrl is the URL captured when a
     * swipe reload begins, tested in onPageFinished.
     */
    private String currentUrl, loadedUrl;

    /**
     * When true, the fragment is closed as soon as a loading page reports a denied
     * permission with cPerm=false.
     */
    boolean closeOnPermissionDenied;
    /**
     * Pending file chooser callback from the page; set in onShowFileChooser and cleared once a
     * result is delivered.
     */
    private ValueCallback<Uri[]> filePathCallback;
    private boolean isVisibleToUser = false;

    /**
     * Resolved from Koin only on the first getValue call, in addJavascriptBridges.
     */
    private Lazy<JsBridgeFactory> lazyService = KoinJavaComponent.inject(JsBridgeFactory.class);

    /**
     * Set by reloadPage; onPageFinished clears it only when the reloaded URL was a shop page.
     */
    private boolean isReloading = false;

    /**
     * NavigationBridge only gets a weak reference to this callback, so this field keeps it alive
     * for the fragment's lifetime. Close and back requests from the page both go to
     * onBackRequested.
     */
    private final NavigationCallback navBridgeListener = new NavigationCallback() {
        @Override
        public void onClose() {
            FullScreenRedirectFragment.this.onBackRequested();
        }

        @Override
        public void onBack() {
            FullScreenRedirectFragment.this.onBackRequested();
        }
    };

    private final Logger errorLogger;

    /**
     * Dependencies are resolved here because the system recreates fragments through this
     * no-argument constructor.
     */
    public FullScreenRedirectFragment() {
        networkChecker = HomeComponentHolder.INSTANCE.getComponentFactory().invoke().getConnectionManager();
        deeplinkHandler = DeeplinkRouter.getInstance();
        resourceProvider = ResourceProviderComponentHolder.INSTANCE.getComponent().getResourceProvider();
        errorLogger = HomeComponentHolder.INSTANCE.getComponentFactory().invoke().getLogger();
    }

    /**
     * Creates the fragment. The URL is passed in the arguments bundle so that it is
     * available again when the system recreates the fragment.
     *
     * @param url         : The URL need to load
     * @param listener    : The event listener
     */
    public static FullScreenRedirectFragment newInstance(@NonNull String url, EventCallbacks listener) {
        return newInstanceWithCloseFlag(url, listener, false);
    }

    /**
     * Same as newInstanceFull with tab mode off.
     */
    public static FullScreenRedirectFragment newInstanceWithCloseFlag(@NonNull String url, EventCallbacks listener, boolean shouldCloseAppOnBack) {
        return newInstanceFull(url, listener, shouldCloseAppOnBack, false);
    }

    /**
     * Only the bundle values survive a system recreation; callbackListener is a plain field set on
     * this instance.
     */
    public static FullScreenRedirectFragment newInstanceFull(@NonNull String url, EventCallbacks listener, boolean shouldCloseAppOnBack, boolean asTab) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putBoolean("should_close_app", shouldCloseAppOnBack);
        args.putBoolean("tabMode", asTab);
        FullScreenRedirectFragment fragment = new FullScreenRedirectFragment();
        fragment.callbackListener = listener;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentName = "FullScreenRedirect";
        BaseBundle arguments = getArguments();
        if (arguments != null) {
            initialUrl = arguments.getString("url");
            // Unwraps the redirect before anything else reads initialUrl, so button flags and
            // loading use the unwrapped URL.
            initialUrl = DeeplinkingUtils.Companion.unwrapRedirectUrl(initialUrl);
            userAgent = arguments.getString("ua");
            shouldCloseApp = arguments.getBoolean("should_close_app");
            tabMode = arguments.getBoolean("tabMode");
        }
        setActivityUiFlag(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentName = "FullScreenRedirect";
        // Logs a page view each time the view is created, including after returning from the back
        // stack.
        AnalyticsTracker.INSTANCE.logPageView(getContext(), "FullScreenRedirectFragment");
        return inflater.inflate(R.layout.fullscreen_redirect_fragment, container, false);
    }

    @Override
    public void onPause() {
        // Keeps the WebView paused and resumed in step with the fragment.
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        if (webView != null) {
            // The client is installed on every start and removed on stop. onViewCreated runs
            // before the first onStart, so the WebView exists here unless inflation failed.
            webView.setWebViewClient(new RedirectWebViewClient());
        }
        // The popup watches layout changes and reports keyboard height through onViewportChanged;
        // it is released in onStop.
        keyboardPopupWindow.showAndWatchLayout();
        super.onStart();
    }

    @Override
    public void onStop() {
        if (webView != null) {
            // Removing the client stops redirect handling while stopped; keep-screen-on, which the
            // ka parameter may have set, is turned off.
            webView.setWebViewClient(null);
            InputMethodUtils.hideKeyboard(webView);
            webView.setKeepScreenOn(false);
        }
        keyboardPopupWindow.release();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Undoes the listener registration made in onViewCreated.
        requireActivity().getSupportFragmentManager().removeOnBackStackChangedListener(this);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Passes this fragment as the ViewportListener that receives keyboard height changes.
        keyboardPopupWindow = new KeyboardPopupWindow(ActivityResolver.findActivity(getContext()), this);

        // Stores the resolved height in the field; the top margin below uses a separate local from
        // getStatusBarHeight().
        statusBarHeight = FragmentHeightResolver.INSTANCE.resolveHeight(getContext());
        webViewStub = view.findViewById(R.id.web_view_stub);
        progressBar = view.findViewById(R.id.progress_bar);
        crossButton = view.findViewById(R.id.cross_button);
        backButton = view.findViewById(R.id.back_button);
        progressOverlay = view.findViewById(R.id.progress_overlay);
        retryButton = view.findViewById(R.id.retry);
        retryLayout = view.findViewById(R.id.retryLayout);
        contentLayout = view.findViewById(R.id.contentLayout);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        errorMessage = view.findViewById(R.id.error_msg);

        // If inflation fails, webView stays null and the error path below runs.
        try {
            // The stub replaces itself in the layout with the inflated WebView.
            webView = (WebView) webViewStub.inflate();
        } catch (Exception e) {
            errorLogger.logException(e);
        }

        // Without a WebView, only the error message is shown and none of the buttons, clients or
        // bridges are set up.
        if (webView == null) {
            contentLayout.setVisibility(View.GONE);
            errorMessage.setVisibility(View.VISIBLE);
            return;
        }

        int statusBarHeight = getStatusBarHeight();
        // Only FrameLayout parameters get the margin; any other parameter type leaves the layout
        // unchanged.
        if (contentLayout.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) contentLayout.getLayoutParams()).topMargin = statusBarHeight;
        }
        retryButton.setOnClickListener(this::onRetryClicked);

        // One drawable serves as the background of both the cross and back buttons: a 16dp rounded
        // rectangle in translucent black.
        final GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DisplayUtils.dpToPxCeil(16.0F));
        drawable.setColor(resourceProvider.getColor(com.dorririx.common.R.color.black_o_30));
        crossButton.setBackground(drawable);

        getActivity().getSupportFragmentManager().addOnBackStackChangedListener(this);

        crossButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tabMode) {
                    closeFragment();
                } else {
                    exitFragment(true);
                }
            }
        });

        backButton.setBackground(drawable);
        backButton.setOnClickListener(this::onBackClicked);

        // Flags are applied before loading, so sc, sb, cob and ka in the initial URL take effect
        // before the first page appears.
        currentUrl = targetUrl = initialUrl;
        applyUrlParams(targetUrl);
        // Passing true also clears disk-cached files, so each opening fetches fresh content.
        webView.clearCache(true);

        configureWebSettings(webView);
        // Runs after configureWebSettings so that a supplied user agent is not overridden by it.
        setUserAgent(userAgent);
        setupWebChromeClient();
        syncCookies(getContext());
        // Bridges are added before loadUrl because WebView injects JavaScript interfaces on the
        // next page load.
        addJavascriptBridges(webView);
        try {
            Uri uri = Uri.parse(targetUrl);
            if (TextUtils.isEmpty(uri.getScheme())) {
                currentUrl = targetUrl = "http://" + targetUrl;
            }
        } catch (Exception e) {
            errorLogger.logException(e);
        }
        webView.loadUrl(targetUrl, createHeaders());
        swipeRefreshLayout.setColorSchemeResources(com.dorririx.common.R.color.outer_purple_color, com.dorririx.common.R.color.outer_yellow_color, com.dorririx.common.R.color.outer_pink_color, com.dorririx.common.R.color.outer_green_color);
        // The refresh listener is set here, but onPageFinished enables swiping only on shop pages.
        swipeRefreshLayout.setOnRefreshListener(this::reloadPage);
    }

    /**
     * Registers four bridges. The Koral and authentication bridges are built with the webView
     * field, while the interfaces are added to the parameter, which is the same object at the only
     * call site.
     */
    private void addJavascriptBridges(WebView webView) {
        addJsBridge(webView, new KoralRewardsBridge(getContext(), this.webView), IKoralRewardsBridge.Companion.getInterfaceName());
        // The module bridge is registered under the name it reports.
        JsBridgeModule moduleBridge = lazyService.getValue().createJsBridge(JsBridgeTypeNone.INSTANCE, null);
        addJsBridge(webView, moduleBridge, moduleBridge.getName());
        addJsBridge(webView, new NavigationBridge(webView, new WeakReference<>(navBridgeListener)), "navBridge");
        addJsBridge(webView, new AuthenticationBridge(requireActivity(), this.webView), "authenticationBridge");
    }

    private void setUserAgent(String ua) {
        // A null user agent leaves the WebView default in place.
        if (ua != null) {
            webView.getSettings().setUserAgentString(ua);
        }
    }

    /**
     * Last keyboard height applied, so repeated reports of the same height are skipped.
     */
    int bottomInset = 0;
    int statusBarHeight = 0;

    @Override
    public void onViewportChanged(int keyBoardHeight, int topInset) {
        if (bottomInset == keyBoardHeight) return;

        bottomInset = keyBoardHeight;
        FrameLayout.LayoutParams layoutParams =
                (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        layoutParams.bottomMargin = keyBoardHeight;
        if (keyBoardHeight > 0 && tabMode) {
            layoutParams.bottomMargin = keyBoardHeight - FragmentHeightResolver.INSTANCE.resolveHeight(getContext());
        }
        contentLayout.post(() -> applyContentLayoutParams(layoutParams));
    }

    private void setupWebChromeClient() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Progress 100 hides the bar; any lower value, such as 40, shows it.
                if (progressBar != null) {
                    progressBar.setProgress(progress);
                    if (progress == 100) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallbackBack, FileChooserParams fileChooserParams) {
                filePathCallback = filePathCallbackBack;
                Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
                galleryIntent.setType("image/*");
                galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
                activityResultLauncher.launch(Intent.createChooser(galleryIntent, "Select Image"));
                return true;
            }
        });
    }

    /**
     * Registered as a field initializer because AndroidX requires registerForActivityResult to be
     * called before the fragment is created.
     */
    private final ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::handleFileChooserResult
    );

    /**
     * A cancelled pick, or a result without a data URI, delivers null, which WebView treats as no
     * file chosen. Only the single data URI is passed on. Clearing the callback afterwards
     * prevents a second delivery.
     */
    private void handleFileChooserResult(ActivityResult result) {
        // Only deliver a result while a file chooser request is pending
        if (filePathCallback != null) {
            Uri[] uris = null;
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent data = result.getData();
                if (data != null && data.getData() != null) {
                    uris = new Uri[] { data.getData() };
                }
            }
            filePathCallback.onReceiveValue(uris);
            filePathCallback = null;
        }
    }

    private void applyContentLayoutParams(FrameLayout.LayoutParams params) {
        contentLayout.setLayoutParams(params);
    }


    /**
     * Undoes the error state from onReceivedError: the retry layout is hidden and the WebView
     * shown again. It reloads the current URL with headers, or calls reload() when the WebView has
     * no URL.
     */
    private void onRetryClicked(View view) {
        retryLayout.setVisibility(View.GONE);
        webView.clearView();
        String url = webView.getUrl();
        if (url != null) {
            webView.loadUrl(url, createHeaders());
        } else {
            webView.reload();
        }
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * Steps back through WebView history first, and closes the fragment only when there is none.
     */
    private void onBackClicked(View view) {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            onBackRequested();
        }
    }

    /**
     * Swiping is disabled until onPageFinished runs, so a second pull can't start a parallel
     * reload. The URL is saved so that onPageFinished can tell whether a shop page was reloaded.
     */
    private void reloadPage() {
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setRefreshing(true);
        isReloading = true;
        loadedUrl = webView.getUrl();
        webView.loadUrl(webView.getUrl(), createHeaders());
    }

    /**
     * Calls a page-defined window.refreshContent function; its result is ignored and exceptions
     * are logged.
     */
    private void refreshWebContent() {
        if (webView != null) {
            try {
                webView.evaluateJavascript("window.refreshContent();", null);
            } catch (Exception e) {
                errorLogger.logException(e);
            }
        }
    }

    /**
     * Boolean.valueOf gives true only for "true" in any letter case, so "sc=1" hides the cross
     * button. A parameter that is absent leaves its current state. Opaque URIs are skipped because
     * getQueryParameter throws on them. The method runs on every loaded resource, so the flags
     * follow the current page.
     */
    private void applyUrlParams(String url) {
        if (url == null) return;
        Uri uri = Uri.parse(url);
        if (!uri.isHierarchical()) return;
        if (uri.getQueryParameter("sc") != null) {
            showCrossButton = Boolean.valueOf(uri.getQueryParameter("sc"));
            if (showCrossButton) {
                crossButton.setVisibility(View.VISIBLE);
            } else {
                crossButton.setVisibility(View.GONE);
            }
        }

        if (uri.getQueryParameter("cob") != null) {
            closeOnBack = Boolean.valueOf(uri.getQueryParameter("cob"));
        }

        if (uri.getQueryParameter("ka") != null) {
            boolean keepAwake = Boolean.valueOf(uri.getQueryParameter("ka"));
            webView.setKeepScreenOn(keepAwake);
        }

        if (uri.getQueryParameter("sb") != null) {
            backButtonVisible = Boolean.valueOf(uri.getQueryParameter("sb"));
            if (backButtonVisible) {
                backButton.setVisibility(View.VISIBLE);
            } else {
                backButton.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Exceptions from finish are logged instead of being passed on.
     */
    private void finishActivity() {
        if (getActivity() != null) {
            try {
                getActivity().finish();
            } catch (Exception e) {
                errorLogger.logException(e);
            }
        }
    }

    /**
     * Without shouldCloseApp, the WebView is destroyed before this fragment's tag is popped from
     * the parent fragment manager.
     */
    private void exitFragment(boolean backPressed) {
        if (shouldCloseApp) {
            finishActivity();
        } else {
            destroyWebView(backPressed, true);
            FragmentManager manager = getParentFragmentManager();
            FragmentUtils.popByTag(getTag(), getActivity(), true, manager);
        }
    }

    /**
     * The WebView is destroyed only when destroy is true; the tab-mode path in onBackPressed
     * passes false and keeps it.
     */
    private void destroyWebView(boolean backPressed, boolean destroy) {
        if (webView != null && destroy) {
            webView.destroy();
        }
    }

    /**
     * @return Http request headers sent with page loads; currently empty
     */
    private Map<String, String> createHeaders() {
        return new Hashtable<>();
    }

    /**
     * Reached from the page's navigation bridge and from the back button after history runs out.
     * Unlike onBackPressed, it does not check WebView history or closeOnBack.
     */
    void onBackRequested() {
        if (tabMode) {
            closeFragment();
        } else {
            exitFragment(true);
        }
    }

    /**
     * True when the WebView's current URL contains the shop marker; onPageFinished uses it to
     * enable or disable pull-to-refresh.
     */
    public boolean isExtendedShopPage() {
        return webView.getUrl() != null && webView.getUrl().contains(URL_SHOP_PAGE);
    }


    /**
     * While true, onBackPressed returns without acting, and overlay URLs seen at page start or
     * finish are not opened.
     */
    boolean isBackBlocked = false;

    @Override
    public void onFocusChanged(boolean isVisible) {
        if (isVisible) {
            if (tabMode) {
                refreshWebContent();
            }
            isVisibleToUser = true;
        } else {
            isVisibleToUser = false;
        }
    }

    @Override
    public boolean onBackPressed() {
        if (webView == null) {
            return true;
        }

        if (isBackBlocked) {
            return true;
        }
        boolean canGoBack = webView.canGoBack();
        if (canGoBack) {
            webView.goBack();
        } else {
            if (shouldCloseApp) {
                finishActivity();
                return true;
            } else {
                if (tabMode) {
                    destroyWebView(keepState, false);
                    return true;
                } else {
                    if (closeOnBack) {
                        destroyWebView(true, true);
                    }
                    return closeOnBack;
                }
            }
        }
        return false;
    }


    @Override
    public void onBackStackChanged() {

    }

    /**
     * Instances only receive callbacks between onStart and onStop, when they are set on the
     * WebView.
     */
    private class RedirectWebViewClient extends WebViewClient {
        /**
         * pendingRedirectUrl is the last failed URL already retried once; startedOverlayUrl is the
         * URL already checked in onPageStarted, so onPageFinished does not handle it twice.
         */
        String pendingRedirectUrl;
        String startedOverlayUrl;

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            if (webView != null && webView.getUrl() != null) {
                String curUrl = webView.getUrl();
                applyUrlParams(curUrl);
            }
        }

        @Override
        public void onPageFinished(WebView view, final String url) {
            super.onPageFinished(view, url);
            currentUrl = url;
            // Skips overlay handling when onPageStarted already did it for this URL, then resets
            // the marker for the next load.
            if (!url.equals(startedOverlayUrl)) {
                handleOverlayUrl(url);
            }
            startedOverlayUrl = null;
            swipeRefreshLayout.setEnabled(isExtendedShopPage());
            swipeRefreshLayout.setRefreshing(false);
            // After a swipe reload of a shop page, history is cleared so back does not return to
            // entries from before the reload.
            if (isReloading && loadedUrl.contains(URL_SHOP_PAGE)) {
                webView.clearHistory();
                isReloading = false;
            }
            if (webView != null) {
                webView.scrollTo(0, 0);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            CookieManager.getInstance().setAcceptCookie(true);
            if (closeOnPermissionDenied && url.contains("cPerm=false")) {
                closeFragment();
            }

            String curUrl = webView.getUrl();
            if (curUrl != null && curUrl.equals(url)) {
                handleOverlayUrl(url);
                startedOverlayUrl = url;
                currentUrl = url;
            }
        }

        /**
         * A profile card refresh action clears any pending redirect; overlay links are opened only
         * while back is not blocked.
         */
        private void handleOverlayUrl(String url) {
            if (url.contains("action=profile_card_refresh")) {
                clearPendingRedirect();
            }

            if (!isBackBlocked && url.contains("overlay-webview")) {
                openOverlayUrl(url);
            }
        }

        private void clearPendingRedirect() {
        }

        /**
         * For a URL whose open_url parameter is X, the decoded X is passed to the deeplink router;
         * without that parameter nothing happens.
         */
        private void openOverlayUrl(String url) {
            Uri uri = Uri.parse(url);
            String requestedUrl = uri.getQueryParameter("open_url");
            if (requestedUrl != null) {
                deeplinkHandler.handleDeepLink(requireContext(), requestedUrl, null);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if ((pendingRedirectUrl != null && pendingRedirectUrl.equals(failingUrl)) || !networkChecker.isConnected()) {
                retryLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);

            } else {
                view.loadUrl(failingUrl, createHeaders());
                pendingRedirectUrl = failingUrl;
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            super.shouldOverrideUrlLoading(view, url);
            // if overlay-webview url present in the shouldOverrideUrlLoading return from there itself.
            if (url.contains("overlay-webview")) {
                openOverlayUrl(url);
                return true;
            }

            return handleTelLink(url) || handleExternalLink(url);
        }
    }
}
