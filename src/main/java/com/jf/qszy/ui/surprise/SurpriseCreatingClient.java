/*
 * Sends one new discovery comment, with optional image files, to a web endpoint and checks the
 * JSON reply. The constructor builds the request URL and the user, region and token parameters
 * from global state. Callers then set the content, address and image paths, and call execute on a
 * worker thread. quit and release may be called from another thread. They share the mCancel flag
 * with execute, guarded by the lock on mWebClient, so a cancel that comes before the post stops
 * it.
 */
package com.jf.qszy.ui.surprise;

import com.jf.andaotong.util.XXTEA2;
import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.task.IExecute;
import com.jf.qszy.web.ResponseException;
import com.jf.qszy.web.WebClient;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * @类名：SurpriseCreatingClient
 * @功能：发现客户端
 */
public class SurpriseCreatingClient implements IExecute {
    /**
     * 执行用字符串，"%s"为根路径
     */
    private final String EXECUTING_URL = "%sScenic/";

    /**
     * 创建发现评论方法路径
     */
    private final String CREATE_SURPRISE_METHOD = "CreateDiscoverComments";

    /**
     * 用户ID，字段名
     */
    private final String USER_ID_PARAMNAME = "userId";

    /**
     * 区域ID，字段名
     */
    private final String REGION_ID_PARAMNAME = "region";

    /**
     * 评论内容，字段名
     */
    private final String CONTENT_PARAMNAME = "commenting";

    /**
     * 评论地址，字段名
     */
    private final String ADDRESS_PARAMNAME = "disAddress";

    /**
     * 评论图片文件，字段名
     */
    private final String IMAGES_PARAMNAME = "phoFiles%d";

    /**
     * 访问令牌，字段名
     */
    private final String ACCESS_TOKEN_PARAMNAME = "token";

    /**
     * 网络客户端
     */
    private WebClient mWebClient = null;

    /**
     * 执行URL
     */
    private String mUrl = null;

    /**
     * Comment text; execute URL-encodes it as UTF-8, so it must be set before execute runs.
     */
    private String mContent = null;

    /**
     * Comment address; it is URL-encoded like the content and must also be set before execute.
     */
    private String mAddress = null;

    /**
     * Local image paths; execute calls size() on this list, so it must be set, even if empty,
     * before execute.
     */
    private List<String> mImageFilePathes = null;

    /**
     * 用户ID，请求参数
     */
    private NameValuePair mUserIdParam = null;

    /**
     * 区域ID，请求参数
     */
    private NameValuePair mRegionIdParam = null;

    /**
     * 访问令牌，请求参数
     */
    private NameValuePair mAccessTokenParam = null;

    /**
     * 是否需要中止
     */
    private boolean mCancel = false;

    /**
     * 功能：构造函数，初始化URL与网络客户端
     */
    public SurpriseCreatingClient() {

        // 执行URL
        String domain = GlobalVar.texturl3;
        // With a root value of "root/", this gives "root/Scenic/CreateDiscoverComments".
        mUrl = String.format(EXECUTING_URL + "%s", domain, CREATE_SURPRISE_METHOD);

        // The user ID and token are read once, here; later changes to the global device are not
        // seen by this instance.
        String userId = GlobalVar.handDevice.getUserId();
        String accessToken = GlobalVar.handDevice.getAccess_Token();
        // 网络客户端
        mWebClient = new WebClient();

        // When the user ID or token is missing, the constructor returns early, leaving all three
        // params null; execute then throws, while quit and release still use the client.
        if ((userId == null) || (userId.length() <= 0) || (accessToken == null) || (accessToken.length() <= 0)) {
            return;
        }

        // 用户ID
        mUserIdParam = new BasicNameValuePair(USER_ID_PARAMNAME, XXTEA2.Encrypt(userId));
        // 区域ID
        mRegionIdParam = new BasicNameValuePair(REGION_ID_PARAMNAME, GlobalVar.regionDoc.getRegionId());
        // 访问令牌
        mAccessTokenParam = new BasicNameValuePair(ACCESS_TOKEN_PARAMNAME, accessToken);
    }

    /**
     * 功能：设置评论描述
     *
     * @param content
     */
    public void setContent(String content) {
        mContent = content;
    }

    /**
     * 功能：设置评论地址
     *
     * @param address
     */
    public void setAddress(String address) {
        mAddress = address;
    }

    /**
     * 功能：设置评论图片文件路径
     *
     * @param imageFilePathes
     */
    public void setImageFilePathes(List<String> imageFilePathes) {
        mImageFilePathes = imageFilePathes;
    }

    @Override
    public void execute() throws Exception {
        // Clears any cancel left over from an earlier run. A quit made after this point still
        // stops the post at the check below.
        mCancel = false;

        // Only the user ID is checked, because the constructor sets all three shared params
        // together or none of them.
        if (mUserIdParam == null) {
            throw new Exception("mUserIdParam无效");
        }

        List<NameValuePair> normalParams = new ArrayList<NameValuePair>();
        normalParams.add(mUserIdParam);
        normalParams.add(mRegionIdParam);
        normalParams.add(mAccessTokenParam);
        NameValuePair contentParam = new BasicNameValuePair(CONTENT_PARAMNAME, URLEncoder.encode(mContent, "UTF-8"));
        normalParams.add(contentParam);
        NameValuePair addressParam = new BasicNameValuePair(ADDRESS_PARAMNAME, URLEncoder.encode(mAddress, "UTF-8"));
        normalParams.add(addressParam);

        List<NameValuePair> imageParams = new ArrayList<NameValuePair>();
        NameValuePair imageFileParam = null;
        String imageParamName = null;
        String imageFilePath = null;
        int count = mImageFilePathes.size();
        for (int i = 0; i < count; i++) {
            imageFilePath = mImageFilePathes.get(i);
            if ((imageFilePath == null) || (imageFilePath.length() <= 0)) {
                continue;
            }

            // The index comes from the original list, so skipped entries leave gaps: paths "a",
            // "", "b" give phoFiles0 and phoFiles2.
            imageParamName = String.format(IMAGES_PARAMNAME, i);
            imageFileParam = new BasicNameValuePair(imageParamName, imageFilePath);
            imageParams.add(imageFileParam);
        }

        mWebClient.setRequestUrl(mUrl);

        //----------------------------------------------------------------------
        // 检查并解决是否需要中止
        //----------------------------------------------------------------------
        synchronized (mWebClient) {
            // Checked under the same lock quit and release take. If a cancel came first, the flag
            // is reset and execute returns without posting. Once this check has passed, stopping
            // depends on abort.
            if (mCancel) {
                mCancel = false;
                return;
            }
        }

        //--------------------------------------------------------------------------------
        // 调用WEB接口
        //--------------------------------------------------------------------------------
        Object surpriseCreatedObj = mWebClient.post(normalParams, imageParams);
        // post sends the text fields and the image entries together. Anything other than a
        // non-empty String reply is treated as a failure.
        if (surpriseCreatedObj == null || !(surpriseCreatedObj instanceof String)) {
            throw new Exception("surpriseCreatedObj无效");
        }

        //--------------------------------------------------------------------------------
        // 调用WEB接口失败时
        //--------------------------------------------------------------------------------
        String surpriseCreatedJson = (String) surpriseCreatedObj;
        if (surpriseCreatedJson.length() <= 0) {
            throw new Exception("surpriseCreatedJson无效");
        }

        JSONObject surpriseCreatedJsonObj = new JSONObject(surpriseCreatedJson);
        // getString throws if the reply has no succflag key, so a malformed reply ends as an
        // exception rather than a silent success.
        String succflag = surpriseCreatedJsonObj.getString("succflag");
        if (succflag == null || succflag.length() <= 0) {
            throw new Exception("succflag无效");
        }
        // Only "error", in any case, counts as a server-side failure. Any other non-empty flag
        // value means success and execute returns normally.
        if (succflag.equalsIgnoreCase("error")) {
            throw new ResponseException(surpriseCreatedJsonObj.getString("info"));
        }
    }

    @Override
    public void quit() {
        synchronized (mWebClient) {
            // Setting the flag covers a quit made before execute reaches its check; abort covers
            // one made while the post is under way.
            mCancel = true;
            mWebClient.abort();
        }
    }

    public void release() {
        synchronized (mWebClient) {
            // Also marks the run as cancelled, so an execute that has not yet posted returns
            // before using the released client.
            mCancel = true;
            mWebClient.release();
        }
    }
}
