package com.belmenex.ziliudi.data.net

/**
 * 解除好友关系返回
 */
class FriendDeleteResponse : BaseResponse() {

}
