package com.belmenex.ziliudi.EventBusBean

/**
 * Posted (sticky) with the chosen city, which the home lists load by.
 */
class MessageEvent(val message: String?)
