/*
 * Mutable login reply holder: error fields plus nested data carrying an Authentication string,
 * user id and type/value authority pairs, all nullable.
 */
package com.belmenex.ziliudi.data.bean

class UserLoginBean(){
    var errorCode: String? = null
    var errorMsg: String? = null
    var data: DataBean? = null

        class DataBean{
        var Authentication: String? = null
        var authority: List<AuthorityBean>? = null
        var userId: String? = null

            class AuthorityBean{
            var type: String? = null
            var value: String? = null
        }
    }
}
