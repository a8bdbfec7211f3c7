/*
 * Shows one news article and its comments on a single screen. The article page loads in a WebView
 * that sits as the header of a paging comment list. The article comes either from a serialized
 * extra or from a push notification's JSON payload, and onResume turns it into the page URL and a
 * comment thread id. When a page load finishes without error, script injected into the page
 * collects image URLs into Imgs and routes image taps to a viewer. The same step then unlocks the
 * bottom actions (text size, share, like, write comment) and loads the first page of comments.
 * Shares and comment posts reuse the shared loading dialog, the ne entity and commentid.
 */
package com.fendevan.jingdu.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.fendevan.jingdu.MainActivity;
import com.fendevan.jingdu.MyConstants;
import com.fendevan.jingdu.R;
import com.fendevan.jingdu.adapter.CommentAdapter;
import com.fendevan.jingdu.bean.CommentEntity;
import com.fendevan.jingdu.bean.NewsEntity;
import com.fendevan.jingdu.dialog.ChangeTextsizeDialog;
import com.fendevan.jingdu.dialog.LoadingDialog;
import com.fendevan.jingdu.dialog.NewsPl_Dialog;
import com.fendevan.jingdu.dialog.ShareToDialog;
import com.fendevan.jingdu.imgshow.ImageShow;
import com.fendevan.jingdu.utils.GsonUtil;
import com.fendevan.jingdu.utils.Util;
import com.fendevan.jingdu.xlistview.XListView;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the list's pull listener so that load-more events fetch further comment pages;
 * pull-to-refresh is switched off in findviewbyid.
 */
public class NewsShowActivity extends Activity implements XListView.IXListViewListener {

    public static final String APP_ID = MyConstants.Config.APP_ID;
    /**
     * One HTTP client is shared by the comment-count, comment-list, post and like requests; the
     * picture download makes its own.
     */
    private FinalHttp fh = new FinalHttp();
    private CommentAdapter adapter;
    private NewsEntity ne;
    private Context context;
    private XListView lv;
    private LinearLayout bottomnav;
    private LayoutInflater inflater;
    /**
     * Holds only the page most recently parsed, and is replaced on every response.
     */
    private List<CommentEntity> CommentList = new ArrayList<CommentEntity>();
    /**
     * Backs the adapter, which is built with this exact list, so it must only be changed in place
     * (clear, addAll, add) and never reassigned, or the list view stops seeing updates.
     */
    private List<CommentEntity> AllCommentList = new ArrayList<CommentEntity>();
    /**
     * Filled by the page script through showSource with the src of every img inside the article
     * content; doshare and the image viewer read it.
     */
    private ArrayList<String> Imgs = new ArrayList<String>();
    private WebView webview;
    private RelativeLayout weblayout, refreshlayout;
    /**
     * Set by onReceivedError and cleared only by the retry click in showerrpage, so one failed
     * resource keeps every later finished load showing the error page until the user retries.
     */
    private boolean iserror = false;
    private ImageView back, shareimg, txtsizeset, writepl, dingimg, loadimg;
    private EditText writepledittext;
    /**
     * commentid is built in onResume; downpicname caches the file name of an already downloaded
     * share picture so repeat shares skip the download.
     */
    private String catid, tssetstr, commentid = "", plcontent = "", thumb = "", downpicname = "";
    private WebSettings webSettings;
    private ShareToDialog sharedialog;
    private TextView plimg, wechat, wxpyq, sharecancel, tv_ding, loadtxt;
    private ProgressBar webloadprogressbar;
    private ChangeTextsizeDialog ctd;
    private SharedPreferences preferences;
    private Dialog dialog;
    private NewsPl_Dialog pldialog;
    private Button cancel, postpl;
    private IWXAPI api;
    private Animation animation;

    /**
     * True when the screen was opened from a push click, so that back leads to MainActivity
     * instead of just closing.
     */
    private boolean openmainactivity = false;
    /**
     * Counts move events of the current touch so that a plain tap does not overwrite scrollheight.
     */
    private int index = 0;

    private Bitmap sharebitmap;
    /**
     * page is the last comment page requested; webviewheight and scrollheight feed the toggle in
     * plimglistener.
     */
    private int page = 1, webviewheight = 0, scrollheight = 0;
    private OnClickListener plimglistener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Content height is in CSS pixels, so it is multiplied by the scale to get screen
            // pixels; for example height 2000 at scale 1.5 gives 3000.
            webviewheight = (int) (webview.getContentHeight() * webview.getScale());
            // Toggles the list between position 1 and position 2. With webviewheight 3000 and a
            // list 800 high, a scrollheight above 2200 jumps back to position 1 and resets
            // scrollheight; anything lower jumps to position 2 and stores 3000, so the next tap
            // goes back.
            if (scrollheight > (webviewheight - lv.getHeight())) {
                scrollheight = 0;
                lv.setSelection(1);
            } else {
                scrollheight = webviewheight;
                lv.setSelection(2);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Stats setup and preference reads come before findviewbyid, because initwebsetting inside
        // it reads tssetstr.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newsshow);
        StatService.setAppKey(MyConstants.Config.bdtjappkey);
        StatService.setAppChannel(this, MyConstants.Config.channel, true);
        context = this;
        catid = MyConstants.Config.catid;
        preferences = getSharedPreferences("appinfo", MODE_PRIVATE);
        tssetstr = preferences.getString("webtextsize", "Middle");
        inflater = LayoutInflater.from(context);
        // The adapter is bound to AllCommentList here, but it is attached to the list only after
        // the article page finishes loading.
        adapter = new CommentAdapter(context, AllCommentList);
        // ne stays null when there is no extra; onResume then relies on a push payload to set it.
        if (getIntent().getSerializableExtra("newsinfo") != null) {
            ne = (NewsEntity) getIntent().getSerializableExtra("newsinfo");
        }
        findviewbyid();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A non-null result means the screen was started by tapping a push notification, and its
        // payload replaces any article passed in the intent.
        XGPushClickedResult click = XGPushManager.onActivityStarted(this);
        if (click != null) {
            String customContent = click.getCustomContent();
            openmainactivity = true;
            if (customContent != null && customContent.length() != 0) {
                try {
                    JSONObject json = new JSONObject(customContent);
                    ne = new NewsEntity();
                    ne.setId(Util.jsonhaskey(json, "id"));
                    ne.setGuidtitle(Util.jsonhaskey(json, "guidtitle"));
                    ne.setTitle(Util.jsonhaskey(json, "title"));
                    ne.setThumb(Util.jsonhaskey(json, "thumb"));
                    ne.setDescription(Util.jsonhaskey(json, "description"));
                    // Push payloads carry no page URL, so one is built from the article id.
                    ne.setUrl("http://news.example/index.php?m=content&c=index&a=show&catid=6&id=" + ne.getId());
                    // Replaces the back handler from findviewbyid with one that always opens
                    // MainActivity; the effect matches the openmainactivity branch there.
                    back.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent();
                            i.setClass(NewsShowActivity.this, MainActivity.class);
                            startActivity(i);
                            finish();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Thread id combines the configured category and the article id; catid 6 and id 120 give
        // "content_6-120-1". The post and list requests both use it.
        commentid = "content_" + catid + "-" + ne.getId() + "-1";
        // A missing or empty comment count on the entity triggers a server count request;
        // otherwise the entity's count is shown directly.
        if (Util.nulltokong(ne.getComments()).equals("")) {
            getcomments();
        } else {
            plimg.setText(ne.getComments());
        }
        webview.onResume();
        // Runs on every resume, so coming back from the image viewer or a share reloads the
        // article and, through onPageFinished, the first comment page.
        webview.loadUrl(ne.getUrl());
        StatService.onResume(this);
    }

    /**
     * Requests the comment total for the article and writes the server's "commentsum" field into
     * plimg; bad JSON is only logged, and a network failure shows a toast.
     */
    private void getcomments() {
        fh.get(MyConstants.Config.baseurl + "index.php?m=content&c=index&a=getcommentsum&catid=6&id=" + ne.getId(), new AjaxCallBack<Object>() {

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                try {
                    JSONObject json = new JSONObject(t.toString());
                    plimg.setText(json.getString("commentsum"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Toast.makeText(context, context.getString(R.string.checknet), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Binds the views and listeners that exist before any page loads; the action buttons get their
     * listeners only in onPageFinished.
     */
    private void findviewbyid() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (openmainactivity) {
                    Intent i = new Intent();
                    i.setClass(NewsShowActivity.this, MainActivity.class);
                    startActivity(i);
                    finish();
                } else {
                    finish();
                }
            }
        });
        txtsizeset = (ImageView) findViewById(R.id.txtsizeset);
        // The WebView lives inside an inflated header layout added to the list, so the article and
        // its comments scroll as one list.
        LinearLayout headview = (LinearLayout) inflater.inflate(R.layout.newsshowheader, null);
        webview = (WebView) headview.findViewById(R.id.webview);
        initwebsetting();
        lv = (XListView) findViewById(R.id.lv);
        lv.setDividerHeight(0);
        lv.addHeaderView(headview);
        // Refresh is off, which matches the empty onRefresh; load-more stays on until a short or
        // empty page turns it off.
        lv.setPullRefreshEnable(false);
        lv.setPullLoadEnable(true);
        lv.setXListViewListener(this);
        writepl = (ImageView) findViewById(R.id.writepl);
        plimg = (TextView) findViewById(R.id.plimg);
        shareimg = (ImageView) findViewById(R.id.shareimg);
        dingimg = (ImageView) findViewById(R.id.dingimg);
        tv_ding = (TextView) findViewById(R.id.tv_ding);
        weblayout = (RelativeLayout) findViewById(R.id.weblayout);
        bottomnav = (LinearLayout) findViewById(R.id.bottomnav);
        loadimg = (ImageView) findViewById(R.id.loadimg);
        loadtxt = (TextView) findViewById(R.id.loadtxt);
        webloadprogressbar = (ProgressBar) findViewById(R.id.webloadprogressbar);
        refreshlayout = (RelativeLayout) findViewById(R.id.refreshlayout);
        animation = AnimationUtils.loadAnimation(context, R.anim.nn);

        // Records the list's scroll offset when a drag ends. It returns false so the list still
        // handles the touch itself.
        lv.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        index++;
                        break;
                }
                // Only an UP that followed at least one MOVE updates scrollheight; a tap with no
                // movement leaves it alone.
                if (event.getAction() == MotionEvent.ACTION_UP && index > 0) {
                    index = 0;
                    scrollheight = v.getScrollY();
                }
                return false;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView's history, since links inside the article load in the same
        // view.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (webview.canGoBack()) {
                webview.goBack();
                return true;
            } else {
                // Opened from a push, back starts MainActivity unless the comment dialog is
                // showing; in that case the dialog gets the key.
                if (openmainactivity) {
                    if (pldialog == null) {
                        Intent i = new Intent();
                        i.setClass(this, MainActivity.class);
                        startActivity(i);
                        finish();
                    } else if (!pldialog.isShowing()) {
                        Intent i = new Intent();
                        i.setClass(this, MainActivity.class);
                        startActivity(i);
                        finish();
                    }
                }
            }
        }
        // Reached also after finish() above, so the default back handling still runs.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        initMoreDate();
    }

    /**
     * Maps the stored size name to a WebView text size: Large to LARGEST, Big to LARGER, Middle to
     * NORMAL, Small to SMALLER. Any other string leaves the default.
     */
    @SuppressLint("SetJavaScriptEnabled") private void initwebsetting() {
        webSettings = webview.getSettings();
        if (tssetstr.equals("Large")) {
            webSettings.setTextSize(TextSize.LARGEST);
        }
        if (tssetstr.equals("Big")) {
            webSettings.setTextSize(TextSize.LARGER);
        }
        if (tssetstr.equals("Middle")) {
            webSettings.setTextSize(TextSize.NORMAL);
        }
        if (tssetstr.equals("Small")) {
            webSettings.setTextSize(TextSize.SMALLER);
        }
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        // The bridge name "local_obj" must match the window.local_obj calls in the script injected
        // by onPageFinished.
        webview.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.setWebChromeClient(new WebChromeClient());
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps link navigation inside this WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished still fires after an error, so the flag set in onReceivedError
                // decides between the error view and the article.
                if (iserror) {
                    showerrpage();
                } else {
                    // Sends the innerHTML of the element with id "content" to showSource, which
                    // fills Imgs; pages without that element make the script fail, and Imgs stays
                    // as it was.
                    view.loadUrl("javascript:window.local_obj.showSource(document.getElementById('content').innerHTML);");
                    // Gives each image inside the content element a click handler that passes its
                    // src to openImage.
                    view.loadUrl("javascript:(function(){" + "var objs = document.getElementById('content').getElementsByTagName(\"img\"); " + "for(var i=0;i<objs.length;i++)  " + "{" + "    objs[i].onclick=function()  " + "    {  " + "        window.local_obj.openImage(this.src);  " + "    }  " + "}" + "})()");
                    weblayout.setVisibility(View.VISIBLE);
                    refreshlayout.setVisibility(View.GONE);
                    bottomnav.setVisibility(View.VISIBLE);
                    // Removes the retry handler that showerrpage set, so taps on the hidden layout
                    // do nothing.
                    refreshlayout.setOnClickListener(null);
                    lv.setAdapter(adapter);
                    txtsizeset.setOnClickListener(textsizesetlistener);
                    shareimg.setOnClickListener(sharelistener);
                    dingimg.setOnClickListener(dinglistener);
                    writepl.setOnClickListener(writecommentlistener);
                    // Every successful page finish, including a followed link, restarts the
                    // comments from page 1.
                    loadpl();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                iserror = true;
            }
        });
    }

    /**
     * Resets paging to page 1 and empties the shared list before fetching, so repeated page loads
     * never stack duplicate comments.
     */
    private void loadpl() {
        lv.setFooterText("正在获取评论...");
        lv.setFooterProgressbarshow();
        page = 1;
        AllCommentList.clear();
        adapter.notifyDataSetChanged();
        String getplurl = MyConstants.Config.baseurl + "index.php?m=comment&c=index&a=getpl&commentid=" + commentid + "&page=1";
        fh.get(getplurl, new AjaxCallBack<Object>() {

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                puttolistview(t.toString());
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Toast.makeText(context, context.getString(R.string.checknet), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * An empty first page turns load-more off; a page with fewer than 20 entries is taken as the
     * last one and also turns it off.
     */
    private void puttolistview(String plstr) {
        CommentList = GsonUtil.ParseComments(plstr);
        if (CommentList.size() == 0) {
            lv.setPullLoadEnable(false);
        } else {
            AllCommentList.addAll(CommentList);
            adapter.notifyDataSetChanged();
            if (CommentList.size() < 20) {
                lv.setPullLoadEnable(false);
            }
        }
        // The comment-count button starts jumping between article and comments only after the
        // first page has been answered.
        plimg.setOnClickListener(plimglistener);
    }

    /**
     * Pages are counted up before the request and back down on failure, so the next load-more
     * retries the same page. For example, 45 comments arrive as 20, 20 and 5, and the page of 5
     * stops further loading.
     */
    private void initMoreDate() {
        page += 1;
        String getplurl = MyConstants.Config.baseurl + "index.php?m=comment&c=index&a=getpl&commentid=" + commentid + "&page=" + page;
        fh.get(getplurl, new AjaxCallBack<Object>() {

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                addtolistview(t.toString());
                onLoad();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Toast.makeText(context, context.getString(R.string.checknet), Toast.LENGTH_LONG).show();
                page -= 1;
                onLoad();
            }
        });
    }

    /**
     * Same handling as puttolistview for later pages, except that it does not touch the plimg
     * listener.
     */
    private void addtolistview(String morestr) {
        CommentList = GsonUtil.ParseComments(morestr);
        if (CommentList.size() == 0) {
            lv.setPullLoadEnable(false);
        } else {
            AllCommentList.addAll(CommentList);
            adapter.notifyDataSetChanged();
            if (CommentList.size() < 20) {
                lv.setPullLoadEnable(false);
            }
        }
    }

    /**
     * Closes the footer's loading state; it is called on both success and failure so the list
     * never stays stuck loading.
     */
    private void onLoad() {
        lv.stopLoadMore();
    }

    /**
     * Hides the article and bottom bar and shows a tap-to-retry layout; the retry clears iserror,
     * shows the progress bar and reloads the article URL.
     */
    private void showerrpage() {
        weblayout.setVisibility(View.GONE);
        refreshlayout.setVisibility(View.VISIBLE);
        bottomnav.setVisibility(View.GONE);
        loadimg.setVisibility(View.VISIBLE);
        loadtxt.setVisibility(View.VISIBLE);
        webloadprogressbar.setVisibility(View.GONE);
        refreshlayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                iserror = false;
                loadimg.setVisibility(View.GONE);
                loadtxt.setVisibility(View.GONE);
                webloadprogressbar.setVisibility(View.VISIBLE);
                webview.loadUrl(ne.getUrl());
            }
        });
    }

    /**
     * 文章字体大小设置
     */
    private OnClickListener textsizesetlistener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The stored size is read again on each open, so the dialog shows what tslistener last
            // wrote.
            preferences = getSharedPreferences("appinfo", MODE_PRIVATE);
            tssetstr = preferences.getString("webtextsize", "Middle");
            ctd = new ChangeTextsizeDialog(context);
            ctd.requestWindowFeature(Window.FEATURE_NO_TITLE);
            ctd.setCanceledOnTouchOutside(true);
            ctd.show();
            View v1 = ctd.getCustomView();
            RadioGroup tsradiogroup = (RadioGroup) v1.findViewById(R.id.tsradiogroup);
            // The listener is attached before the setChecked calls below, so checking the current
            // size writes that same value back to preferences.
            tsradiogroup.setOnCheckedChangeListener(tslistener);
            RadioButton Large = (RadioButton) v1.findViewById(R.id.Large);
            if (tssetstr.equals("Large")) {
                Large.setChecked(true);
            }
            RadioButton Big = (RadioButton) v1.findViewById(R.id.Big);
            if (tssetstr.equals("Big")) {
                Big.setChecked(true);
            }
            RadioButton Middle = (RadioButton) v1.findViewById(R.id.Middle);
            if (tssetstr.equals("Middle")) {
                Middle.setChecked(true);
            }
            RadioButton Small = (RadioButton) v1.findViewById(R.id.Small);
            if (tssetstr.equals("Small")) {
                Small.setChecked(true);
            }
            TextView tscancel = (TextView) v1.findViewById(R.id.tscancel);
            tscancel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Cancel only closes the dialog. A size picked meanwhile has already been
                    // saved by tslistener, so it applies the next time initwebsetting runs.
                    ctd.dismiss();
                }
            });
            TextView tsconfirm = (TextView) v1.findViewById(R.id.tsconfirm);
            tsconfirm.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Confirm applies the saved preference, not the radio state, which works
                    // because tslistener commits on every change.
                    tssetstr = preferences.getString("webtextsize", "Middle");
                    if (tssetstr.equals("Large")) {
                        webSettings.setTextSize(TextSize.LARGEST);
                    }
                    if (tssetstr.equals("Big")) {
                        webSettings.setTextSize(TextSize.LARGER);
                    }
                    if (tssetstr.equals("Middle")) {
                        webSettings.setTextSize(TextSize.NORMAL);
                    }
                    if (tssetstr.equals("Small")) {
                        webSettings.setTextSize(TextSize.SMALLER);
                    }
                    ctd.dismiss();
                }
            });
        }
    };

    private OnCheckedChangeListener tslistener = new OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Saves the choice as soon as a radio button is checked; an unknown id is saved as
            // "Middle".
            preferences = getSharedPreferences("appinfo", MODE_PRIVATE);
            Editor edit = preferences.edit();
            switch (group.getCheckedRadioButtonId()) {
                case R.id.Large:
                    edit.putString("webtextsize", "Large");
                    break;
                case R.id.Big:
                    edit.putString("webtextsize", "Big");
                    break;
                case R.id.Middle:
                    edit.putString("webtextsize", "Middle");
                    break;
                case R.id.Small:
                    edit.putString("webtextsize", "Small");
                    break;
                default:
                    edit.putString("webtextsize", "Middle");
                    break;
            }
            edit.commit();
        }
    };

    private OnClickListener writecommentlistener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            pldialogshow("");
        }
    };

    /**
     * The parameter i is not read. Each call builds a new bottom-anchored comment dialog and
     * stores its widgets in fields that the post handler uses.
     */
    private void pldialogshow(String i) {
        pldialog = new NewsPl_Dialog(context, R.style.NewsplDialog);
        pldialog.setCanceledOnTouchOutside(true);
        pldialog.getWindow().setGravity(Gravity.BOTTOM);
        pldialog.show();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = pldialog.getWindow().getAttributes();
        // The width is set after show() so that it overrides the width the dialog's window gave
        // itself.
        lp.width = display.getWidth();
        pldialog.getWindow().setAttributes(lp);
        writepledittext = (EditText) pldialog.findViewById(R.id.writepledittext);
        cancel = (Button) pldialog.findViewById(R.id.cancel);
        postpl = (Button) pldialog.findViewById(R.id.postpl);
        writepledittext.requestFocus();
        pldialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pldialog.dismiss();
                pldialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        });
        postpl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                plcontent = writepledittext.getText().toString().trim();
                // Input that trims to empty is ignored without a message.
                if (!plcontent.equals("")) {
                    // The loading dialog is created only if none is open, so a second tap during a
                    // post does not stack dialogs. Dismissing it with back does not cancel the
                    // request.
                    if (dialog == null) {
                        dialog = LoadingDialog.createLoadingDialog(NewsShowActivity.this, "正在提交...");
                        dialog.show();
                        dialog.setOnKeyListener(new OnKeyListener() {

                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    dialog.dismiss();
                                }
                                return false;
                            }
                        });
                    }
                    AjaxParams params = new AjaxParams();
                    params.put("key", "YOUR_COMMENT_KEY");
                    params.put("title", ne.getTitle());
                    params.put("url", ne.getUrl());
                    // The content is JSON-escaped before sending, and the unescaped text is what
                    // appears in the list.
                    params.put("content", StringEscapeUtils.escapeJson(plcontent));
                    fh.configCharset("UTF-8");
                    fh.post(MyConstants.Config.baseurl + "index.php?m=comment&c=index&a=apppost&commentid=" + commentid, params, new AjaxCallBack<Object>() {

                        @Override
                        public void onSuccess(Object t) {
                            try {
                                JSONObject json = new JSONObject(t.toString());
                                // The server reports success by returning an id other than "0".
                                if (!json.getString("id").equals("0")) {
                                    // the shown count may come from the news entity or from the server
                                    int commentsum;
                                    // The shown count may be a server value or any text, so a
                                    // failed parse counts from 0; "12" becomes "13", while
                                    // unreadable text becomes "1".
                                    try {
                                        commentsum = Integer.parseInt(plimg.getText().toString());
                                    } catch (NumberFormatException e) {
                                        commentsum = 0;
                                    }
                                    ne.setComments(String.valueOf(commentsum + 1));
                                    plimg.setText(ne.getComments());
                                    CommentEntity nce = new CommentEntity();
                                    nce.setId(json.getString("id"));
                                    nce.setCommentid(commentid);
                                    nce.setContent(plcontent);
                                    Date dt = new Date();
                                    DateFormat df = new SimpleDateFormat("MM-dd HH:mm");
                                    nce.setCreat_at(df.format(dt));
                                    // The new comment goes to the top of the list at once, stamped
                                    // in month-day hour:minute format, without refetching.
                                    AllCommentList.add(0, nce);
                                    adapter.notifyDataSetChanged();
                                    Toast.makeText(context, context.getString(R.string.fabusucc), Toast.LENGTH_LONG).show();
                                    plcontent = "";
                                    if (dialog != null) {
                                        dialog.dismiss();
                                        dialog = null;
                                    }
                                    pldialog.dismiss();
                                    pldialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                } else {
                                    Toast.makeText(context, context.getString(R.string.fabufail), Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                Toast.makeText(context, context.getString(R.string.fabufail), Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            }
                            // This runs after every response. Setting the field to null in the
                            // success branch keeps the dialog from being dismissed twice, and this
                            // call clears it in the failure branches.
                            if (dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }
                            super.onSuccess(t);
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            t.printStackTrace();
                            if (dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }
                            Toast.makeText(context, context.getString(R.string.fabufail), Toast.LENGTH_LONG).show();
                            super.onFailure(t, errorNo, strMsg);
                        }
                    });
                }
            }
        });
    }

    private OnClickListener sharelistener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            showsharewindow();
        }
    };

    /**
     * Builds a new share dialog on each tap and connects its two targets to doshare with the
     * action names that sharetowx maps to a WeChat scene.
     */
    private void showsharewindow() {
        sharedialog = new ShareToDialog(context, R.style.NewsplDialog);
        sharedialog.setCanceledOnTouchOutside(true);
        sharedialog.getWindow().setGravity(Gravity.CENTER);
        sharedialog.show();
        wechat = (TextView) sharedialog.findViewById(R.id.wechat);
        wxpyq = (TextView) sharedialog.findViewById(R.id.wxpyq);
        sharecancel = (TextView) sharedialog.findViewById(R.id.sharecancel);
        wechat.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                doshare("wechat");
            }
        });
        wxpyq.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                doshare("wxpyq");
            }
        });
        sharecancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                sharedialog.dismiss();
            }
        });
    }

    private void doshare(String act) {
        // The thumbnail is the entity's thumb if its URL contains .jpg, .jpeg or .png, or else the
        // first article image that passes the same check. thumb is a field, so a value chosen
        // earlier is kept when neither passes.
        if (ne.getThumb().indexOf(".jpg") > -1 || ne.getThumb().indexOf(".jpeg") > -1 || ne.getThumb().indexOf(".png") > -1) {
            thumb = ne.getThumb();
        } else if (Imgs.size() > 0) {
            if (Imgs.get(0).indexOf(".jpg") > -1 || Imgs.get(0).indexOf(".jpeg") > -1 || Imgs.get(0).indexOf(".png") > -1) {
                thumb = Imgs.get(0);
            }
        }
        // No usable picture means sharing at once with the bundled default image.
        if (thumb.equals("")) {
            sharetowx(0, "", act);
        } else {
            downloadpic(thumb, act);
        }
    }

    private void downloadpic(String thumb, final String action) {
        // A name that is already set means the picture was downloaded earlier, so it is reused
        // without a new download.
        if (downpicname.equals("")) {
            if (dialog == null) {
                dialog = LoadingDialog.createLoadingDialog(this, "请稍后...");
                dialog.show();
            }
            // Picks a random six-character .jpg name under the album path; sharetowx later decodes
            // the file from the same path.
            downpicname = Util.getRandomString(6) + ".jpg";
            FinalHttp fh = new FinalHttp();
            fh.download(thumb, Util.getAlbumPath() + downpicname, new AjaxCallBack<File>() {

                @Override
                public void onSuccess(File t) {
                    super.onSuccess(t);
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    sharetowx(1, downpicname, action);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    // The name is cleared on failure so that the next share tries the download
                    // again, while this share falls back to the default image.
                    downpicname = "";
                    sharetowx(0, "", action);
                }
            });
        } else {
            sharetowx(1, downpicname, action);
        }
    }

    /**
     * i selects the thumbnail source: 0 for the bundled default drawable, 1 for the downloaded
     * file named by img. The action picks a chat (wechat) or the timeline (wxpyq).
     */
    private void sharetowx(int i, String img, String action) {
        api = WXAPIFactory.createWXAPI(this, APP_ID);
        api.registerApp(APP_ID);
        WXWebpageObject webpage = new WXWebpageObject();
        // "&fx=1" is added to the shared article URL, which marks links opened from a share.
        webpage.webpageUrl = ne.getUrl() + "&fx=1";
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = ne.getTitle();
        msg.description = ne.getDescription();
        if (i == 0) {
            sharebitmap = BitmapFactory.decodeResource(getResources(), com.fendevan.jingdu.R.drawable.fxdefault);
            msg.thumbData = Util.bmpToByteArray(sharebitmap, true);
        }
        if (i == 1) {
            Bitmap bmp = BitmapFactory.decodeFile(Util.getAlbumPath() + img);
            // Scales the downloaded picture to 100 by 100 and recycles the full-size bitmap right
            // away, because only the scaled copy is encoded.
            Bitmap thumbBmp = Util.zoomImage(bmp, 100, 100);
            bmp.recycle();
            msg.thumbData = Util.bmpToByteArray2(thumbBmp, true);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = Util.buildTransaction("webpage");
        req.message = msg;
        if (action.equals("wechat")) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        if (action.equals("wxpyq")) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        api.sendReq(req);
        // Closes the share dialog as soon as the request is handed to the WeChat API, whatever its
        // outcome.
        sharedialog.dismiss();
    }

    private OnClickListener dinglistener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            donewsding();
        }
    };

    /**
     * Sends a like for the article with the configured key; only a "msg" of "succeed" counts as
     * success, and every other answer or failure shows a toast.
     */
    private void donewsding() {
        String newsdc = MyConstants.Config.baseurl + "index.php?m=content&c=index&a=dianzan&key=" + MyConstants.Config.key + "&id=" + ne.getId();
        fh.get(newsdc, new AjaxCallBack<Object>() {

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                try {
                    JSONObject json = new JSONObject(t.toString());
                    if (json.getString("msg").equals("succeed")) {
                        tv_ding.setVisibility(View.VISIBLE);
                        tv_ding.startAnimation(animation);
                        // Shows the animated marker for 1000 ms and then hides it again.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                tv_ding.setVisibility(View.GONE);
                            }
                        }, 1000);
                        dingimg.setImageResource(R.drawable.dingimg_p);

                        // Removing the listener allows one like per screen visit; the pressed icon
                        // stays until the activity is rebuilt.
                        dingimg.setOnClickListener(null);
                    } else {
                        Toast.makeText(context, context.getString(R.string.dofailer), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(context, context.getString(R.string.dofailer), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Toast.makeText(context, context.getString(R.string.dofailer), Toast.LENGTH_LONG).show();
            }
        });
    }

    final class InJavaScriptLocalObj {

        // 收集文章中的图片地址
        @JavascriptInterface
        public void showSource(String html) {
            Imgs.clear();
            // Captures each img tag's src value up to the next quote; for <img class="a"
            // src="x.jpg"> it adds "x.jpg". Imgs is cleared first, so every page load replaces the
            // list.
            Matcher m = Pattern.compile("<img[^>]+src=[\"']([^\"']+)").matcher(html);
            while (m.find()) {
                Imgs.add(m.group(1));
            }
        }

        @JavascriptInterface
        public void openImage(String src) {
            // Opens the image viewer with the whole image list, the tapped src and the article
            // title.
            Intent i = new Intent(context, ImageShow.class);
            i.putStringArrayListExtra("imgs", Imgs);
            i.putExtra("cimg", src);
            i.putExtra("title", ne.getTitle());
            startActivity(i);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent means later getIntent calls see it instead of the intent that
        // created the activity.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the WebView and ends the push and stats sessions, matching the calls in onResume.
        webview.onPause();
        XGPushManager.onActivityStoped(this);
        StatService.onPause(context);
    }
}
