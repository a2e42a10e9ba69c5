/*
 * Declares the app's HTTP endpoints for Retrofit. Each method maps to one POST path relative to
 * the base URL and returns an unexecuted Call whose response body is converted into the named
 * model class. Callers pass the Authorization header value exactly as it should be sent. Most
 * requests send form fields from a TreeMap, which Retrofit iterates in ascending key order, so the
 * body's field order is always sorted by key. A Call runs once, through execute or enqueue;
 * running it again needs clone.
 */
package com.jf.qszy.api;

import com.jf.qszy.apimodel.ChooseCityInfo;
import com.jf.qszy.apimodel.CityDBVer;
import com.jf.qszy.apimodel.Code;
import com.jf.qszy.apimodel.CompainisCode;
import com.jf.qszy.apimodel.HomeInfoData;
import com.jf.qszy.apimodel.PayInfo;
import com.jf.qszy.apimodel.TipInfoCode;
import com.jf.qszy.apimodel.TouristInfo;
import com.jf.qszy.apimodel.WechatPayInfo;
import com.jf.qszy.apimodel.allcompanions.CompanionsCode;
import com.jf.qszy.apimodel.collections.Collections;
import com.jf.qszy.apimodel.companionInfo.CompanionInfoCode;
import com.jf.qszy.apimodel.companionInfo.TourSuggest;
import com.jf.qszy.apimodel.companionservice.AllCompanionServicesCode;
import com.jf.qszy.apimodel.guide.TrackCompareEntity;
import com.jf.qszy.apimodel.login.LoginBean;
import com.jf.qszy.apimodel.login.LoginInfo;
import com.jf.qszy.apimodel.login.ThirdLogin;
import com.jf.qszy.apimodel.login.ThirdLoginPhone;
import com.jf.qszy.apimodel.mineinfo.STS;
import com.jf.qszy.apimodel.neworder.OrderCode;
import com.jf.qszy.apimodel.orderrelation.OrderRelation;
import com.jf.qszy.apimodel.special.SpecialIntro;
import com.jf.qszy.apimodel.special.SpecialItem;

import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface RetrofitApi {

    @POST("v1_2/Order/Tourist_Get_orderRelation")
    Call<OrderRelation> getOrderRelation(@Header("Authorization") String token);

    /**
     * Needs neither a token nor fields; the whole request is a bare POST.
     */
    @POST("v1_2/Home/ChooseCity")
    Call<ChooseCityInfo> chooseCity();

    //短信验证码
    @FormUrlEncoded//需要FormUrlEncoded标注
    @POST("public/send_verification_code")
    Call<Code> sendVerificationCode(@FieldMap TreeMap<String, String> fields);

    @FormUrlEncoded
    @POST("v1_2/Guid/check_cityDB_ver")
    Call<CityDBVer> checkCityDbVersion(@Field("cityId") String id, @Field("updateTime") String updateTime);

    //登录
    @FormUrlEncoded //需要FormUrlEncoded标注
    @POST("v1_2/account/UserLogin")
    Call<LoginBean> userLogin(@FieldMap TreeMap<String, String> fields);

    /**
     * Uses the same GetUserInfo action as getMineUserInfo, but with a lowercase account segment,
     * extra form fields and the LoginInfo model. Retrofit rejects a null FieldMap, or any null key
     * or value in it, with IllegalArgumentException.
     */
    @FormUrlEncoded //需要FormUrlEncoded标注
    @POST("v1_2/account/GetUserInfo")
    Call<LoginInfo> getUserInfo(@Header("Authorization") String authorization, @FieldMap TreeMap<String, String> map);

    @FormUrlEncoded //需要FormUrlEncoded标注
    @POST("v1_2/Account/register")
    Call<LoginBean> register(@FieldMap TreeMap<String, String> fields);

    /**
     * Sent without an Authorization header; cityId is the only form field.
     */
    @FormUrlEncoded //需要FormUrlEncoded标注
    @POST("v1_2/Services/GetCServicesByCity")
    Call<SpecialItem> getServicesByCity(@Field("cityId") String cityId);

    /**
     * The parameter named cityId is sent under the form key id.
     */
    @FormUrlEncoded //需要FormUrlEncoded标注
    @POST("v1_2/account/GetCompanionInfoT")
    Call<SpecialIntro> getCompanionInfoT(@Header("Authorization") String authorization, @Field("id") String cityId);

    /**
     * All filter and paging fields come from the caller's map; this method adds no fields of its
     * own.
     */
    @FormUrlEncoded
    @POST("v1_2/Order/get_tourist_orderList")
    Call<OrderCode> getTouristOrderList(@Header("Authorization") String token, @FieldMap TreeMap<String ,String> fields);

    /**
     * Cancel and dispose both return the shared Code model rather than order data, so any new
     * order state has to be fetched again, for example through getTouristOrderList.
     */
    @FormUrlEncoded
    @POST("v1_2/Order/tourist_cancle_order")
    Call<Code> cancelTouristOrder(@Header("Authorization") String token, @FieldMap TreeMap<String ,String> fields);

    @FormUrlEncoded
    @POST("v1_2/Order/tourist_dispose_order")
    Call<Code> disposeTouristOrder(@Header("Authorization") String token, @FieldMap TreeMap<String ,String> fields);

    /**
     * Third-party login and its phone step, declared next, both send no Authorization header.
     */
    @FormUrlEncoded
    @POST("v1_2/account/third_login")
    Call<ThirdLogin> thirdLogin(@FieldMap TreeMap<String ,String> fields);

    @FormUrlEncoded
    @POST("v1_2/Account/third_login_phone")
    Call<ThirdLoginPhone> thirdLoginPhone(@FieldMap TreeMap<String ,String> fields);

    @FormUrlEncoded
    @POST("v1_2/Account/GetCompanionInfo")
    Call<CompanionInfoCode> getCompanionInfo(@Header("Authorization") String token,@FieldMap TreeMap<String , String> fields);

    @FormUrlEncoded
    @POST("public/Check_VerCode")
    Call<Code> checkVerCode(@FieldMap TreeMap<String , String> fields);

    @FormUrlEncoded
    @POST("v1_2/FindCpn/Collect_Companion")
    Call<Code> collectCompanion(@Header("Authorization") String token, @FieldMap TreeMap<String , String> fields);

    /**
     * The password reset reply is parsed into the same ThirdLoginPhone model as the phone step of
     * third-party login.
     */
    @FormUrlEncoded
    @POST("v1_2/Account/ForgetPSW")
    Call<ThirdLoginPhone> forgetPassword(@FieldMap TreeMap<String , String> fields);

    /**
     * Has no form body; the token is the only input sent.
     */
    @POST("v1_2/FindCpn/get_collect_list")
    Call<Collections> getCollectList(@Header("Authorization") String token);

    @FormUrlEncoded
    @POST("v1_2/FindCpn/cancle_collect")
    Call<Code> cancelCollect(@Header("Authorization") String token, @FieldMap TreeMap<String , String> fields);

    @FormUrlEncoded
    @POST("v1_2/Account/GetAllCompanions")
    Call<CompanionsCode> getAllCompanions(@FieldMap TreeMap<String , String> fields);

    /**
     * Uses the fully qualified mineinfo.Code type because the imported Code names a different
     * model with the same simple name.
     */
    @POST("v1_2/Account/GetUserInfo")
    Call<com.jf.qszy.apimodel.mineinfo.Code> getMineUserInfo(@Header("Authorization") String token);

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path
     * segments in the base URL, unlike the relative paths used elsewhere. The header value comes
     * from the parameter named oss.
     */
    @FormUrlEncoded
    @POST("/public/GetPolicy")
    Call<STS> getPolicy(@Header("Authorization") String oss, @FieldMap TreeMap<String , String> fields);

    @FormUrlEncoded
    @POST("v1_2/Services/GetServicesfByCpn")
    Call<AllCompanionServicesCode> getServicesByCompanion(@FieldMap TreeMap<String , String> fields);

    /**
     * The names person_type and content are sent exactly as written, as form keys.
     */
    @FormUrlEncoded
    @POST("v1_2/Services/companion_Suggest")
    Call<TourSuggest> getCompanionSuggest(@Field("person_type") String person_type, @Field("content") String content);

    @FormUrlEncoded
    @POST("v1_2/Account/real_name_auth")
    Call<Code> submitRealNameAuth(@Header("Authorization") String token, @FieldMap TreeMap<String , String> fields);

    @FormUrlEncoded
    @POST("v1_2/Evaluation/SubmitEvaluate")
    Call<Code> submitEvaluate(@Header("Authorization") String token, @FieldMap TreeMap<String , String> fields);

    @FormUrlEncoded
    @POST("v1_2/Evaluation/GetTipsByCity")
    Call<TipInfoCode> getTipsByCity(@Header("Authorization") String token, @FieldMap TreeMap<String , String> fields);

    @FormUrlEncoded
    @POST("v1_2/account/tourist_change_icon")
    Call<Code> changeIcon(@Header("Authorization") String token, @FieldMap TreeMap<String , String> fields);

    @FormUrlEncoded
    @POST("v1_2/Account/tourist_change_bg")
    Call<Code> changeBackground(@Header("Authorization") String token, @FieldMap TreeMap<String, String> fields);

    /**
     * Alipay has its own pair of endpoints, one to get pay info and one, checkPaidResult, to check
     * the result. WeChat uses unifiedOrderWechatPay and checkWechatPaidResult.
     */
    @FormUrlEncoded
    @POST("v1_2/pay/alipay_getPayInfo")
    Call<PayInfo> getAlipayPayInfo(@Header("Authorization") String token, @FieldMap TreeMap<String, String> fields);

    @FormUrlEncoded
    @POST("v1_2/pay/check_paid_result")
    Call<Code> checkPaidResult(@Header("Authorization") String token, @FieldMap TreeMap<String, String> fields);

    @FormUrlEncoded
    @POST("v1_2/Account/Companion_BindWechat")
    Call<Code> bindWechat(@Header("Authorization") String token, @FieldMap TreeMap<String, String> fields);

    /**
     * Unbinding sends no fields, so the token is the only input.
     */
    @POST("v1_2/Account/Companion_UnBindWechat")
    Call<Code> unbindWechat(@Header("Authorization") String token);

    @FormUrlEncoded
    @POST("v1_2/pay/wechatPay_unifiedorder")
    Call<WechatPayInfo> unifiedOrderWechatPay(@Header("Authorization") String token, @FieldMap TreeMap<String, String> fields);

    @FormUrlEncoded
    @POST("v1_2/pay/check_wxPaid_result")
    Call<Code> checkWechatPaidResult(@Header("Authorization") String token, @FieldMap TreeMap<String, String> fields);

    @FormUrlEncoded
    @POST("v1_2/account/SaveFancy")
    Call<Code> saveFancy(@Header("Authorization") String token, @FieldMap TreeMap<String, String> fields);

    @FormUrlEncoded
    @POST("v1_2/order/SaveTrace")
    Call<Code> saveTrace(@Header("Authorization") String token,@FieldMap TreeMap<String, String> fields);

    @FormUrlEncoded
    @POST("v1_2/order/GetTrace")
    Call<TrackCompareEntity> getTrace(@Header("Authorization") String token, @FieldMap TreeMap<String, String> fields);

    @FormUrlEncoded
    @POST("v1_2/Account/Get_Companion_Info")
    Call<CompainisCode> getCompanionInfoDetail(@Header("Authorization") String token,@FieldMap TreeMap<String, String> fields);

    /**
     * Sends no body and no Authorization header.
     */
    @POST("public/WantCountryList")
    Call<Code> getWantCountryList();

    /**
     * The form key is spelled cityID with a capital ID, while other endpoints use cityId.
     */
    @FormUrlEncoded
    @POST("v1_2/home/homeInfo")
    Call<HomeInfoData> getHomeInfo(@Header("Authorization") String token, @Field("cityID") String cityID);

    /**
     * 获取游客信息
     */
    @FormUrlEncoded
    @POST("v1_2/account/Get_Tourist_Info")
    Call<TouristInfo> getTouristInfo(@Header("Authorization") String token, @FieldMap TreeMap<String, String> fields);

}
