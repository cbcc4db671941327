/*
 * Lists the users of a share record, one row per user, showing the real name or, when that is
 * null, the nickname, then the telephone number.
 */
package com.belmenex.ziliudi.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belmenex.ziliudi.R
import com.belmenex.ziliudi.data.bean.MyShareBean

class MyShareAdapter(list: List<MyShareBean.DataBean.UserListBean>) :
        BaseQuickAdapter<MyShareBean.DataBean.UserListBean, BaseViewHolder>(R.layout.item_list_myshare, list) {

    override fun convert(helper: BaseViewHolder, item: MyShareBean.DataBean.UserListBean) {
        helper.setText(R.id.tvFriendName, "姓名：" + (item.realName ?: item.nickName))
        helper.setText(R.id.tvPhone, "电话:  " + item.telephone)
    }
}
