/*
 * Declares the app's HTTP API as a Retrofit interface. Each method maps to one relative POST path,
 * resolved against the Retrofit base URL, and sends its arguments as URL query parameters; the
 * file upload also carries a multipart body. Calling a method only builds a Call, and nothing is
 * sent until the caller runs execute() or enqueue() on it. Most methods end with Authentication
 * and remoteType parameters whose Kotlin defaults supply getUserToken() and "android", so callers
 * usually pass only the leading arguments. Call<ResponseBody> results hand the raw body to the
 * caller to parse, while BaseResponse and BasicResponse results depend on the converter registered
 * on the Retrofit instance.
 */
package com.belmenex.ziliudi.data.net

import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Kotlin fills in default argument values on the caller side before the call reaches the Retrofit
 * proxy, so Retrofit always receives a complete argument list. An explicit argument replaces its
 * default entirely.
 */
interface VersionService {
    /**
     * Sends neither Authentication nor remoteType, so it needs no stored token, and the caller
     * parses the raw body itself.
     */
    @POST("version/getAndriodVersion")
    fun getAppVersion(): Call<ResponseBody>

    /**
     * The three values become telephone, password and identifyCode query parameters in that order,
     * and no token is sent. The body is converted to BaseResponse rather than returned raw.
     */
    @POST("register/registerByUser")
    fun registerByUser(@Query("telephone") telephone: String,
                       @Query("password") password: String,
                       @Query("identifyCode") identifyCode: String): Call<BaseResponse>

    /**
     * remoteType defaults to "android" here, but there is no Authentication parameter, and the
     * caller parses the raw body.
     */
    @POST("login/userLogin")
    fun userLogin(@Query("telephone") telephone: String,
                  @Query("password") password: String,
                  @Query("remoteType") remoteType: String = "android"): Call<ResponseBody>

    @POST("user/updatePasswordByCode")
    fun updatePasswordByCode(@Query("phoneNum") phoneNum: String,
                             @Query("newPassword") newPassword: String,
                             @Query("code") code: String): Call<BaseResponse>

    @POST("file/uploadFile")
    @Multipart
    fun uploadFile(@Part file: MultipartBody.Part,
                   @Query("Authentication") Authentication: String = getUserToken(),
                   @Query("remoteType") remoteType: String = "android"): Call<ResponseBody>

    /**
     * All nine profile fields are required non-null Strings, so this signature cannot leave a
     * field out. An empty string is still sent, with an empty value, for example signature= in the
     * URL.
     */
    @POST("user/updateUserInfo")
    fun updateUserInfo(@Query("headUrl") headUrl: String,
                       @Query("realName") realName: String,
                       @Query("idCard") idCard: String,
                       @Query("nickName") nickName: String,
                       @Query("gender") gender: String,
                       @Query("address") address: String,
                       @Query("signature") signature: String,
                       @Query("department") department: String,
                       @Query("post") post: String,
                       @Query("Authentication") Authentication: String = getUserToken(),
                       @Query("remoteType") remoteType: String = "android"): Call<BaseResponse>

    /**
     * getUserToken() is evaluated again on every call that omits the argument, not once when the
     * service is created, so getById() with no arguments uses whatever that function returns at
     * call time.
     */
    @POST("user/getById")
    fun getById(@Query("Authentication") Authentication: String = getUserToken(),
                @Query("remoteType") remoteType: String = "android"): Call<ResponseBody>

    /**
     * Takes only the token defaults, so advertisement() with no arguments builds a complete
     * request.
     */
    @POST("index/advertisement")
    fun advertisement(@Query("Authentication") authentication: String = getUserToken(),
                      @Query("remoteType") remoteType: String = "android"): Call<ResponseBody>

    /**
     * The Kotlin name getDetailsInfo differs from the user/getDetailInfo path; only the annotation
     * decides the URL.
     */
    @POST("user/getDetailInfo")
    fun getDetailsInfo(@Query("Authentication") authentication: String = getUserToken(),
                       @Query("remoteType") remoteType: String = "android"): Call<ResponseBody>

    /**
     * Query parameters follow the parameter order. For example, getCategory("1", "10", c, t)
     * yields pageNow=1&pageSize=10&city=c&type=t, then Authentication and remoteType=android. Page
     * numbers are passed as Strings and formatted by the caller.
     */
    @POST("index/getCategory")
    fun getCategory(
        @Query("pageNow") pageNow: String,
        @Query("pageSize") pageSize: String,
        @Query("city") city: String,
        @Query("type") type: String,
        @Query("Authentication") authentication: String = getUserToken(),
        @Query("remoteType") remoteType: String = "android"): Call<ResponseBody>

    /**
     * Posts to index/getById, which is a different path from user/getById used by getById above.
     */
    @POST("index/getById")
    fun getDetailsById(
        @Query("id") id: String,
        @Query("Authentication") authentication: String = getUserToken(),
        @Query("remoteType") remoteType: String = "android"): Call<ResponseBody>

    /**
     * getLatest and friendcircle below take the same two default parameters but post to different
     * friendcircle paths.
     */
    @POST("friendcircle/getLatest")
    fun getLatest(@Query("Authentication") authentication: String = getUserToken(),
                  @Query("remoteType") remoteType: String = "android"): Call<ResponseBody>

    /**
     * The method named friendcircle maps to friendcircle/getAll.
     */
    @POST("friendcircle/getAll")
    fun friendcircle(@Query("Authentication") authentication: String = getUserToken(),
                     @Query("remoteType") remoteType: String = "android"): Call<ResponseBody>

    /**
     * Pages through one friend's posts, selected by friendId, using the same pageNow and pageSize
     * string pair as getCategory.
     */
    @POST("friendcircle/getFriendCircleByFriendId")
    fun getFriendCircleByFriendId(
        @Query("friendId") friendId: String,
        @Query("pageNow") pageNow: String,
        @Query("pageSize") pageSize: String,
        @Query("Authentication") authentication: String = getUserToken(),
        @Query("remoteType") remoteType: String = "android"): Call<ResponseBody>

    /**
     * Needs only the token defaults.
     */
    @POST("department/getAllDepartment")
    fun getAllDepartment(@Query("Authentication") authentication: String = getUserToken(),
                         @Query("remoteType") remoteType: String = "android"): Call<ResponseBody>

    /**
     * condition is always sent, even when empty, because the parameter is non-null.
     */
    @POST("friend/getFriendList")
    fun getFriendList(
        @Query("pageNow") pageNow: String,
        @Query("pageSize") pageSize: String,
        @Query("condition") condition: String,
        @Query("Authentication") authentication: String = getUserToken(),
        @Query("remoteType") remoteType: String = "android"): Call<ResponseBody>

    /**
     * departmentId is the only value the caller must supply.
     */
    @POST("department/getAllPostForDepartment")
    fun getAllPostForDepartment(@Query("departmentId") departmentId: String,
                                @Query("Authentication") authentication: String = getUserToken(),
                                @Query("remoteType") remoteType: String = "android"): Call<ResponseBody>

    /**
     * nickName is sent as given, and an empty string still adds nickName= to the query.
     */
    @POST("xiaoMiMsg/getToChatWithList")
    fun getToChatWithList(
        @Query("nickName") nickName: String,
        @Query("Authentication") authentication: String = getUserToken(),
        @Query("remoteType") remoteType: String = "android"): Call<ResponseBody>

    /**
     * Needs only the token defaults and returns the raw body.
     */
    @POST("xiaoMiMsg/getUnread")
    fun getUnread(@Query("Authentication") authentication: String = getUserToken(),
                  @Query("remoteType") remoteType: String = "android"): Call<ResponseBody>

    /**
     * Returns BasicResponse, a type distinct from the BaseResponse used by registration and
     * profile calls, so the two are parsed through separate classes.
     */
    @POST("friend/saveFriendRequest")
    fun saveFriendRequest(@Query("friendId") friendId: String,
                          @Query("remark") remark: String,
                          @Query("seeMe") seeMe: String,
                          @Query("Authentication") authentication: String = getUserToken(),
                          @Query("remoteType") remoteType: String = "android"): Call<BasicResponse>

    /**
     * Paged with the same string pageNow and pageSize pair as the other list calls.
     */
    @POST("friendRecord/getPagedList")
    fun getPagedList(
        @Query("pageNow") pageNow: String,
        @Query("pageSize") pageSize: String,
        @Query("Authentication") authentication: String = getUserToken(),
        @Query("remoteType") remoteType: String = "android"): Call<ResponseBody>

    /**
     * The Kotlin name delete is generic, and the request goes to friendRecord/delete with friendId
     * and type.
     */
    @POST("friendRecord/delete")
    fun delete(@Query("friendId") friendId: String,
               @Query("type") type: String,
               @Query("Authentication") authentication: String = getUserToken(),
               @Query("remoteType") remoteType: String = "android"): Call<BasicResponse>

    /**
     * Looks up a user by friendId under user/getByFriendId and returns the raw body.
     */
    @POST("user/getByFriendId")
    fun getByFriendId(@Query("friendId") friendId: String,
                      @Query("Authentication") authentication: String = getUserToken(),
                      @Query("remoteType") remoteType: String = "android"): Call<ResponseBody>

    /**
     * The query key here is friendRemark, while saveFriendRequest sends the same kind of value as
     * remark.
     */
    @POST("friend/agreedSaveFriend")
    fun agreedSaveFriend(@Query("friendId") friendId: String,
                         @Query("friendRemark") friendRemark: String,
                         @Query("seeMe") seeMe: String,
                         @Query("Authentication") authentication: String = getUserToken(),
                         @Query("remoteType") remoteType: String = "android"): Call<BasicResponse>

    /**
     * Sends friendId and remark and converts the reply to BasicResponse.
     */
    @POST("friend/remarkFriend")
    fun remarkFriend(@Query("friendId") friendId: String,
                     @Query("remark") remark: String,
                     @Query("Authentication") authentication: String = getUserToken(),
                     @Query("remoteType") remoteType: String = "android"): Call<BasicResponse>

    /**
     * The query key is spelled articlecategoryName, with a lowercase c, and the server receives
     * exactly that key.
     */
    @POST("article/getSingleByCateGoryName")
    fun getSingleByCateGoryName(@Query("articlecategoryName") articlecategoryName: String,
                                @Query("Authentication") authentication: String = getUserToken(),
                                @Query("remoteType") remoteType: String = "android"): Call<ResponseBody>

    /**
     * Needs only the token defaults, and the caller reads the raw body.
     */
    @POST("user/createQrCode")
    fun createQrCode(@Query("Authentication") authentication: String = getUserToken(),
                     @Query("remoteType") remoteType: String = "android"): Call<ResponseBody>

    /**
     * Needs only the token defaults.
     */
    @POST("family/getMyFamilyList")
    fun getMyFamilyList(@Query("Authentication") authentication: String = getUserToken(),
                        @Query("remoteType") remoteType: String = "android"): Call<ResponseBody>

    /**
     * The method name adds Family, but the path is family/getUsers.
     */
    @POST("family/getUsers")
    fun getFamilyUsers(@Query("familyId") familyId: String,
                       @Query("pageNow") pageNow: String,
                       @Query("pageSize") pageSize: String,
                       @Query("Authentication") authentication: String = getUserToken(),
                       @Query("remoteType") remoteType: String = "android"): Call<ResponseBody>

    /**
     * The Kotlin name exitGroup maps to the family/removeFamily path with a single familyId.
     */
    @POST("family/removeFamily")
    fun exitGroup(@Query("familyId") familyId: String,
                  @Query("Authentication") authentication: String = getUserToken(),
                  @Query("remoteType") remoteType: String = "android"): Call<ResponseBody>

    /**
     * The name getAll is shared in spirit with friendcircle/getAll, but this one posts to
     * redpacket/getAll with status and title.
     */
    @POST("redpacket/getAll")
    fun getAll(
        @Query("status") status: String,
        @Query("title") title: String,
        @Query("Authentication") authentication: String = getUserToken(),
        @Query("remoteType") remoteType: String = "android"): Call<ResponseBody>

    /**
     * Returns BasicResponse, unlike the other red packet calls, which return the raw body.
     */
    @POST("redpacket/snatchRedPacket")
    fun snatchRedPacket(
        @Query("packetId") packetId: String,
        @Query("Authentication") authentication: String = getUserToken(),
        @Query("remoteType") remoteType: String = "android"): Call<BasicResponse>

    /**
     * Needs only the token defaults.
     */
    @POST("redpacket/getMyRedPacketRecord")
    fun getMyRedPacketRecord(
        @Query("Authentication") authentication: String = getUserToken(),
        @Query("remoteType") remoteType: String = "android"): Call<ResponseBody>

    /**
     * paytype ("1") and source ("2") come after the Authentication and remoteType defaults. To
     * change them, a Kotlin caller must either use named arguments or supply the token and
     * remoteType positionally first. money is a String, so its formatting is left to the caller.
     */
    @POST("redpacket/saveRedPacket")
    fun saveRedPacket(@Query("title") title: String,
                      @Query("content") content: String,
                      @Query("pictures") pictures: String,
                      @Query("area") area: String,
                      @Query("money") money: String,
                      @Query("totalCount") totalCount: String,
                      @Query("linkUrl") linkUrl: String,
                      @Query("Authentication") authentication: String = getUserToken(),
                      @Query("remoteType") remoteType: String = "android",
                      @Query("paytype") paytype: String = "1",
                      @Query("source") source: String = "2"): Call<ResponseBody>

    /**
     * Needs only the token defaults.
     */
    @POST("redpacket/getSetting")
    fun getSetting(@Query("Authentication") authentication: String = getUserToken(),
                   @Query("remoteType") remoteType: String = "android"): Call<ResponseBody>

    /**
     * code travels alongside the card details in the same query string, and the call returns
     * BasicResponse.
     */
    @POST("bank/save")
    fun save(
        @Query("userName") userName: String,
        @Query("bankName") bankName: String,
        @Query("bankCardNumber") bankCardNumber: String,
        @Query("telephone") telephone: String,
        @Query("code") code: String,
        @Query("Authentication") authentication: String = getUserToken(),
        @Query("remoteType") remoteType: String = "android"): Call<BasicResponse>

    /**
     * Sends only telephone, with no Authentication or remoteType, so it can be used where no token
     * is stored.
     */
    @POST("sms/send")
    fun send(
        @Query("telephone") telephone: String): Call<BasicResponse>

    /**
     * The balance reply is converted to BasicResponse, while the neighbouring bank calls return
     * the raw body.
     */
    @POST("bank/getMyBalance")
    fun getMyBalance(@Query("Authentication") authentication: String = getUserToken(),
                     @Query("remoteType") remoteType: String = "android"): Call<BasicResponse>

    /**
     * Needs only the token defaults.
     */
    @POST("bank/getMyBankCards")
    fun getMyBankCards(@Query("Authentication") authentication: String = getUserToken(),
                       @Query("remoteType") remoteType: String = "android"): Call<ResponseBody>

    /**
     * Needs only the token defaults.
     */
    @POST("bank/getWithdrawSetting")
    fun getWithdrawSetting(@Query("Authentication") authentication: String = getUserToken(),
                           @Query("remoteType") remoteType: String = "android"): Call<ResponseBody>

    /**
     * Needs only the token defaults.
     */
    @POST("bank/getRecentRecord")
    fun getRecentRecord(@Query("Authentication") authentication: String = getUserToken(),
                        @Query("remoteType") remoteType: String = "android"): Call<ResponseBody>

    /**
     * money, bankName, bankCard and accountType are all required Strings, and the reply is
     * converted to BasicResponse.
     */
    @POST("bank/withdraw")
    fun withdraw( @Query("money") money: String,
                  @Query("bankName") bankName: String,
                  @Query("bankCard") bankCard: String,
                  @Query("accountType") accountType: String,
                  @Query("Authentication") authentication: String = getUserToken(),
                  @Query("remoteType") remoteType: String = "android"): Call<BasicResponse>

    /**
     * Needs only the token defaults.
     */
    @POST("certification/getCertificationFee")
    fun getCertificationFee(@Query("Authentication") authentication: String = getUserToken(),
                            @Query("remoteType") remoteType: String = "android"): Call<ResponseBody>

    /**
     * Posts to the same certification/save path as enterpriseSave. Here type defaults to "1" and
     * the personal fields name, gender, address and idCard are sent.
     */
    @POST("certification/save")
    fun certificationSave(@Query("name") name: String,
                          @Query("gender") gender: String,
                          @Query("address") address: String,
                          @Query("idCard") idCard: String,
                          @Query("telephone") telephone: String,
                          @Query("sources") sources: String,
                          @Query("type") type: String = "1",
                          @Query("Authentication") authentication: String = getUserToken(),
                          @Query("remoteType") remoteType: String = "android"): Call<BasicResponse>

    /**
     * month is passed through as a String in whatever format the caller builds.
     */
    @POST("certification/getRecommendRecord")
    fun getRecommendRecord(@Query("month") month: String,
                           @Query("Authentication") authentication: String = getUserToken(),
                           @Query("remoteType") remoteType: String = "android"): Call<ResponseBody>

    /**
     * The query keys totalPrice and payPrice are camelCase while the Kotlin parameters are
     * lowercase; the annotation strings are what reach the server.
     */
    @POST("certification/toPayCertification")
    fun toPayCertification(@Query("certificationId") certificationId: String,
                           @Query("totalPrice") totalprice: String,
                           @Query("payPrice") payprice: String,
                           @Query("Authentication") authentication: String = getUserToken(),
                           @Query("remoteType") remoteType: String = "android"): Call<ResponseBody>

    /**
     * Shares the certification/save path with certificationSave, but type defaults to "0" and the
     * company fields are sent instead of the personal ones.
     */
    @POST("certification/save")
    fun enterpriseSave(@Query("name") name: String,
                       @Query("corporate") corporate: String,
                       @Query("corporateTel") corporateTel: String,
                       @Query("business") business: String,
                       @Query("address") address: String,
                       @Query("contactPerson") contactPerson: String,
                       @Query("telephone") telephone: String,
                       @Query("sources") sources: String,
                       @Query("type") type: String = "0",
                       @Query("Authentication") authentication: String = getUserToken(),
                       @Query("remoteType") remoteType: String = "android"): Call<BasicResponse>

    /**
     * Shares the pay/orderPay path and the parameter list with orderPay below.
     */
    @POST("pay/orderPay")
    fun certificationPay(
        @Query("orderId") orderId: String,
        @Query("payType") payType: String,
        @Query("source") source: String,
        @Query("Authentication") authentication: String = getUserToken(),
        @Query("remoteType") remoteType: String = "android"): Call<ResponseBody>

    /**
     * Same path and parameters as certificationPay, so for equal arguments both methods build
     * identical requests.
     */
    @POST("pay/orderPay")
    fun orderPay(
        @Query("orderId") orderId: String,
        @Query("payType") payType: String,
        @Query("source") source: String,
        @Query("Authentication") authentication: String = getUserToken(),
        @Query("remoteType") remoteType: String = "android"): Call<ResponseBody>

    /**
     * The query key is conditions, plural, where getFriendList sends condition.
     */
    @POST("friend/queryFriend")
    fun queryFriend(
        @Query("pageNow") pageNow: String,
        @Query("pageSize") pageSize: String,
        @Query("conditions") conditions: String,
        @Query("Authentication") authentication: String = getUserToken(),
        @Query("remoteType") remoteType: String = "android"): Call<ResponseBody>
}
