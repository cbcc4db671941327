package com.belmenex.ziliudi.EventBusBean

/**
 * Posted (sticky) to close screens; "exit" closes them.
 */
class GroupExitEvent(val message: String?)
