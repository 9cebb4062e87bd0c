/*
 * Tab fragment that shows the team page from ConfigValue.url_myteam, with the user's token as a
 * "/token/" path segment. The root view is inflated once and kept across view re-creations, while
 * the WebView setup in initView runs each time BaseFragment.onActivityCreated calls it. The
 * refresh spinner follows page loads: it starts in onPageStarted and stops in onPageFinished. A
 * pull waits one second, reloads and hides the spinner. Every link the page follows opens a
 * separate screen instead of loading here.
 */
package com.brivodex.shop.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baoyz.widget.PullRefreshLayout;
import com.brivodex.shop.R;
import com.brivodex.shop.activity.team.EditTeamActivity;
import com.brivodex.shop.activity.team.ExitTeamActivity;
import com.brivodex.shop.activity.web.WebChromeActivity;
import com.brivodex.shop.config.ConfigValue;
import com.brivodex.shop.utils.TokenUtils;
import com.brivodex.shop.utils.Utils;
import com.brivodex.shop.webview.MyWedView;

/**
 * 我的团队: the h5 team page with pull-to-refresh; its links open the team screens.
 */
public class TeamFragment extends BaseFragment {

    private MyWedView webView;
    private View rootView;
    private PullRefreshLayout pullRefreshLayout;

    /**
     * The framework needs this empty public constructor to re-create the fragment.
     */
    public TeamFragment() {
    }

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
            // attachToRoot is false because the fragment manager adds the returned view to
            // container itself.
            rootView = inflater.inflate(R.layout.fragment_team, container, false);
        }
        return rootView;
    }

    @Override
    protected void initView() {
        pullRefreshLayout = (PullRefreshLayout) rootView.findViewById(R.id.pullRefreshLayout);
        webView = (MyWedView) rootView.findViewById(R.id.webView);
        webView.setWebviewSettings();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shows the spinner for every load, the first load and each pull reload alike.
                pullRefreshLayout.setRefreshing(true);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent;
                // Links are matched with contains, in this order. An edit-team link opens
                // EditTeamActivity and an exit-team link opens ExitTeamActivity, both with no
                // extras. Any other link opens WebChromeActivity with the token added.
                if (url.contains("user/editteam")) {
                    intent = new Intent(mcontext, EditTeamActivity.class);
                } else if (url.contains("user/exit_team")) {
                    intent = new Intent(mcontext, ExitTeamActivity.class);
                } else {
                    intent = new Intent(mcontext, WebChromeActivity.class);
                    intent.putExtra("url", Utils.shenshuoUrlToken(url));
                }
                startActivity(intent);
                // Returning true keeps the team page loaded here, so the WebView never navigates
                // away from it.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                pullRefreshLayout.setRefreshing(false);
                super.onPageFinished(view, url);
            }
        });

        pullRefreshLayout.setRefreshStyle(4);
        pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload is posted after 1000 ms. The spinner is hidden right after reload()
                // is called, and onPageStarted shows it again while the reloaded page loads.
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
    }

    @Override
    protected void initData() {
        // The token is read once per initData call. A pull-to-refresh reloads this same url.
        webView.loadUrl(ConfigValue.url_myteam + "/token/" + TokenUtils.getToken(mcontext));
    }
}
