/*
 * Gives MIMC message, acknowledgement, status, timeout, history and group callbacks empty bodies,
 * so a listener can extend this class and override only the events it cares about. Because the
 * class is open and not abstract, Kotlin requires it to implement every abstract member of
 * UserManager.OnHandleMIMCMsgListener. Any callback a subclass leaves alone simply drops its
 * event: the message, ack, status or JSON result goes nowhere. No state is kept here.
 */
package com.belmenex.ziliudi.mimc.common

import com.belmenex.ziliudi.mimc.bean.ChatMsg
import com.xiaomi.mimc.MIMCGroupMessage
import com.xiaomi.mimc.MIMCMessage
import com.xiaomi.mimc.MIMCServerAck
import com.xiaomi.mimc.common.MIMCConstant

open class SimpleMIMCMsgListener : UserManager.OnHandleMIMCMsgListener {
    /**
     * Receives a single chat message that is already wrapped as a ChatMsg.
     */
    override fun onHandleMessage(chatMsg: ChatMsg?) {}

    override fun onHandleGroupMessage(chatMsg: ChatMsg?) {}

    override fun onHandleServerAck(serverAck: MIMCServerAck?) {}

    override fun onHandleStatusChanged(status: MIMCConstant.OnlineStatus?) {}

    override fun onHandleSendMessageTimeout(message: MIMCMessage?) {}

    override fun onHandleSendGroupMessageTimeout(groupMessage: MIMCGroupMessage?) {}

    /**
     * The history, query and group callbacks below all pass a JSON string with a success flag; the
     * base class ignores both.
     */
    override fun onHandlePullP2PHistory(json: String?, isSuccess: Boolean) {}
    override fun onHandlePullP2THistory(json: String?, isSuccess: Boolean) {}
    /**
     * Joining and quitting unlimited groups report a topic id, a result code and an error message
     * instead of JSON.
     */
    override fun onHandleJoinUnlimitedGroup(topicId: Long, code: Int, errMsg: String?) {}
    override fun onHandleQuitUnlimitedGroup(topicId: Long, code: Int, errMsg: String?) {}
    override fun onHandleQueryUnlimitedGroups(json: String?, isSuccess: Boolean) {}
    override fun onHandleQueryUnlimitedGroupMembers(json: String?, isSuccess: Boolean) {}
    override fun onHandleQueryUnlimitedGroupOnlineUsers(json: String?, isSuccess: Boolean) {}
    override fun onHandleQueryUnlimitedGroup(json: String?, isSuccess: Boolean) {}
    override fun onHandleCreateGroup(json: String?, isSuccess: Boolean) {}
    override fun onHandleQueryGroupsOfAccount(json: String?, isSuccess: Boolean) {}
    override fun onHandleQueryGroupInfo(json: String?, isSuccess: Boolean) {}
    override fun onHandleJoinGroup(json: String?, isSuccess: Boolean) {}
    override fun onHandleQuitGroup(json: String?, isSuccess: Boolean) {}
    override fun onHandleDismissGroup(json: String?, isSuccess: Boolean) {}
    override fun onHandleUpdateGroup(json: String?, isSuccess: Boolean) {}
    override fun onHandleKickGroup(json: String?, isSuccess: Boolean) {}
    override fun onHandleDismissUnlimitedGroup(json: String?, isSuccess: Boolean) {}
}
