package com.belmenex.ziliudi.data.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * One row of a chat. type is the row kind ChatAdapter lays out: odd received, even sent (1/2
 * text, 3/4 picture, 5/6 audio, 7/8 recommended friend); time is in milliseconds.
 */
class Chat(
        private val type: Int,
        val avatarUrl: String,
        val content: String,
        val time: Long,
        val name: String,
        val fromAccount: String,
        val toAccount: String,
        val sequence: String,
        val audioTime: String
) : MultiItemEntity {
    override fun getItemType(): Int = type
}
