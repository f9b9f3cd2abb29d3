package com.evdetix.app.fragment.webview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.evdetix.app.R;

/**
 * Shows one web page of the support menu in a WebView; links open in the same view.
 */
public class WebViewFragment extends Fragment {

    public WebViewFragment() {
        // Required empty public constructor
    }

    /**
     * The url is kept in the arguments, so a fragment re-created by the fragment manager loads it
     * again.
     */
    public WebViewFragment(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        setArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_view, container, false);

        ImageView iv_back_btn = view.findViewById(R.id.iv_back_btn);
        WebView wv_web = view.findViewById(R.id.wv_web);

        iv_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        wv_web.setWebViewClient(new WebViewClient());
        wv_web.loadUrl(getArguments().getString("url"));

        return view;
    }
}
