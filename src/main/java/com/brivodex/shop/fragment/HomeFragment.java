/*
 * Shows the shop's home page in a custom WebView and turns taps on its links into native screens.
 * Both initView and initData first require a stored token; when it is null or empty they show a
 * toast and call MainActivity.to_login() instead. The page address is url_main with /token/<token>
 * appended. Every link is intercepted and routed by substrings of its rewritten address and by
 * flags in ConfigValue.userinfo. A pull-to-refresh layout wraps the page and reloads it.
 */
package com.brivodex.shop.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baoyz.widget.PullRefreshLayout;
import com.brivodex.shop.R;
import com.brivodex.shop.activity.MainActivity;
import com.brivodex.shop.activity.jiameng.DlxsgwActivity;
import com.brivodex.shop.activity.order.ProductInfoActivity;
import com.brivodex.shop.activity.team.SearchTeamActivity;
import com.brivodex.shop.activity.web.WebChromeActivity;
import com.brivodex.shop.activity.web.WebChromeDownloadActivity;
import com.brivodex.shop.config.ConfigValue;
import com.brivodex.shop.utils.TokenUtils;
import com.brivodex.shop.utils.Utils;
import com.brivodex.shop.webview.MyWedView;

import org.apache.commons.lang3.StringUtils;

public class HomeFragment extends BaseFragment {

    private MyWedView webView;
    private View rootView;
    private PullRefreshLayout pullRefreshLayout;
    private float lastY;
    /**
     * Set in onAttach by casting the context, so attaching this fragment to any other activity
     * throws ClassCastException there.
     */
    private MainActivity mainActivity;

    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Inflates once and returns the same view on later calls, so the WebView and its page survive
     * the fragment's view being torn down and rebuilt. A view can have only one parent, so the
     * cached view is first removed from its previous container; adding it to a new container while
     * it is still attached would throw IllegalStateException.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 复用已创建的视图，先从旧的父容器中移除
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_home, container, false);
        }
        return rootView;
    }

    @Override
    protected void initData() {
        if (StringUtils.isEmpty(TokenUtils.getToken(mcontext))) {
            Utils.showToast(mcontext, getResources().getString(R.string.tips_login));
            mainActivity.to_login();
        }
    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void initView() {
        if (StringUtils.isEmpty(TokenUtils.getToken(mcontext))) {
            Utils.showToast(mcontext, getResources().getString(R.string.tips_login));
            mainActivity.to_login();
        } else {

            // getView() is non-null only after onCreateView has returned, so initView must run
            // after it.
            webView = (MyWedView) getView().findViewById(R.id.webView);
            webView.setWebviewSettings();
            // With token abc, the loaded path ends in index/index/platform/h5/token/abc.
            webView.loadUrl(ConfigValue.url_main + "/token/" + TokenUtils.getToken(mcontext));

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // pullRefreshLayout is assigned further down this method; page callbacks
                    // arrive later on the UI thread, after initView has finished, so it is set by
                    // then.
                    pullRefreshLayout.setRefreshing(true);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Checked before the URL: while status_daili is anything but "1", including
                    // null, every link opens DlxsgwActivity. ConfigValue.userinfo itself must
                    // already be set.
                    if (!"1".equals(ConfigValue.userinfo.getStatus_daili())) {
                        Intent intent = new Intent(mainActivity, DlxsgwActivity.class);
                        startActivity(intent);
                    } else if (url.startsWith(ConfigValue.APP_IP)) {
                        String tokenUrl = Utils.shenshuoUrlToken(url);
                        if (tokenUrl.contains("index/index")) {
                            view.loadUrl(tokenUrl);
                        } else if (tokenUrl.contains("product/products")) {
                            // The product list is not opened as a page; MainActivity switches to
                            // its page 1 instead.
                            mainActivity.setCurrentPage(1);
                        } else if (tokenUrl.contains("product/product_info")) {
                            Intent intent = new Intent(getActivity(), ProductInfoActivity.class);
                            intent.putExtra("url", tokenUrl);
                            startActivity(intent);
                        } else if (tokenUrl.contains("user/myteam")) {
                            // A team id counts only if it is non-null, non-empty and not "0"; for
                            // null the first test passes and the second rejects it.
                            if (!"".equals(ConfigValue.userinfo.getTeam_id()) && ConfigValue.userinfo.getTeam_id() != null && !"0".equals(ConfigValue.userinfo.getTeam_id())) {
                                Intent intent = new Intent(mainActivity, WebChromeActivity.class);
                                intent.putExtra("url", tokenUrl);
                                startActivity(intent);
                            } else {
                                // Users with is_old "1" and no team get a toast built from the
                                // company contact fields instead of the team search screen.
                                if ("1".equals(ConfigValue.userinfo.getIs_old())) {
                                    String tips_tst = "2017年4月7日前加入的销售人员，由战略合作伙伴直接管理，详请咨询" + ConfigValue.userinfo.getCompany_legal_person() + "，手机号码：" + ConfigValue.userinfo.getCompany_tel();
                                    Utils.showToast(mcontext, tips_tst);
                                } else {
                                    Intent intent = new Intent(mainActivity, SearchTeamActivity.class);
                                    intent.putExtra("url", tokenUrl);
                                    startActivity(intent);
                                }
                            }

                        } else {
                            Intent intent = new Intent(mainActivity, WebChromeActivity.class);
                            intent.putExtra("url", tokenUrl);
                            startActivity(intent);
                        }
                    } else {
                        // Links off APP_IP are passed on with the original, unrewritten URL.
                        Intent intent = new Intent(mainActivity, WebChromeDownloadActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }
                    // Returning true for every URL stops the WebView from navigating by itself;
                    // only the index/index branch loads anything in this view.
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    pullRefreshLayout.setRefreshing(false);

                    super.onPageFinished(view, url);
                }
            });

            webViewScroolChangeListener();


            pullRefreshLayout = (PullRefreshLayout) getView().findViewById(R.id.pullRefreshLayout);
            pullRefreshLayout.setRefreshStyle(4);
            pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The reload starts after a 1000 ms delay and the spinner is cleared at once;
                    // onPageStarted then shows it again until onPageFinished.
                    pullRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            webView.reload();
                            pullRefreshLayout.setRefreshing(false);
                        }
                    }, 1000);
                }


                @Override
                public void onMove(boolean ismove) {

                }
            });

            pullRefreshLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            lastY = event.getY();
                            break;

                    }
                    // Returning false leaves the event unconsumed, so the layout still handles the
                    // pull gesture.
                    return false;
                }
            });
        }

    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach precedes onCreateView, so mainActivity is set before any view is built.
        mainActivity = (MainActivity) context;
    }
    private void webViewScroolChangeListener() {
        webView.setOnCustomScroolChangeListener(new MyWedView.ScrollInterface() {
            @Override
            public void onSChanged(int l, int t, int oldl, int oldt) {
            }
        });
    }
}
