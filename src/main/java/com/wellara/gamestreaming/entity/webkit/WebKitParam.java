/*
 * Serializable bundle of options for opening a web view: url, title, origin, a page type, a
 * download dialog's cancel flag and file name, and share texts. The constructors get the url from
 * RequestParams.buildUrl, either by wrapping a raw url or by taking a prepared RequestParams,
 * while setUrl stores its argument as given. Every String field starts empty and type starts at
 * TYPE_NORMAL, so an option that was never set reads as an empty string, not null, unless a caller
 * explicitly stores null.
 */
package com.wellara.gamestreaming.entity.webkit;

import com.wellara.gamestreaming.common.http.RequestParams;
import com.quavatro.ingkee.common.log.GameLogger;

import java.io.Serializable;

/**
 * 代表webview控件的所有可选参数
 */
public class WebKitParam implements Serializable {
    /**
     * Log tag used by getUrl.
     */
    private static final String TAG = "WebKitParam";

    /**
     * A fixed serial version keeps Java serialization from computing one from the class shape.
     */
    private static final long serialVersionUID = 4832666586721969078L;

    public static final String WEBKIT_PARAMS = "WEBKIT_PARAMS";
    /** 普通的网络页面url */
    public static final int TYPE_NORMAL = 4;

    private String from = "";

    private String url = "";

    private String title = "";

    private int type = TYPE_NORMAL;

    /** 用来标记下载对话框是否能取消 true允许取消 ,默认false */
    private boolean downCancelAllow = false;

    /** 下载文件名 用来处理下载dialog的文件名 */
    private String downFileName = "";

    /** 分享图片的uri */
    private String share_img = "";

    /** 分享标题 */
    private String share_title = "";

    /** 分享描述 */
    private String share_desc = "";

    /**
     * 构建对象的静态参数 子类如果需要其他参数 可以用set方法
     * 
     * @param url
     */
    public WebKitParam(String url) {
        // The stored url is whatever buildUrl returns for this input, not necessarily the input
        // string itself.
        RequestParams params = new RequestParams(url);
        this.url = params.buildUrl();
    }

    /**
     * 构建动态参数
     * 
     * @param url
     */
    public WebKitParam(String url, boolean f) {
        // Same as the single-argument form, but forwards f to the two-argument RequestParams
        // constructor.
        RequestParams params = new RequestParams(url, f);
        this.url = params.buildUrl();
    }

    public WebKitParam(String url, boolean f, String title) {
        // Delegating first builds the url; the title then replaces the empty default.
        this(url, f);
        this.title = title;
    }

    /**
     * @param title
     *            标题
     * @param url
     *            地址
     * @param from
     *            从哪里来的
     */
    public WebKitParam(String title, String url, String from) {
        // Delegates to the (title, url) constructor, not to (url, f, title): in this three-String
        // overload the title comes first, while the boolean overload takes the url first.
        this(title, url);
        this.from = from;
    }

    /**
     * @param title
     *            标题
     * @param params
     *            用来构建url的请求参数
     */
    public WebKitParam(String title, RequestParams params) {
        // The url comes from the supplied params without creating a new RequestParams; a null
        // params throws NullPointerException.
        this.title = title;
        this.url = params.buildUrl();
    }

    /**
     * @param title
     *            标题
     * @param url
     *            地址
     */
    public WebKitParam(String title, String url) {
        // Delegates to the single-argument constructor so the url is built the same way, then
        // overrides the empty default title.
        this(url);
        this.title = title;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getUrl() {
        // Each read writes a debug log line, so repeated calls produce one line per call.
        GameLogger.debug(TAG, "loadUrl getUrl>>" + url);
        return url;
    }

    /**
     * Stores the url as given, without the RequestParams processing that the constructors apply.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    /**
     * Any int is accepted; TYPE_NORMAL is the only type value defined in this class.
     */
    public void setType(int type) {
        this.type = type;
    }

    public boolean isDownCancelAllow() {
        return downCancelAllow;
    }

    public void setDownCancelAllow(boolean downCancelAllow) {
        this.downCancelAllow = downCancelAllow;
    }

    public String getDownFileName() {
        return downFileName;
    }

    public void setDownFileName(String downFileName) {
        this.downFileName = downFileName;
    }

    public String getShare_img() {
        return share_img;
    }

    public void setShare_img(String share_img) {
        this.share_img = share_img;
    }

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getShare_desc() {
        return share_desc;
    }

    public void setShare_desc(String share_desc) {
        this.share_desc = share_desc;
    }

    @Override
    public String toString() {
        return "WebKitParam{" +
                "from=" + from +
                ", url='" + url + '\'' +
                ", title='" + title + '\'' +
                ", type=" + type +
                ", downCancelAllow=" + downCancelAllow +
                ", downFileName='" + downFileName + '\'' +
                ", share_img='" + share_img + '\'' +
                ", share_title='" + share_title + '\'' +
                ", share_desc='" + share_desc + '\'' +
                '}';
    }
}
